/*
 * Queues the wireless sensor configuration given at construction as a single add in the write.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbWirelessSensorCnf;

public class WirelessSensorConfigWriteRequester extends MassConfigWriteRequester
{
   public WirelessSensorConfigWriteRequester(Host host, NbWirelessSensorCnf config)
   {
      super(host);
      getVariableWrite().add(config);
   }

   /**
    * Returns null rather than a copy bound to the given host.
    */
   @Override
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      return null;
   }

}
