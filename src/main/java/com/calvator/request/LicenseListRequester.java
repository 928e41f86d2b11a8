/*
 * Fetches licensable functions and license keys from a host in one variable query, including type
 * flags and metadata, and reports a failed load with its own message.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.UnresolvedMemo;

public class LicenseListRequester extends MassConfigSetRequester
{
   public LicenseListRequester(Host host)
   {
      super(host);
   }
   
   protected String getXMLQuery()
   {
      return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter><type-class-query class=\"nbLicensableFunc\"/><type-class-query class=\"nbLicenseKey\"/></variable-query>";
   }
   
   protected com.calvator.nls.Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs)
   {
      // Built the same way as the key write's memo, differing only in key and text, so a failed
      // load and a failed save read differently.
      String msgKey = "com.calvator.request.LicenseListRequester";
      Object[] msgArgs = null;
      String msg = "Error loading license key settings";
      return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
   }
}
