package com.braledor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookMainActivityTest
{
    private String proxyHost;
    private String proxyPort;

    @Before
    public void pointUpdatesAtClosedPort() throws Exception
    {
        proxyHost = System.getProperty( "http.proxyHost" );
        proxyPort = System.getProperty( "http.proxyPort" );
        ServerSocket socket = new ServerSocket( 0 );
        socket.close();
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", String.valueOf( socket.getLocalPort() ) );
    }

    @After
    public void restoreProxy()
    {
        restore( "http.proxyHost", proxyHost );
        restore( "http.proxyPort", proxyPort );
    }

    private static void restore( String key, String value )
    {
        if( value == null )
        { System.clearProperty( key ); }
        else
        { System.setProperty( key, value ); }
    }

    private static String loadedUrl( Activity activity )
    {
        return shadowOf( (WebView) activity.findViewById( R.id.webView ) ).getLastLoadedUrl();
    }

    @Test
    public void keepsReadingPosition()
    {
        ActivityController<BookMainActivity> first = Robolectric.buildActivity( BookMainActivity.class ).setup();
        assertEquals( "file:///android_asset/index.html", loadedUrl( first.get() ) );
        ( (WebView) first.get().findViewById( R.id.webView ) ).loadUrl( "file:///android_asset/2.html" );
        first.pause().stop().destroy();

        ActivityController<BookMainActivity> second = Robolectric.buildActivity( BookMainActivity.class ).setup();
        assertEquals( "file:///android_asset/2.html", loadedUrl( second.get() ) );
        ( (WebView) second.get().findViewById( R.id.webView ) ).loadUrl( "file:///android_asset/3.html" );
        second.pause();

        MyDataBaseAdapter db = new MyDataBaseAdapter( second.get() );
        db.open();
        assertEquals( "file:///android_asset/3.html", db.select() );
        Cursor cursor = db.selectOfCursor();
        assertEquals( 1, cursor.getCount() );
        cursor.close();
        db.close();
    }

    @Test
    public void menuZcwmStartsSupportScreen()
    {
        BookMainActivity activity = Robolectric.setupActivity( BookMainActivity.class );
        shadowOf( activity ).clickMenuItem( R.string.menu_zcwm );
        Intent started = shadowOf( activity ).getNextStartedActivity();
        assertEquals( ZcwmActivity.class.getName(), started.getComponent().getClassName() );
    }
}
