/*
 * Builds the query that reads the host's nbWebServerSettings class, with metadata included in the
 * result; sending the query and parsing the reply are left to the parent class.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class WebRequester extends MassConfigSetRequester
{
   public WebRequester(Host host)
   {
      super(host);
   }

   @Override
   protected String getXMLQuery()
   {
      //@formatter:off
      return "<variable-query>" +
               "<result-filter><incmeta/></result-filter>" + 
               "<type-class-query class=\"nbWebServerSettings\"/>"+
             "</variable-query>";
      //@formatter:on
   }
}
