/*
 * Takes MyDataBaseAdapter through a bookmark's whole life on one open connection. select() returns
 * null while the table is empty, update replaces the inserted URL, the cursor holds exactly one
 * row with the new URL, and delete empties the table again.
 */
package com.braledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseAdapterTest
{
    @Test
    public void keepsOneBookMark()
    {
        MyDataBaseAdapter db = new MyDataBaseAdapter( RuntimeEnvironment.getApplication() );
        db.open();
        assertNull( db.select() );
        db.insert( "file:///android_asset/1.html" );
        assertEquals( "file:///android_asset/1.html", db.select() );
        db.update( "file:///android_asset/2.html" );
        assertEquals( "file:///android_asset/2.html", db.select() );
        Cursor cursor = db.selectOfCursor();
        assertEquals( 1, cursor.getCount() );
        cursor.moveToFirst();
        // The column is looked up by the adapter's public constant, so renaming that column makes
        // this line fail.
        assertEquals( "file:///android_asset/2.html", cursor.getString( cursor.getColumnIndex( MyDataBaseAdapter.COLUMN_URL ) ) );
        cursor.close();
        db.delete();
        assertNull( db.select() );
        db.close();
    }
}
