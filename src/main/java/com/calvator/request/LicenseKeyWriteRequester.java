/*
 * Sends one license key to a host as a variable write, and replaces the failure message with its
 * own.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.variable.NbLicenseKey;

public class LicenseKeyWriteRequester extends VariableWriteRequester
{
   public LicenseKeyWriteRequester(Host host, NbLicenseKey key)
   {
      super(host);
      getVariableWrite().add(key);
   }
   
   // Overriding this to change the error message
   protected com.calvator.nls.Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs)
   {
      // The class name serves as the message key, and there are no message arguments. The info
      // text, key and arguments from the failed call go into the memo unchanged.
      String msgKey = "com.calvator.request.LicenseKeyWriteRequester";
      Object[] msgArgs = null;
      String msg = "Error saving license key settings";
      return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
   }
}
