/*
 * Queues writes of crawler objects and of single enclosure or crawler slots, and recognises the
 * device's crawler-limit failure so a specific message can be shown. isSuccess sets a flag when
 * any write result carries code 8, and getHttpErrorMemo reads that flag. isSuccess must therefore
 * run before the memo is built for the limit text to appear.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.VariableWriteResult;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.variable.NbCrawledObject;
import com.calvator.parser.variable.NbEnclosure;

import java.util.Iterator;
import java.util.List;

public class CrawlersWriteRequester extends MassConfigWriteRequester
{
   /**
    * Set only by isSuccess; once true it stays true for this instance.
    */
   private boolean _isLimitReached;


   public CrawlersWriteRequester( Host host )
   {
      super( host );
   }


   /**
    * isAdd chooses between queuing crawledObj as a new variable or as an update of an existing
    * one; the list constructor applies the same choice to every element.
    */
   public CrawlersWriteRequester( Host host, NbCrawledObject crawledObj, boolean isAdd )
   {
      super( host );
      if( isAdd )
         getVariableWrite().add( crawledObj );
      else
         getVariableWrite().update( crawledObj );
   }


   public CrawlersWriteRequester( Host host, List< NbCrawledObject > crawledObjs, boolean isAdd )
   {
      super( host );

      Iterator< NbCrawledObject > crawledObjIter = crawledObjs.iterator();
      while( crawledObjIter.hasNext() )
      {
         NbCrawledObject crawledObj = crawledObjIter.next();
         if( isAdd )
            getVariableWrite().add( crawledObj );
         else
            getVariableWrite().update( crawledObj );
      }
   }


   /**
    * Each enclosure setter ignores null and queues one slot of enc without an explicit value.
    */
   public void setEnclosureLabel( NbEnclosure enc )
   {
      if( enc != null )
         getVariableWrite().add( enc, "nbLabel" );
   }


   public void setEnclosureUnplugSeverity( NbEnclosure enc )
   {
      if( enc != null )
         getVariableWrite().add( enc, "nbEncUnplugSev" );
   }


   /**
    * A null crawler queues nothing; otherwise the nbSNMPScanNow slot is written with the given
    * boolean.
    */
   public void setScanNow( NbCrawledObject crawler, boolean scanNow )
   {
      if( crawler != null )
         getVariableWrite().add( crawler, "nbSNMPScanNow", new BoolType( scanNow ) );
   }


   public void setScanPause( NbCrawledObject crawler, boolean scanPause )
   {
      if( crawler != null )
         getVariableWrite().add( crawler, "nbSNMPScanPause", new BoolType( scanPause ) );
   }

   public MassConfigWriteRequester cloneRequester( Host host )
   {
      return( null );  // never want to clone this request
   }


   /**
    * Results are inspected only when the base check failed. The first result with code 8 stops the
    * scan, clears the stored results and reports failure.
    */
   public boolean isSuccess()
   {
      boolean rc = super.isSuccess();

      // first check if any of the crawlers reached their limit
      if( rc == false )
      {
         VariableWriteResults results = getVariableWriteResults();
         if( results != null )
         {
            for( int i=0; i<results.size(); i++ )
            {
               VariableWriteResult result = results.get( i );
               // 8: crawler limit reached
               if( 8 == result.getResult() )
               {
                  _isLimitReached = true;
                  clearResults();   // no more error messages
                  return( false );  // exit immediatly
               }
            }
         }
      }

      return( rc );
   } /* end isSuccess() */


   protected Memo getHttpErrorMemo( String info, String infoKey, Object[] infoArgs )
   {
      // Any other failure keeps the base class's memo.
      if( _isLimitReached )
      {
         String msgKey = "request.crawlers.overLimit";
         Object[] msgArgs = null;
         String msg = new String( "The maximum number of crawlers per management device is 48. There are already " +
                                  "48 crawlers configured on this management device." );

         return new UnresolvedMemo( msg, msgKey, msgArgs, info, infoKey, infoArgs );
      }
      else
         return( super.getHttpErrorMemo( info, infoKey, infoArgs ) );
   }
}
