/*
 * Uploads two upgrade files to a device's upgrade CGI, waits for the upload to end, and, if the
 * device replies that it is rebooting, polls until the device stops answering and then answers
 * again. execute builds and runs the uploader with this step as its job listener. jobEvent
 * forwards progress and, on the done event, sets isUploadComplete under this object's monitor,
 * which releases execute's wait on that monitor.
 */
package com.calvator.upgrades.steps;

import com.calvator.job.JobEvent;
import com.calvator.job.JobListener;
import com.calvator.net.url.FileUploadJob;
import com.calvator.net.url.HttpUtils;
import com.calvator.upgrades.InstallInfo;
import com.calvator.upgrades.UpgradeListener;
import com.calvator.util.BotzVerifier;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class SendRaptorBinary extends BaseStep implements JobListener {
	protected final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Taken from the install info at construction; it gets progress values from jobEvent and from
	 * the reboot polling in execute.
	 */
	private final UpgradeListener listener;
	private FileUploadJob uploader;
	/**
	 * Written only by jobEvent and read by execute, both inside synchronized(this).
	 */
	private boolean isUploadComplete;

	public SendRaptorBinary(final InstallInfo ii) {
		super(ii);
		this.listener = ii.getListener();
	}

	@Override
	protected boolean execute() {
		boolean success = false;

		try {
			// figure out the upgrade target
			URL url = this.info.getAddress().createURL("/cgi-bin/nbUpgradeCGI");
			// upload the bringwork file
			this.uploader = new FileUploadJob(url);
			// Registered before run so that the done event, which ends the wait below, reaches
			// jobEvent.
			this.uploader.addJobListener(this);
			File file = new File(this.info.getSourceDirectory(), this.info.getSourceFile());
			this.uploader.add(this.info.getDestFile(), file);
			// upload the bootloader
			file = new File(this.info.getSourceDirectory(), this.info.getSourceFile2());
			this.uploader.add(this.info.getDestFile2(), file);
			this.uploader.setUser(this.info.getUser());
			this.uploader.setPassword(this.info.getPassword());

			// upload the files
			this.uploader.run();
			// wait for the upload to complete
			synchronized (this) {
				// The flag is rechecked because wait can return without a notify; an interrupt is
				// swallowed and the loop waits again.
				while (!this.isUploadComplete) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						// do nothing here
					}
				}
			}

			String resultMessage = this.uploader.getHttpResultString();
			// Only a reply containing "rebooting" starts the reboot checks; a null or other reply
			// goes to the failure branch.
			if (resultMessage!=null && resultMessage.contains("rebooting")) {
				// wait (at most 10 tries) until the device stops answering, i.e. begins its reboot
				int count=0;
				// count++<10 tests before incrementing, so at most 10 probes run (count 0 to 9),
				// each with a 4000 ms timeout and a 2000 ms sleep while the device still answers.
				while (count++<10) {
					int rc = BotzVerifier.verify(this.info.getAddress(), true, 4000);
					if (this.logger.isDebugEnabled()) {
						this.logger.debug("waiting for " + this.info.getAddress().getHostString() + " to begin reboot");
					}
					this.listener.upgradeProgressSoFar(this.info, -200);
					if (rc!=BotzVerifier.ANSWERS) {
						break;
					} else {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							// do nothing
						}
					}
				}

				// now wait until the device can be reached again
				count=0;
				// Repeats until verify returns ANSWERS; count only spaces out the debug message to
				// tries 0, 10, 20 and so on.
				while (BotzVerifier.verify(this.info.getAddress(), true, 5000)!=BotzVerifier.ANSWERS) {
					if (this.logger.isDebugEnabled() && ((count % 10)==0)) {
						this.logger.debug("waiting for " + this.info.getAddress().getHostString() + " to complete reboot");
					}
					this.listener.upgradeProgressSoFar(this.info, -200);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						// do nothing
					}
					count++;
				}
				if (this.logger.isDebugEnabled()) {
					this.logger.debug(this.info.getAddress().getHostString() + " reboot complete");
				}
				this.listener.upgradeProgressSoFar(this.info, -200);

				// are we good?
				success = this.uploader.isSuccess();
			} else {
				// With no reply text, the string for the HTTP return code is logged instead.
				if (resultMessage==null) {
					resultMessage = HttpUtils.getURLReturnCodeString(this.uploader.getURLReturnCode());
				}
				this.logger.error(MessageFormat.format("One of the upgrade files was invalid; device responded: {0}", resultMessage));
				success = false;
			}

			// Reached from both branches, so a rejected file logs this line after the message
			// above.
			if (!success) {
				this.logger.error(MessageFormat.format("Unable to send upgrade binary file(s) to the device: {0}",
						HttpUtils.getURLReturnCodeString(this.uploader.getURLReturnCode())));
			}
		} catch (MalformedURLException e) {
			// A bad URL means no upload is tried and success stays false.
			this.logger.error(MessageFormat.format("Unable to send upgrade binary file(s) to the device: {0}", e.getMessage()), e);
		}

		return success;
	}

	@Override
	public void cleanup(final boolean succeeded) {
		// nothing to do here
	}

	// we want to pick up updates on the progress from the uploader and pass it along to
	// our upgrade progress listener
	@Override
	public void jobEvent(final JobEvent ev) {
		if (ev.isProgress()) {
			this.listener.upgradeProgressSoFar(this.info, ev.getProgress());
		} else if (ev.isDone()) {
			// upgrade is complete
			this.listener.upgradeProgressSoFar(this.info, 99);
			// Setting the flag and notifying under the same monitor as execute's wait means the
			// wakeup can't fall between its check and its wait.
			synchronized (this) {
				this.isUploadComplete = true;
				this.notify();
			}
		}
	}
}
