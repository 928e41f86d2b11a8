/*
 * Sends requests straight over HTTP using the requester's own host and timeout. XML requests use
 * hints built by the requester, while page requests get hints assembled here. The configuration
 * time, image, upload job and model operations all throw UnsupportedOperationException.
 */
package com.calvator.request;

import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;

public class DirectRequestTransport implements RequestTransport
{
   public HttpResult doXmlRequest( Requester req, boolean query, String request )
   {
      return( Http.execute( req.createHttpHintsForXmlRequest( query, request ) ) );
   }


   public HttpResult doRequest( Requester req, boolean post, String page, String args )
   {
      // The URL is resolved first, so a bad page fails before any hints are set.
      HttpHints hints = new HttpHints( createURL( req, page ) );
      // mode 1 is POST, 0 is GET
      hints.setMode( post ? (short) 1 : (short) 0 );
      hints.setQuery( args );
      hints.setTimeout( req.getTimeout() );

      return( Http.execute( hints ) );
   }


   /**
    * Wraps MalformedURLException in an IllegalArgumentException that names the page and keeps the
    * cause, so callers need not catch a checked exception.
    */
   private URL createURL( Requester req, String page )
   {
      try
      {
         return( req.getHost().createURL( page ) );
      }
      catch( MalformedURLException e )
      {
         throw new IllegalArgumentException( "Invalid URL: " + page, e );
      }
   }

   public long getBotConfigTime( Requester req ) {
       throw new UnsupportedOperationException();
   }


   public Pair< byte[], Long > getBotImage( Requester req, String page ) {
       throw new UnsupportedOperationException();
   }


   public HttpResult addFileUploadBotJob( String botId, String request, 
                                             Pair< ?, ? >[] args, 
                                             String requestKey, String requestName, 
                                             String requestGroup) {
      throw new UnsupportedOperationException();
   }

   public String getBotModel( Requester req ) {
       throw new UnsupportedOperationException();
   }
}
