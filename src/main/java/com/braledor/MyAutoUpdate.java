/*
 * Checks a remote XML file for a newer build of this app and, if the user agrees, downloads the
 * package to external storage and hands it to the system installer. The constructor reads the
 * installed version and fetches the server file straight away, which fills the xml_version fields
 * and strApkURL. check or checkByHand then compares the two codes and shows the dialog. Choosing
 * to upgrade starts a background thread that streams the file into a folder under SDCardRoot and
 * opens it with ACTION_VIEW. currentFilePath is the shared state that keeps one URL from being
 * downloaded twice.
 */
package com.braledor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

@SuppressWarnings("unused")
public class MyAutoUpdate
{
     private static final String TAG = "MyAutoUpdate"; //调试用
    
     public Activity activity = null;
     /**
      * Installed versionCode; stays 0 if the package lookup fails.
      */
     public int versionCode = 0;
     /**
      * Code parsed from the server file; stays 0 when the fetch or parse fails, so check() then
      * sees no update for any non-negative installed code.
      */
     public int xml_version_code = 0;
     public String versionName = "";
     public String xml_version_remark = "";
     public String xml_version_url = "";
     /**
      * Last URL handed to downloadTheFile; never cleared, so a repeated request for the same URL
      * is ignored for the life of this object.
      */
     private String currentFilePath = "";
     private String fileEx = "";
     private String fileNa = "";
     private String strXmlURL = "http://updates.example/App_Themes/DefaultThemes/Web/BraleDor.xml";   // 服务器版本信息文件位置
     private String strApkURL = "";   // 此处为版本信息文件的一项之一：xml_version_url
     private String fileFolder = "ShareWinStudio";         // SD卡上建立的目录名称
     /**
      * External storage path with a trailing separator, so the helpers below append folder and
      * file names directly.
      */
     private String SDCardRoot;
    
    public MyAutoUpdate( Activity activity )
    {
        this.activity = activity;
        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // The network fetch runs here on the constructing thread, so the fields that check() reads
        // are filled before any caller can use them.
        getCurrentVersion();  // 取得当前应用的版本信息
    } 
    
    public void check()
    {
        if( MyAutoUpdate.isNetworkAvailable(activity) == false )  // 检查网络
        { return; } 
        // Example: installed 5 and server 5 returns here; server 6 goes on to the remark test.
        if( versionCode >= xml_version_code )                       // 如果服务器的版本不高于当前安装的版本，则返回 
        { return; } 
        // Only a remark longer than one character leads to the dialog; otherwise nothing is shown.
        if( xml_version_remark.length() > 1 && xml_version_remark != null && xml_version_url != null )
        {
            showUpdateDialog();
        }
    }
    
    /**
     * Same tests as check(), but reports the outcome as "nointernet", "noupdate" or "yesupdate"; a
     * newer version with a too-short remark also gives "noupdate".
     */
    public String checkByHand()
    {
        String ret = "";
        if( MyAutoUpdate.isNetworkAvailable(activity) == false )  // 检查网络
        { 
            ret = "nointernet"; 
        }
        else if( versionCode >= xml_version_code )                       // 如果服务器的版本不高于当前安装的版本，则返回 
        { 
            ret = "noupdate"; 
        }
        else if( xml_version_remark.length() > 1 && xml_version_remark != null && xml_version_url != null )
        {
            ret = "yesupdate"; 
            showUpdateDialog();
        }
        else
        {
        	ret = "noupdate"; 
        }
        return ret;
    }
    
    /**
     * Returns true only when an active network reports connected; any exception, such as one from
     * a null context, yields false.
     */
    public static boolean isNetworkAvailable( Context ctx ) 
    {
        boolean bl = false;
        try 
        {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if( networkInfo != null && networkInfo.isConnected() ) 
            { bl = true; }
        } 
        catch (Exception e) 
        { e.printStackTrace(); }
        return bl;
    } 
 
