package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDNSSettingsStatus;
import com.calvator.parser.variable.NbIPFilterSettings;

/**
 * Reads the IP filter settings and the DNS status in a single query.
 */
public class IPFilterRequester extends MassConfigSetRequester
{
   public IPFilterRequester(Host host)
   {
      super(host);
   }
   
   /**
    * Gets the IP Filter/FW settings from this request
    * after it has been executed. 
    * 
    * @return The settings
    */
   public NbIPFilterSettings getIPFilter()
   {
      // Reads from the fetched result, so call this only after the request has run.
      return getVariable(NbIPFilterSettings.class);
   }
   
   /**
    * Gets the DNS settings from this request
    * after it has been executed.
    * 
    * @return The settings
    */
   public NbDNSSettingsStatus getDNS()
   {
      return getVariable(NbDNSSettingsStatus.class);
   }
   
   @Override
   protected String getXMLQuery()
   {
      return "<variable-query>"
            + "<type-class-query class=\"nbIPFilterSettings\"/>"
            + "<type-class-query class=\"nbDNSSettingsStatus\"/>"
            + "</variable-query>";
   }
}
