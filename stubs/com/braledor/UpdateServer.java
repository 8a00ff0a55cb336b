/*
 * 升级服务器的替身：stands in for BraleDor's update server (updates.example), which can't be had here.
 * It serves the files of one folder by the last segment of the request's path, whatever host the URL
 * names, and answers 404 for a file it lacks. The app reaches it as its HTTP proxy (http.proxyHost /
 * http.proxyPort), so MyAutoUpdate's own URLs come here unchanged.
 * By hand: java stubs/com/braledor/UpdateServer.java PORT [FOLDER]   (FOLDER defaults to stubs/updates)
 */
package com.braledor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer
{
    public static HttpServer start( int port, final File folder ) throws IOException
    {
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        server.createContext( "/", new HttpHandler()
        {
            public void handle( HttpExchange exchange ) throws IOException
            {
                String path = exchange.getRequestURI().getPath();
                File file = new File( folder, path.substring( path.lastIndexOf("/") + 1 ) );
                if( file.isFile() )
                {
                    byte[] data = Files.readAllBytes( file.toPath() );
                    exchange.sendResponseHeaders( 200, data.length );
                    OutputStream output = exchange.getResponseBody();
                    output.write( data );
                    output.close();
                }
                else
                { exchange.sendResponseHeaders( 404, -1 ); }
                exchange.close();
            }
        } );
        server.start();
        return server;
    }

    public static void main( String[] args ) throws IOException
    {
        start( Integer.parseInt( args[0] ), new File( args.length > 1 ? args[1] : "stubs/updates" ) );
        System.out.println( "update server stand-in on 127.0.0.1:" + args[0] );
    }
}
