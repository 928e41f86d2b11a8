/*
 * Loads the capture storage configuration, its state and the storage licensable function in one
 * query, with type flags included in the results. Bad variable and bad class errors are both
 * ignored, and a load failure yields an extended-storage error memo.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.variable.NbCaptureStoreConfig;
import com.calvator.parser.variable.NbCaptureStoreState;
import com.calvator.parser.variable.NbLicensableFunc;

public class DriveRequester extends MassConfigSetRequester
{
   public DriveRequester( Host host )
   {
      super( host );
      setIgnoreBadVariableError( true );
      setIgnoreBadClassError( true );
   }


   public NbCaptureStoreConfig getConfig()
   {
      return( getVariable( NbCaptureStoreConfig.class ) );
   }

   public NbCaptureStoreState getState()
   {
      return( getVariable( NbCaptureStoreState.class ) );
   }


   /**
    * The only licensable function queried is nbLicensableFunc_storage, so this returns it or null.
    */
   public NbLicensableFunc getExtendedStorage()
   {
      return( (NbLicensableFunc) getVariable( NbLicensableFunc.class ) );
   }


   protected String getXMLQuery()
   {
      return( "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter>" +
         "<type-class-query class=\"nbCaptureStoreConfig\"/>" +
         "<type-class-query class=\"nbCaptureStoreState\"/>" +
         "<id-query varid=\"nbLicensableFunc_storage\"/>" +
         "</variable-query>" );
   }


   /**
    * Fixed key and English text with no message arguments; the caller's info passes through.
    */
   protected Memo getHttpErrorMemo( String info, String infoKey, Object[] infoArgs )
   {
      String msgKey = "com.calvator.request.DriveRequester";
      Object[] msgArgs = null;
      String msg = new String( "Error loading extended storage settings" );

      return new UnresolvedMemo( msg, msgKey, msgArgs, info, infoKey, infoArgs );
   }
}
