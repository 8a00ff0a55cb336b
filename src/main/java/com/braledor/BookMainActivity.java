/*
 * Shows a book of bundled HTML pages in a WebView and remembers where the reader was. onCreate
 * opens the bookmark database and loads the saved URL or the index page, onPause writes the
 * current URL back, and onDestroy closes the database. The options menu offers a manual update
 * check, answered by toasts, and a way to open ZcwmActivity.
 */
package com.braledor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class BookMainActivity extends Activity 
{
    private WebView webView = null;
    private MyDataBaseAdapter db = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {   
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bookmain );
        db = new MyDataBaseAdapter( this );
        // The database stays open for the activity's whole life because every onPause reads and
        // writes it; only onDestroy closes it.
        db.open();
        webView = (WebView) findViewById( R.id.webView );
        webView.setWebViewClient( new WebViewClient() );   // 点击的链接仍在本WebView中打开
        String url = db.select();   // 上次的阅读位置
        // With no saved row, select() returns null, so the first visit opens the bundled index
        // page.
        if( url == null )
        { url = "file:///android_asset/index.html"; }
        webView.loadUrl( url );
        new MyAutoUpdate( this ).check();   // 自动检查更新
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Choosing insert or update by whether a row already exists keeps the table at a single
        // bookmark row.
        if( db.select() == null )   // 保存阅读位置
        { db.insert( webView.getUrl() ); }
        else
        { db.update( webView.getUrl() ); }
    }

    @Override
    protected void onDestroy()
    {
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // The string resource IDs double as item IDs, so onOptionsItemSelected compares
        // getItemId() against the same constants.
        menu.add( 0, R.string.menu_jcgx, 0, R.string.menu_jcgx );
        menu.add( 0, R.string.menu_zcwm, 1, R.string.menu_zcwm );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == R.string.menu_jcgx )   // 检查更新
        {
            String ret = new MyAutoUpdate( this ).checkByHand();
            // Only these two answers produce a toast; any other return value gets no feedback from
            // this method.
            if( ret.equals("nointernet") )
            { Toast.makeText( this, "没有可用的网络，请检查网络设置后再试。", Toast.LENGTH_LONG ).show(); }
            else if( ret.equals("noupdate") )
            { Toast.makeText( this, "您使用的已是最新版本。", Toast.LENGTH_LONG ).show(); }
        }
        else if( item.getItemId() == R.string.menu_zcwm )   // 支持我们
        {
            startActivity( new Intent( this, ZcwmActivity.class ) );
        }
        return true;
    }
}
