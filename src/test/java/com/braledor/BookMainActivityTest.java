/*
 * Runs BookMainActivity under Robolectric with a local HTTP server set as the app's proxy, so
 * update checks read files from a folder the test picks. The tests cover the bookmark kept across
 * restarts, both menu items, the automatic prompt shown only for a newer version, and the
 * download-and-install path. Each test saves the proxy properties first, then restores them and
 * stops the server afterwards, so one test's settings don't reach the next.
 */
package com.braledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookMainActivityTest
{
    // the folder that the update server's stand-in serves by default, offering version 2
    private static final File STAND_IN_FOLDER = new File( "stubs/updates" );

    /**
     * Each test gets an empty folder for an edited version file, and the folder is removed after
     * the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String proxyHost;
    private String proxyPort;
    private HttpServer server;

    @Before
    public void saveProxy()
    {
        // Either value is null when the property was unset; restore() then clears the property
        // rather than setting it.
        proxyHost = System.getProperty( "http.proxyHost" );
        proxyPort = System.getProperty( "http.proxyPort" );
    }

    @After
    public void restoreProxy()
    {
        // server stays null in a test that never calls serve().
        if( server != null )
        { server.stop( 0 ); }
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

    // the update server's stand-in answers as the app's HTTP proxy
    private void serve( File folder ) throws Exception
    {
        // Port 0 lets the system choose a free port, and the real port is read back from the
        // server's address for http.proxyPort.
        server = UpdateServer.start( 0, folder );
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", String.valueOf( server.getAddress().getPort() ) );
    }

    // a version file like the stand-in's own, offering another version code
    private void offerVersion( int code ) throws Exception
    {
        // Only the version code changes and the rest of the file is copied as is; the tests treat
        // code 1 as no newer than the app and code 2 as newer.
        String xml = new String( Files.readAllBytes( new File( STAND_IN_FOLDER, "BraleDor.xml" ).toPath() ), StandardCharsets.UTF_8 );
        xml = xml.replace( "<version.code>2</version.code>", "<version.code>" + code + "</version.code>" );
        Files.write( new File( temp.getRoot(), "BraleDor.xml" ).toPath(), xml.getBytes( StandardCharsets.UTF_8 ) );
    }

    private static WebView webView( Activity activity )
    {
        return (WebView) activity.findViewById( R.id.webView );
    }

    @Test
    public void keepsReadingPosition() throws Exception
    {
        serve( STAND_IN_FOLDER );
        // setup() runs create, start and resume, so the automatic update check in onCreate already
        // reaches the server.
        ActivityController<BookMainActivity> first = Robolectric.buildActivity( BookMainActivity.class ).setup();
        assertEquals( "file:///android_asset/index.html", shadowOf( webView( first.get() ) ).getLastLoadedUrl() );
        webView( first.get() ).loadUrl( "file:///android_asset/2.html" );
        // This pause inserts 2.html as the first row, and destroy closes the database before the
        // second activity opens it.
        first.pause().stop().destroy();

        ActivityController<BookMainActivity> second = Robolectric.buildActivity( BookMainActivity.class ).setup();
        assertEquals( "file:///android_asset/2.html", shadowOf( webView( second.get() ) ).getLastLoadedUrl() );
        webView( second.get() ).loadUrl( "file:///android_asset/3.html" );
        // A row now exists, so this pause takes the update branch; the count of 1 below shows that
        // no second row was added.
        second.pause();

        // A separate adapter built on the same context opens the same database the activity wrote.
        MyDataBaseAdapter db = new MyDataBaseAdapter( second.get() );
        db.open();
        assertEquals( "file:///android_asset/3.html", db.select() );
        Cursor cursor = db.selectOfCursor();
        assertEquals( 1, cursor.getCount() );
        cursor.close();
        db.close();
    }

    @Test
    public void menuZcwmStartsSupportScreen() throws Exception
    {
        serve( STAND_IN_FOLDER );
        BookMainActivity activity = Robolectric.setupActivity( BookMainActivity.class );
        shadowOf( activity ).clickMenuItem( R.string.menu_zcwm );
        Intent started = shadowOf( activity ).getNextStartedActivity();
        assertEquals( ZcwmActivity.class.getName(), started.getComponent().getClassName() );
    }

    @Test
    public void startOffersOnlyANewerVersion() throws Exception
    {
        // Version 1 isn't newer, so the automatic check must show no dialog.
        offerVersion( 1 );
        serve( temp.getRoot() );
        Robolectric.setupActivity( BookMainActivity.class );
        assertNull( ShadowAlertDialog.getLatestAlertDialog() );

        // The field keeps only the latest server, so the old one must be stopped before serve()
        // replaces it.
        server.stop( 0 );
        serve( STAND_IN_FOLDER );
        Robolectric.setupActivity( BookMainActivity.class );
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue( dialog.isShowing() );
        // Only the end of the message is compared, so any text the app puts before the update
        // notes doesn't matter.
        assertTrue( shadowOf( dialog ).getMessage().toString().endsWith( "1.修正了书签保存的问题；2.改进了阅读体验。" ) );
    }

    @Test
    public void menuJcgxAnswersEachCase() throws Exception
    {
        offerVersion( 1 );
        serve( temp.getRoot() );
        BookMainActivity activity = Robolectric.setupActivity( BookMainActivity.class );

        // onOptionsItemSelected gets checkByHand's answer straight away, so the toast is already
        // showing when the click returns.
        shadowOf( activity ).clickMenuItem( R.string.menu_jcgx );   // noupdate
        assertEquals( "您使用的已是最新版本。", ShadowToast.getTextOfLatestToast() );
        assertNull( ShadowAlertDialog.getLatestAlertDialog() );

        // The file is rewritten in the folder already being served, and the server reads files per
        // request, so no restart is needed.
        offerVersion( 2 );
        shadowOf( activity ).clickMenuItem( R.string.menu_jcgx );   // yesupdate
        assertTrue( ShadowAlertDialog.getLatestAlertDialog().isShowing() );
        // A newer version shows a dialog without a toast, so the count stays at the one toast from
        // the first click.
        assertEquals( 1, ShadowToast.shownToastCount() );

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE );
        // Clearing the active network makes checkByHand answer nointernet.
        shadowOf( cm ).setActiveNetworkInfo( null );
        shadowOf( activity ).clickMenuItem( R.string.menu_jcgx );   // nointernet
        assertEquals( "没有可用的网络，请检查网络设置后再试。", ShadowToast.getTextOfLatestToast() );
    }

    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception
    {
        serve( STAND_IN_FOLDER );
        // The first block checks this file is still missing after the user declines, and the
        // second block checks it holds the served package.
        File apk = new File( Environment.getExternalStorageDirectory(), "ShareWinStudio/BraleDor.apk" );
        BookMainActivity activity = Robolectric.setupActivity( BookMainActivity.class );
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the automatically shown dialog must not start any download.
        later.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();   // 下次再说
        shadowOf( Looper.getMainLooper() ).idle();
        assertFalse( later.isShowing() );
        assertFalse( apk.exists() );

        shadowOf( activity ).clickMenuItem( R.string.menu_jcgx );
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();   // 立刻升级
        Intent install = null;
        // The download finishes asynchronously, so the loop runs the main looper and polls up to
        // 200 times, 50 ms apart (about 10 seconds), until the install intent shows up.
        for( int i = 0; i < 200 && install == null; i++ )
        {
            shadowOf( Looper.getMainLooper() ).idle();
            install = shadowOf( activity ).getNextStartedActivity();
            Thread.sleep( 50 );
        }
        assertNotNull( install );
        assertEquals( Intent.ACTION_VIEW, install.getAction() );
        assertEquals( "application/vnd.android.package-archive", install.getType() );
        // A VIEW intent with the package-archive MIME type and a file URI asks the system to
        // install that file.
        assertEquals( Uri.fromFile( apk ), install.getData() );
        assertEquals( "placeholder for the BraleDor 2.0 package\n", new String( Files.readAllBytes( apk.toPath() ), StandardCharsets.UTF_8 ) );

        update.show();   // the same update confirmed a second time is not downloaded again on the UI thread
        update.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        shadowOf( Looper.getMainLooper() ).idle();
        assertNull( shadowOf( activity ).getNextStartedActivity() );
    }
}
