/*
 * Loads a camera's configuration from the device with one variable query keyed on an encoder ID,
 * then picks the first camera out of the returned variable set. The query also asks for audio
 * inputs on the same encoder, capture limits, buttons, switches and the encoder variable itself,
 * but only the camera has an accessor here. A load failure produces a camera-specific error memo.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.Variable;

public class CameraRequester extends MassConfigSetRequester
{
   /**
    * Encoder ID placed into both nbEncID metadata filters and into the final id-query.
    */
   private final String _encId;


   public CameraRequester( Host host, String encId )
   {
      super( host );

      _encId = encId;
   }


   protected String getXMLQuery()
   { 
      return "<variable-query>"
         + "<result-filter><incmeta/></result-filter>"
         + "<type-class-query class=\"nbCamera\">"
         +    "<metadata slotid=\"nbEncID\"><varid-val>" + _encId + "</varid-val></metadata>"
         +    "<incmeta slotid=\"nbCameraMotionCap\"/>"
         + "</type-class-query>"
         + "<type-class-query class=\"nbAudioIn\">"
         +    "<metadata slotid=\"nbEncID\"><varid-val>" + _encId + "</varid-val></metadata>"
         + "</type-class-query>"
         + "<type-class-query class=\"nbCaptureLimit\"/>"
         + "<result-filter>"
         +    "<incmeta slotid=\"nbEncID\" follow-slot=\"yes\"/>"
         +    "<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>"
         +    "<incmeta/>"
         + "</result-filter>"
         + "<type-class-query class=\"nbButton\"/>"
         + "<type-class-query class=\"nbSwitch\"/>"
         + "<result-filter>"
         +    "<incmeta slotid=\"nbLabel\"/>"
         + "</result-filter>"
         + "<id-query varid=\"" + _encId + "\"/>"
         + "</variable-query>";
   } /* end getXMLQuery() */


   /**
    * Builds the memo from a fixed class-name key and English text with no message arguments; the
    * info text, key and arguments from the caller pass through unchanged.
    */
   protected Memo getHttpErrorMemo( String info, String infoKey, Object[] infoArgs )
   {
      String msgKey = "com.calvator.request.CameraRequester";
      Object[] msgArgs = null;
      String msg = new String( "Error loading camera settings" );

      return new UnresolvedMemo( msg, msgKey, msgArgs, info, infoKey, infoArgs );
   }


   public NbCamera getCamera()
   {
      // Scans in set order and returns the first NbCamera, or null when none came back; any later
      // cameras are ignored.
      VariableSet vars = getVariableSet();

      for( int cnt = 0; cnt < vars.getVariableSize(); cnt++ )
      {
         Variable< ? > var = vars.getVariable( cnt );
         if( var instanceof NbCamera )
            return( (NbCamera) var );
      } /* end for */

      return( null );
   } /* end getCamera() */


} /* end class CameraRequester */
