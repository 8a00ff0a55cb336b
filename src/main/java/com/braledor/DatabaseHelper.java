/*
 * Opens a SQLite database whose one table is defined by the SQL and table name passed in, creating
 * the table on first use and rebuilding it when the version changes.
 */
package com.braledor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private String createTable = "";   // 建表语句
    private String tableName = "";     // 表名

    public DatabaseHelper( Context context, String name, CursorFactory factory, int version, String createTable, String tableName )
    {
        super( context, name, factory, version );
        this.createTable = createTable;
        this.tableName = tableName;
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        db.execSQL( createTable );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // An upgrade drops the table and creates it empty again, so every stored row is lost when
        // the version number rises.
        db.execSQL( "DROP TABLE IF EXISTS " + tableName );
        onCreate( db );
    }
}