     public void showUpdateDialog()
     {
       new AlertDialog.Builder(activity)
        .setTitle( "自动升级" )
        .setIcon( R.drawable.icon )
        .setMessage( "检查到最新版本，是否要升级？\n-----------\n" + xml_version_remark )
        .setPositiveButton( "立刻升级", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                // downloadTheFile returns at once after starting its thread, so the toast shows
                // while the download runs.
                downloadTheFile( strApkURL );
                showWaitDialog();
            }
        } )
        .setNegativeButton( "下次再说", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.cancel();
            }
        } )
        .show();
     }
 
     public void showWaitDialog()
     {
        Toast.makeText( activity, "已经启动后台下载进程，下载完会提示您安装，请稍候...", Toast.LENGTH_LONG ).show(); 
     }
	 
     /**
      * Reads the installed version from PackageManager, then downloads and parses the server XML;
      * both steps run on the calling thread.
      */
     public void getCurrentVersion()
     {
        PackageInfo info;
		try 
		{
			info = activity.getPackageManager().getPackageInfo( activity .getPackageName(), 0 );
	        versionCode = info.versionCode;
	        versionName = info.versionName; 
	        // false turns off DTD validation; with the resolver below, external entities resolve
	        // to empty input.
	        SAXBuilder builder = new SAXBuilder( false );  
	        // 不加载外部实体
	        builder.setEntityResolver( new EntityResolver()
	        {
	            public InputSource resolveEntity( String publicId, String systemId )
	            {
	                return new InputSource( new StringReader( "" ) );
	            }
	        } );
	        try  
	        {  
	            URL url = new URL( strXmlURL ); 
	            Document doc = builder.build( url );  
	            List versionlist = doc.getRootElement().getChildren("version");   
	            Iterator iter = versionlist.iterator(); 
	            // Each version element overwrites the fields, so with several the last one wins;
	            // with none, the fields keep their defaults.
	            while( iter.hasNext() )
	            {     
	                Element version = (Element) iter.next();
	                // A missing or non-numeric code makes parseInt throw NumberFormatException,
	                // which none of these catch blocks handle, so it propagates to the caller.
	                xml_version_code = Integer.parseInt( version.getChildTextTrim("version.code") );
	                xml_version_remark = version.getChildTextTrim("version.remark");
	                xml_version_url = version.getChildTextTrim("version.url");
			    	// strApkURL is what the upgrade button later downloads.
			    	strApkURL = xml_version_url; 
	            }  
	        }   
	        catch( JDOMException e )   
	        { e.printStackTrace(); }   
	        catch( IOException e )   
	        { e.printStackTrace(); }        
		} 
		catch( PackageManager.NameNotFoundException e1 )
		{ e1.printStackTrace(); }
     }
	 
	 private void downloadTheFile( String strPath )
	 {
	        // Extension comes from after the last '.', name from between the last '/' and the last
	        // '.'; for example a URL ending in /dl/Book.v2.APK gives fileEx "apk" and fileNa
	        // "Book.v2". Both lines read strApkURL rather than strPath and run before the try, so
	        // a substring exception reaches the click handler.
	        fileEx = strApkURL.substring( strApkURL.lastIndexOf(".") + 1, strApkURL.length() ).toLowerCase();
	        fileNa = strApkURL.substring( strApkURL.lastIndexOf("/") + 1, strApkURL.lastIndexOf(".") );    
	        try 
	        {
	            if( strPath.equals(currentFilePath) )
	            { return; }   // 同一文件已开始下载，不再重复下载
	            // Set before the thread starts, so a second tap during the download is dropped by
	            // the check above.
	            currentFilePath = strPath;
	            Runnable r = new Runnable()
	            { 
	                public void run()
	                {
	                    // Errors on the worker thread are only logged under TAG; the user sees no
	                    // message for them.
	                    try
	                    { doDownloadTheFile(strPath);  }
	                    catch( Exception e )
	                    { Log.e( MyAutoUpdate.TAG, e.getMessage(), e );  } 
	                } 
	            }; 
	            new Thread(r).start(); 
	        } 
	        catch( Exception e )
	        { e.printStackTrace(); }
	 }
	 
	 /**
	  * Runs on the worker thread. Only http or https URLs, as judged by URLUtil.isNetworkUrl, are
	  * fetched; anything else returns silently. An older copy with the same name is deleted first
	  * so the new bytes go into a fresh file.
	  */
	 private void doDownloadTheFile( String strUrlPath ) throws Exception
	 {
	        String fileName = fileNa + "." + fileEx;
	        if( URLUtil.isNetworkUrl(strUrlPath) )
	        {
	            try
	            {
	                    if (isFileExist(fileName,fileFolder))
	                    {
	                        deleteFile( fileName, fileFolder );
	                    } 
	                InputStream inputStream = getInputStreamFromUrl(strUrlPath);
	                File resultFile = write2SDFromInput( fileFolder, fileName, inputStream );
	                inputStream.close();
	                // null means write2SDFromInput caught an exception, so nothing is passed to
	                // the installer.
	                if (resultFile == null)
	                {
	                    // 可能在后台线程中，提示需在界面线程显示
	                    activity.runOnUiThread( new Runnable()
	                    {
	                        public void run()
	                        {
	                            Toast.makeText( activity, "由于未知的网络原因，升级文件下载出错，请重新尝试下载一次。", Toast.LENGTH_LONG ).show();
	                        }
	                    } );
	                }
	                else
	                { openFile(resultFile); }
	            } 
	            catch( Exception e )
	            { e.printStackTrace();  } 
	        } 
	 }
	 
	 /**
	  * Maps the text after the last '.' to a type: "song.MP3" gives "audio", "x.apk" the
	  * package-archive MIME type, and anything unlisted "*". Audio, video and image results are
	  * bare top-level words with no subtype.
	  */
	 private String getMIMEType(File f)
	 { 
	        String type = ""; 
	        String fName = f.getName(); 
	        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase(); 
	        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
	        { type = "audio"; }
	        else if (end.equals("3gp") || end.equals("mp4"))
	        { type = "video"; }
	        else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp"))
	        { type = "image"; }
	        else if (end.equals("apk"))
	        { type = "application/vnd.android.package-archive"; }
	        else
	        { type = "*"; }
	        return type; 
	 }
	 
	 /**
	  * Fetches a URL and decodes it as GB2312, joining lines with their line breaks removed; on
	  * failure it returns whatever was read so far, possibly an empty string. If the connection
	  * fails before buffer is set, close() throws a NullPointerException that the inner catch
	  * absorbs.
	  */
	 private String downloadTxt( String urlStr )
	 {
	  StringBuffer sb = new StringBuffer();
	  String line = null;
	  BufferedReader buffer = null;
	  try 
	  {
	   URL url = new URL( urlStr );
	   HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
	   buffer = new BufferedReader( new InputStreamReader( urlConn.getInputStream(), "GB2312" ) );
	   while( ( line = buffer.readLine() ) != null )
	   {
	       sb.append( line );
	   }
	  } 
	  catch( Exception e ) 
	  { e.printStackTrace(); } 
	  finally
	  {
	      try 
	      { buffer.close(); } 
	      catch( Exception e ) 
	      { e.printStackTrace(); } 
	  }
	  return sb.toString();
	 }
	 
	 /**
	  * The type is always the package-archive MIME type, whatever the file's extension;
	  * FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
	  */
	 private void openFile( File f )  
	 {
	        Intent intent = new Intent();
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
	        activity.startActivity(intent);
	 }
	 
	 public File createSDDir( String fileFolder )
	 {
	     // mkdir creates only the last level and returns false when the folder already exists; the
	     // File is returned either way.
	     File dirFile = new File( SDCardRoot + fileFolder + File.separator );
	     System.out.println("create dir " + dirFile.mkdir() );
	     return dirFile;
	 }
	 
	 public boolean isFileExist( String fileName, String fileFolder )
	 { 
	     File file = new File( SDCardRoot + fileFolder + File.separator + fileName );
	     return file.exists(); 
	 }
	 
	 public File createSDFile( String fileName, String fileFolder ) throws IOException
	 {
	     File file = new File( SDCardRoot + fileFolder + File.separator + fileName );
	     System.out.println("file-->" + file);
	     // createNewFile returns false, without error, if the file already exists;
	     // doDownloadTheFile deletes any old copy first.
	     file.createNewFile();
	     return file;
	 }
	 
	 public void deleteFile( String fileName, String fileFolder ) throws IOException
	 {
	     // Does nothing when the file is absent; the result of delete() is ignored.
	     File myFile = new File( SDCardRoot + fileFolder + File.separator + fileName );
	     if( myFile.exists() )
	     { myFile.delete(); }
	 }

	 /**
	  * Returns the written file, or null if anything from folder creation to the last write threw.
	  * It does not close input; the caller does.
	  */
	 public File write2SDFromInput( String fileFolder, String fileName, InputStream input )
	 {
	     File file = null;
	     OutputStream output = null;
	     try
	     {
	     createSDDir( fileFolder );
	     file = createSDFile( fileName, fileFolder );
	     output = new FileOutputStream(file);
	     // Copies in 4 KiB chunks: a 10,000-byte body is written as 4096, 4096 and 1808 bytes
	     // before read returns -1.
	     byte buffer[] = new byte[4 * 1024];
	     int temp = 0;
	     while( ( temp = input.read(buffer) ) != -1 )
	     { output.write( buffer, 0, temp ); }
	     output.flush();
	    }
	    catch( Exception e )
	    { e.printStackTrace(); file = null; }   // 未下载完整的文件不交给安装程序
	    finally
	    {
	      // output is still null if createSDFile threw; the resulting NullPointerException from
	      // close is caught here.
	      try
	      { output.close(); }
	      catch( Exception e )
	      { e.printStackTrace(); }
	    }
	    return file;
	  }

   /**
    * The caller owns the returned stream and must close it; an HTTP error status surfaces as an
    * IOException from getInputStream.
    */
   public InputStream getInputStreamFromUrl( String urlStr ) throws MalformedURLException, IOException
   {
     URL url = new URL( urlStr );
     HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
     return urlConn.getInputStream();
   }

}
