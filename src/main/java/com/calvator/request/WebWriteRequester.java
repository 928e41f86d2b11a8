/*
 * Queues a web server settings variable as an add in the write and can find it again, so a copy
 * bound to another host carries the same settings.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbWebServerSettings;

import java.util.Iterator;

public class WebWriteRequester extends MassConfigWriteRequester
{
   public WebWriteRequester(Host host)
   {
      super(host);
   }

   public void setNbWebServerSettings(NbWebServerSettings web)
   {
      if (web != null)
         getVariableWrite().add(web);
   }

   /**
    * Returns the first NbWebServerSettings among the queued adds and skips any other add
    * variables, or returns null when none was set.
    */
   public NbWebServerSettings getWebServerSettings()
   {
      NbWebServerSettings retval = null;

      Iterator<?> adds = getVariableWrite().getAddVariables();
      while (adds.hasNext())
      {
         Object obj = adds.next();
         if (obj instanceof NbWebServerSettings)
         {
            retval = (NbWebServerSettings) obj;
            break;
         }
      }

      return retval;
   }

   @Override
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      WebWriteRequester retval = new WebWriteRequester(host);
      // If no settings were queued, this passes null, and the setter then queues nothing.
      retval.setNbWebServerSettings(getWebServerSettings());
      return retval;
   }
}
