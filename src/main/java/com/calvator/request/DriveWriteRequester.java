package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.variable.NbCaptureStoreConfig;
import com.calvator.util.BotzVerifier;

/**
 * Writes an extended storage configuration and, if setWillReboot was called, tracks the reboot the
 * device does afterwards.
 */
public class DriveWriteRequester extends MassConfigWriteRequester
{
   private boolean _isRebooting;
   private boolean _willReboot;
   
   public DriveWriteRequester(Host host, final NbCaptureStoreConfig config)
   {
      super(host);
      // The storage configuration is sent as an update, not an add.
      getVariableWrite().update(config);
      _isRebooting = false;
      _willReboot = false;
   }
   
   /**
    * Used to indicate that the server will reboot after sending the new storage configuration.
    * When set, a reboot monitor is started once the request has succeeded.
    */
   public void setWillReboot()
   {
      _willReboot = true;
   }

   /** This requester can't be cloned */
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      return null;
   }
   
   /**
    * Indicates if the device that the request used to hold is currently rebooting.
    * 
    * @return Whether the device that the request used to hold is currently rebooting.
    */
   public boolean isRebooting()
   {
      return _isRebooting;
   }
   
   /** Blocks until the reboot done. Will return immediately if not rebooting. */
   public void waitForReboot()
   {
      // The monitor clears the flag and notifies under this same lock. Interrupts are swallowed,
      // so the loop only ends once doneRebooting has run.
      synchronized(this)
      {
         while (_isRebooting)
         {
            try { wait(); } catch (InterruptedException e) { /* do nothing */ }
         }
      }
   }
   
   @Override
   public void run()
   {
      super.run();
      
      if (_willReboot && isSuccess())
      {
         // The flag is set before the monitor thread starts, so a caller that calls waitForReboot
         // after run returns still blocks. Reboot tracking starts only after the write itself has
         // succeeded.
         _isRebooting = true;
         RebootMonitor monitor = new RebootMonitor(getHost(), this);
         Thread monitorThread = new Thread(monitor, "Reboot Monitor "+getHost().getHostName());
         monitorThread.start();
      }
   }
   
   protected Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs)
   {
      String msgKey = "com.calvator.request.DriveWriteRequester";
      Object[] msgArgs = null;
      String msg = "Error saving extended storage settings";
      return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
   }
   
   /**
    * Called only by RebootMonitor, while it holds this requester's monitor.
    */
   private void doneRebooting()
   {
      _isRebooting = false;
   }
   
   /** Inner class used to keep track of the reboot without tying up the requester thread */
   static class RebootMonitor implements Runnable
   {
      private final Host host;
      private final DriveWriteRequester owner;
      
      RebootMonitor(Host target, DriveWriteRequester parent)
      {
         host = target;
         owner = parent;
      }
      
      public void run()
      {
         // first, wait for the reboot to actually start before we go check for the reboot to end
         for (int cnt = 0; cnt < 10; cnt++) // wait a max of about 20 seconds for the reboot to kick in
         {
            // ANSWERS and ANSWERS_HTTP mean the device still answers. Any other code means the
            // reboot has begun. After 10 tries at 2 s each (about 20 s) it moves on anyway.
            int rc = BotzVerifier.verify(host, true);
            if (rc != BotzVerifier.ANSWERS && rc != BotzVerifier.ANSWERS_HTTP)
               break;
            
            try { Thread.sleep(2000); } catch (InterruptedException e) { /* do nothing */ }
         }
         
         // the sleep above gives us a little head start on the reboot so we don't return fast
         
         // now it's safe to wait for the reboot to finish
         for(;;)
         {
            // Polls every second with no upper limit until the device answers again.
            int rc = BotzVerifier.verify(host, true);
            if (rc != BotzVerifier.ANSWERS && rc != BotzVerifier.ANSWERS_HTTP)
            {
               try { Thread.sleep(1000); } catch (InterruptedException e) { /* do nothing */ }
            }
            else 
               break;
         }
         
         // done rebooting, notify any waiters
         synchronized(owner)
         {
            // Clearing the flag and notifying under the owner's lock pairs with the wait in
            // waitForReboot. notifyAll wakes every waiting thread.
            owner.doneRebooting();
            owner.notifyAll();
         }
      }
   }
}
