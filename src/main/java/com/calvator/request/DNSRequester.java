/*
 * Reads DNS settings, their status, and dynamic DNS capability and configuration in one query,
 * returning each by class. Bad class errors are ignored for this request, and the dynamic DNS
 * getters return null when those classes did not come back.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDNSSettings;
import com.calvator.parser.variable.NbDNSSettingsStatus;
import com.calvator.parser.variable.NbDynDNSCap;
import com.calvator.parser.variable.NbDynDNSCnf;

public class DNSRequester extends MassConfigSetRequester
{
   public DNSRequester( Host host )
   {
      super( host );
      setIgnoreBadClassError( true );
   }


   public NbDNSSettings getSettings()
   {
      return( getVariable( NbDNSSettings.class ) );
   }


   public NbDNSSettingsStatus getStatus()
   {
      return( getVariable( NbDNSSettingsStatus.class ) );
   }


   /**
    * True exactly when an nbDynDNSCap variable came back; getDynamicDNSCapabilities returns that
    * same variable.
    */
   public boolean supportsDynamicDNS()
   {
      // get the capabilities of dynamic DNS
      return( null != getVariable( NbDynDNSCap.class ) );
   }


   public NbDynDNSCap getDynamicDNSCapabilities()
   {
      // get the capabilities of dynamic DNS
      return( getVariable( NbDynDNSCap.class ) );
   }


   public NbDynDNSCnf getDynamicDNSSettings()
   {
      // get the dynamic DNS configuration, might be null if not supported
      return( getVariable( NbDynDNSCnf.class ) );
   }


   /**
    * All four classes are fetched together with metadata included.
    */
   protected String getXMLQuery()
   {
      return( "<variable-query><result-filter><incmeta/></result-filter>" +
         "<type-class-query class=\"nbDNSSettings\"/>" +
         "<type-class-query class=\"nbDNSSettingsStatus\"/>" +
         "<type-class-query class=\"nbDynDNSCap\"/>" +
         "<type-class-query class=\"nbDynDNSCnf\"/>" +
         "</variable-query>" );
   }
}
