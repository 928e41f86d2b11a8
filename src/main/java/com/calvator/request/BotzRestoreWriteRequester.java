package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.FileUploadJob;
import com.calvator.util.BotzVerifier;
import com.calvator.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Uploads backup data to restore.cfg. On a remote appliance a successful upload reboots it, and
 * RebootMonitor tracks the reboot.
 */
public class BotzRestoreWriteRequester extends MassConfigWriteRequester
{
	private byte[] restoreData = null;
	private String password;
	private boolean wasSuccess = false;
	private boolean isRebooting = false;
	
	public BotzRestoreWriteRequester(Host host) {
		super(host);
	}

	@Override
	public MassConfigWriteRequester cloneRequester(Host host) 
	{
		BotzRestoreWriteRequester retval = new BotzRestoreWriteRequester(host);
		retval.setPassword(this.password);
		return retval;
	}

	@Override
	public void setLoginUserPass(String userid, String pass)
	{
		//overridden to do nothing, since requester authentication is separate
	}
	
	@Override
	public boolean isSuccess()
	{
		return this.wasSuccess;
	}
	
	@Override
	public void run() 
	{
		// Without restore data nothing is sent and the request fails.
		if(this.restoreData != null) {
			//targeting server or remote
			if(this.isServer()) {		
				// The password is sent as bytes in the platform default charset. It must be set
				// before run, or getBytes throws.
				Pair<?,?>[] args = new Pair[] {new Pair<String, byte[]>("restorecfg", this.restoreData),
						new Pair<String,byte[]>("pwd", this.password.getBytes())};
				RequestTransport transport = this.getBotServiceRequestTransport();
				//add file upload job
				_result = transport.addFileUploadBotJob(this.getHost().getBotId(), "/restore.cfg", args, this.getRequestKey(), this.getClass().getName(), this.getRequestGroup());
				// The server path counts as success once the job is queued. The upload outcome
				// itself is not checked here.
				this.wasSuccess = true;
				this.setURLReturnCode(_result.getURLReturnCode());
			} else {
				//for remote, we want to do a synchronous upload
				Host host = this.getHost();

				try {	
					URL url = host.createURL("/restore.cfg");
					FileUploadJob upload = new FileUploadJob(url);
					upload.add("restorecfg", this.restoreData);
					upload.add("pwd", this.password);
					upload.run();										
					String resultString = upload.getHttpResultString();
					Logger.getLogger(this.getClass()).debug("Result string was " + resultString);
					// Only a response mentioning "rebooting" counts as success. Anything else is
					// logged as a bad file or password.
					if(resultString.contains("rebooting")) {
						//setup reboot monitoring
						this.isRebooting = true;
						RebootMonitor monitor = new RebootMonitor(this.getHost(), this);
						Thread monitorThread = new Thread(monitor, "Reboot Monitor " + this.getHost().getHostName());
						monitorThread.start();
						this.wasSuccess = true;
					} else {
						Logger.getLogger(this.getClass()).error("Invalid backup file or password", null);
						this.wasSuccess = false;
					}
					this.setURLReturnCode(upload.getURLReturnCode());
				} catch (MalformedURLException e) {
					//TODO: set bad login or noaccess return code
				}
			}
		} else {
			Logger.getLogger(this.getClass()).error(MessageFormat.format("No backup data to restore for {0}; operation failed.", this.getHost().getHostString()));
			this.wasSuccess = false;
		}
	}
	
	public void setRestoreData(byte[] restoreData) {
		this.restoreData = restoreData;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	/**
	 * Check if this is performing an operation that will result in 
	 * the appliance rebooting. A call to {@link #waitForReboot()} after
	 * to delay until rebooting is completed.
	 * @return True if rebooting, otherwise false.
	 */
	@Override
	public boolean isRebooting()
	{
		return this.isRebooting;
	}

	/**
	 * To be called when the reboot operation is complete.
	 */
	protected void doneRebooting()
	{
		this.isRebooting = false;
	}
	
	/**
	 * Waits for the restore operation that will reboot the appliance
	 * to complete. This method will block the thread calling this until
	 * the restore operation is complete.
	 */
	public void waitForReboot()
	{
		// The loop guards against spurious wakeups. Interrupts are swallowed, so this returns only
		// after doneRebooting has run.
		synchronized(this) {
			while(this.isRebooting) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					//do nothing
				}
			}
		}
	}
	
	static class RebootMonitor implements Runnable 
	{
		private final Host host;
		private final BotzRestoreWriteRequester owner;
		RebootMonitor(Host target, BotzRestoreWriteRequester parent) {
			this.host = target;
			this.owner = parent;
		}
		
		public void run() {
			//restore operations reboot the box; this monitor watches
			//for disconnect/reconnect of the http connection
			for(int cnt = 0; cnt < 10; cnt++) {
				int rc = BotzVerifier.verify(host, true);
				if(rc == BotzVerifier.ANSWERS || rc == BotzVerifier.ANSWERS_HTTP) {
					try {
						Thread.sleep(2000);//2 second sleep to let things get going before we try to reconnect
					} catch (InterruptedException e) {
						//do nothing
					}
				} else {
					break;
				}
			}
			//should eventually go disconnected, now wait until going connected again
			while(true) {
				int rc = BotzVerifier.verify(host, true);
				if(rc == BotzVerifier.ANSWERS || rc == BotzVerifier.ANSWERS_HTTP) {
					break;
				}
				try {
					Thread.sleep(1000);//1 second sleep to let things get going before we try to reconnect
				} catch (InterruptedException e) {
					//do nothing
				}
			}
			
			// The flag is cleared and notify is sent under the owner's lock, the same lock
			// waitForReboot waits on, so the wakeup cannot be missed. notifyAll wakes every
			// waiter.
			synchronized(this.owner) {
				this.owner.doneRebooting();
				this.owner.notifyAll();
			}						
		}
	}
}
