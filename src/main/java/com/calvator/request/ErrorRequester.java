package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;

import java.util.List;

/**
 * Fetches unresolved error conditions, optionally with recently resolved ones and the error type
 * list.
 */
public class ErrorRequester extends SensorListRequester
{
   private boolean _errorTypes;
   private long _resolveTime;
   
   public ErrorRequester(Host host)
   {
      super(host);
   }
   
   /**
    * Set the resolve time for history requests.
    * 
    * @param time The time in seconds for requests in history. 0 turns history off.
    */
   public void setResolveTimeHistory(int time)
   {
      if (time > 0)
         _resolveTime = System.currentTimeMillis() - (time * 1000L);
      else
         _resolveTime = 0; // we set the value to 0 even if there's a negative value because we always
                           // want to start our requests in the past, never in the future.
   }
   
   /**
    * Flag to indicate whether or not the error type list should be requested as well. Default
    * is false. Ideally, this type of information should be in the sensor list, but since
    * we are querying for error instances only, we have to do a separate API call. 
    * 
    * @param errorTypes Whether or not to request the error type list (metadata) from the device.
    */
   public void setRequestErrorTypes(boolean errorTypes)
   {
      _errorTypes = errorTypes;
   }
   
   /** Builds a query for all the unresolved error conditions in the target enclosure
    *  (or in all the enclosures managed by a Hawk). 
    */
   protected String getXMLQuery()
   {
      StringBuilder buf = new StringBuilder(1024);
      buf.append("<variable-query incguid=\"yes\">")
         .append("<result-filter><incmeta slotid=\"nbEncID\" follow-slot=\"yes\"/><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta slotid=\"nbSensorID\" follow-slot=\"yes\"/><incmeta/></result-filter>");
      // The error type query is added once, whatever the number of enclosures.
      if (_errorTypes)
         buf.append("<type-class-query class=\"nbErrorType\"/>");

      // A null list means one query across all enclosures. An empty list adds no error condition
      // queries at all.
      List<String> encIdList = getEnclosureList();
      
      if ( encIdList == null )
         appendErrorCond(buf, null);
      else
      {
         for ( int i=0; i<encIdList.size(); i++ )
            appendErrorCond(buf, encIdList.get(i));
      }
      buf.append("</variable-query>");
      return buf.toString();
   }

   protected Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs)
   {
      String msgKey = "com.calvator.request.ErrorRequester";
      Object[] msgArgs = null;
      String msg = "Error loading the list of alerts";
      return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
   }
   
   private void appendErrorCond(StringBuilder buf, String encId)
   {
      // query for unresolved errors
      buf.append("<type-class-query class=\"nbErrorCond\">");
      if (encId != null)
         buf.append("<metadata slotid=\"nbEncID\"><varid-val>").append(encId).append("</varid-val></metadata>");
      buf.append("<metadata slotid=\"nbErrorResolved\"><bool-val val=\"false\"/></metadata></type-class-query>");
       
      // With history on, each enclosure gets a second query for resolved conditions whose
      // resolvetime is at or after the cutoff.
      if (_resolveTime > 0)
      {
         // if asking for history, we will do two requests, one for unresolved and
         // one for resolved starting from the requested history time
         buf.append("<type-class-query class=\"nbErrorCond\">");
         if (encId != null)
            buf.append("<metadata slotid=\"nbEncID\"><varid-val>").append(encId).append("</varid-val></metadata>");

         buf.append("<metadata slotid=\"nbErrorResolved\"><bool-val val=\"true\"/></metadata>")
            .append("<struct-match fieldid=\"resolvetime\" value=\"").append(_resolveTime).append("\" op=\"ge\"/></type-class-query>");
      }
   }
}
