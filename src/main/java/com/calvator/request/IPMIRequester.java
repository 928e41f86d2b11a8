package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbIPMICap;

/**
 * The request to get the IPMI enclosure list from the probe. 
 */
public class IPMIRequester extends MassConfigSetRequester
{
   /**
    * The constructor.
    * 
    * @param host The host to query for IPMI settings.
    */
   public IPMIRequester(Host host)
   {
      super(host);
      
      // With both flags set, errors about bad classes or variables in the reply don't fail the
      // request.
      setIgnoreBadClassError(true);
      setIgnoreBadVariableError(true);
   }

   /**
    * Builds the XML query.
    * 
    * @return The XML query for the IPMI capabilities, configurations and enclosures.
    */
   protected String getXMLQuery()
   {
      // Capabilities, configurations and enclosures are requested together. Only the capability
      // has its own getter here.
      return "<variable-query><result-filter incguid=\"yes\"><incmeta/></result-filter>" +
            "<type-class-query class=\"nbIPMICap\"/>" +
            "<type-class-query class=\"nbIPMICfg\"/>" +
            "<type-class-query class=\"nbIPMIEnclosure\"/></variable-query>";
   }
   
   /**
    * Gets the IPMI Cap, if any, that was fetched as part of the query.
    * 
    * @return The IPMI Cap retrieved.
    */
   public NbIPMICap getIPMICapabilities()
   {
      return getVariable(NbIPMICap.class);
   }
}
