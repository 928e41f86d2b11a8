/*
 * Writes one IP filter settings object to a host as a variable write, and returns null when asked
 * to clone for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbIPFilterSettings;

public class IPFilterWriteRequester extends MassConfigWriteRequester
{
   public IPFilterWriteRequester(Host host, NbIPFilterSettings filter)
   {
      super(host);
      getVariableWrite().add(filter);
   }
   
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      return null;
   }
}
