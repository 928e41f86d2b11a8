/*
 * Reads the wireless sensor configuration with one query in three parts: the nbWirelessSensorCnf
 * class, the nbWirelessStatusSensor variables whose nbEncID metadata refers to nbWirelessPod, and
 * the nbWirelessEnc class.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbWirelessSensorCnf;

public class WirelessSensorConfigRequester extends MassConfigSetRequester
{
   public WirelessSensorConfigRequester(Host host)
   {
      super(host);
   }

   public NbWirelessSensorCnf getConfig()
   {
      return getVariable(NbWirelessSensorCnf.class);
   }

   /**
    * Needs a parsed variable set, because getVariableSet() is used here with no null check; true
    * only when that set holds a variable with id nbWirelessPod.
    */
   protected boolean isConfigured()
   {
      return getVariableSet().getVariable("nbWirelessPod") != null;
   }
   
   /**
    * The first filter asks for guids and all metadata; the second asks for guids and limits status
    * sensor metadata to the nbEncID and nbSerialNum slots.
    */
   @Override
   protected String getXMLQuery()
   {
      //@formatter:off
      return "<variable-query>" +
                "<result-filter incguid=\"yes\">"+
                   "<incmeta/>"+
                   "</result-filter>"+
                "<type-class-query class=\"nbWirelessSensorCnf\"/>"+
                "<result-filter incguid=\"yes\"><incmeta slotid=\"nbEncID\"/><incmeta slotid=\"nbSerialNum\"/></result-filter>"+
                   "<type-class-query class=\"nbWirelessStatusSensor\">" +
                   "<metadata slotid=\"nbEncID\">" +
                   "<varid-val>nbWirelessPod</varid-val>" +
                   "</metadata>" +
                "</type-class-query>"+
                "<type-class-query class=\"nbWirelessEnc\"/>"+
             "</variable-query>";
      //@formatter:on
   }
}
