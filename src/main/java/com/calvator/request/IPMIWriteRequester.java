package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.VariableWriteResult;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbIPMICfg;

/**
 * The request that sends the IPMI settings for a specific device to
 * the probe. 
 */
public class IPMIWriteRequester extends MassConfigWriteRequester
{
   /** Flag to indicate that we hit the limit of IPMI devices. */
   private boolean _isLimitReached;
   
   /**
    * The constructor.
    * 
    * @param host The host to send data to.
    */
   public IPMIWriteRequester(Host host)
   {
      // Starts with an empty write. Callers fill it through the delete and set methods.
      super(host);
   }

   /**
    * Convenience constructor for adding or replacing a target.
    * 
    * @param host The host to send data to.
    * @param ipmiDevice The IPMI device to write to.
    */
   public IPMIWriteRequester(Host host, NbIPMICfg ipmiDevice)
   {
      super(host);
      
      getVariableWrite().add(ipmiDevice);
   }
   
   /**
    * Constructor that allows use to also specify if the operation is an add or replace. The add
    * flag affects the variable write generation behavior and the errors that we can get from the
    * target.
    * 
    * @param host The host to send data to.
    * @param ipmiDevice The IPMI device to write to.
    * @param add <code>true</code>, if we're adding an IPMI target; <code>false</code>, if we're replacing.
    */
   public IPMIWriteRequester(Host host, NbIPMICfg ipmiDevice, boolean add)
   {   
      super(host);
      
      // An add is written for a new target and an update for an existing one.
      if (add)
         getVariableWrite().add(ipmiDevice);
      else
         getVariableWrite().update(ipmiDevice);
   }
   
   /**
    * Deletes an IPMI device from the probe's variable set.
    * 
    * @param ipmiDevice The IPMI device to delete.
    */
   public void deleteIPMIDevice(NbIPMICfg ipmiDevice)
   {
      // Null arguments are ignored by both delete methods and by the enclosure setters.
      if (ipmiDevice != null)
         getVariableWrite().delete(ipmiDevice);
   }
   
   /**
    * Deletes an IPMI device from the probe's variable set.
    * 
    * @param id The id of the IPMI device to delete.
    */
   public void deleteIPMIDevice(String id)
   {
      if (id != null)
         getVariableWrite().deleteById(id);
   }
   
   /**
    * Sets the label of an enclosure
    * 
    * @param enclosure The enclosure whose label is written.
    */
   public void setEnclosureLabel(NbEnclosure enclosure)
   {
      if (enclosure != null)
         getVariableWrite().add(enclosure, "nbLabel");
   }
   
   /**
    * Sets the unplug severity of an enclosure.
    * 
    * @param enclosure The enclosure whose unplug severity is written.
    */
   public void setEnclosureUnplugSeverity(NbEnclosure enclosure)
   {
      if (enclosure != null)
         getVariableWrite().add(enclosure, "nbEncUnplugSev");
   }
   
   public boolean isSuccess()
   {
      // The results are scanned only when the base request reports failure. The first result with
      // code 8 sets _isLimitReached, clears the results and reports failure. The flag is never
      // reset afterwards.
      boolean rc = super.isSuccess();
      if (!rc)
      {
         // check whether the write failed because the IPMI device limit was reached
         VariableWriteResults results = getVariableWriteResults();
         if (results != null)
         {
            for (int i = 0; i < results.size(); i++)
            {
               VariableWriteResult result = results.get(i);
               if (8 == result.getResult())
               {
                  _isLimitReached = true;
                  clearResults();
                  return false;
               }
            }
         }
      }
      return rc;
   }
   
   protected com.calvator.nls.Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs)
   {
      // The limit of 16 is fixed text in the message and is not read from the device.
      if (_isLimitReached)
      {
         String msgKey = "request.ipmi.overLimit";
         Object[] msgArgs = null;
         String msg = "The maximum number of IPMI devices per management device is 16. There are already 16 IPMI devices " +
         		"configured on this management device.";
         return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs); 
      }
      
      return super.getHttpErrorMemo(info, infoKey, infoArgs);
      
   }
   
   /**
    * Returns null, since this requester can't be cloned.
    */
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      return null;
   }
}
