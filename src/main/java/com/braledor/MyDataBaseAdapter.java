/*
 * Keeps a bookmark URL in the BookMark table of ShareWin.db, always stored under one fixed name.
 * open() must run first: it builds the DatabaseHelper and the writable database every other method
 * uses, and close() releases the helper. Each data method catches and prints its own exceptions,
 * so callers get no error signal except a null from the select methods.
 */
package com.braledor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDataBaseAdapter
{
    private Context mContext = null;
    /**
     * Null until open(); data calls made before then fail inside their try blocks and are only
     * printed.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    private static final String DB_NAME = "ShareWin.db";  // 数据库名称
    private static final int DB_VERSION = 1;               // 数据库版本
    private static final String TABLE_NAME = "BookMark";  // 表名
    private static final String COLUMN_ID = "BookMarkId";  // 列名
    public static final String COLUMN_NAME = "BookMarkName";  // 列名
    public static final String COLUMN_URL = "BookMarkURL";  // 列名
    private static final String CREATE_TABLE = "CREATE TABLE BookMark (BookMarkId INTEGER PRIMARY KEY,BookMarkName TEXT,BookMarkURL TEXT)";
    
    private DatabaseHelper dh = null;
    
    public MyDataBaseAdapter( Context context )
    {
        this.mContext = context;
    }
    
    public void open( )
    {
        dh = new DatabaseHelper( mContext, DB_NAME, null, DB_VERSION, CREATE_TABLE, TABLE_NAME );
        mSQLiteDatabase = dh.getWritableDatabase();
    }
    
    public void close( )
    {
        dh.close();
    }
    
    /**
     * Adds a new row on each call, so calling it twice leaves two rows with the fixed name.
     */
    public void insert( String BookMarkURL )
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put( COLUMN_NAME, "宸宫" );
            cv.put( COLUMN_URL, BookMarkURL );
            mSQLiteDatabase.insert( TABLE_NAME, null, cv );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
     }

     /**
      * Changes the URL of every row with the fixed name; with no such row nothing changes, so
      * insert must have run at least once.
      */
     public void update( String BookMarkURL )
     {
        try
        {
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_URL + " = ? WHERE " + COLUMN_NAME + "='宸宫'";
            mSQLiteDatabase.execSQL( sql, new Object[] { BookMarkURL } );
        } 
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
     }

     /**
      * Removes every row in the table, not only those with the fixed name.
      */
     public void delete( )
     {
        try
        {
            mSQLiteDatabase.delete( TABLE_NAME, null, null );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }

     }

     /**
      * The caller must close the returned cursor; null on failure.
      */
     public Cursor selectOfCursor( )
     {
        Cursor cursor = null;
        try
        {
            String sql = "SELECT * FROM " + TABLE_NAME + " " + "WHERE " + COLUMN_NAME +  "= '宸宫' ";
            cursor = mSQLiteDatabase.rawQuery( sql, null );
        } 
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * If several rows match, the URL of the last row the cursor visits is returned; with none, or
     * on failure, null.
     */
    public String select( )
    {
        try
        {
            String result = null;
            String sql = "SELECT " + COLUMN_URL + " FROM " + TABLE_NAME + " " + "WHERE " + COLUMN_NAME + " = '宸宫' ";
            Cursor cursor = mSQLiteDatabase.rawQuery( sql, null );
            while( cursor.moveToNext() )
            { result = cursor.getString( cursor.getColumnIndex(COLUMN_URL) ); }
            cursor.close();
            return result;
        }
        catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }
}
