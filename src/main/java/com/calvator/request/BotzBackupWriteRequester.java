package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpListener;
import com.calvator.net.url.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class BotzBackupWriteRequester extends MassConfigWriteRequester implements HttpListener
{
	/**
	 * Empty by default. It is sent as the pwd parameter.
	 */
	private String password = "";
	private boolean wasSuccess = false;
	private byte[] backupData = null;
	
	public BotzBackupWriteRequester(Host host) {
		super(host);
	}

	@Override
	public MassConfigWriteRequester cloneRequester(Host host) {
		BotzBackupWriteRequester retval = new BotzBackupWriteRequester(host);		
		retval.setPassword(this.password);
		return retval;
	}

	@Override
	public void run() {
		//targeting server or remote
		if(this.isServer()) {
			try {
				this.doRequest(false, "/backup.cfg", this.password, false);			
			} catch (MalformedURLException e) {
				//TODO: set bad login or noaccess return code
			}
			//server in the httpComplete will update result data and return code
		} else {
			//for remote, we want to do a synchronous request
	    	Host host = this.getHost();
			try {
				URL url = host.createURL("/backup.cfg");
				HttpHints hints = new HttpHints(url);
				hints.setMode((short) 1);
				hints.addParameter("pwd", this.password);			
				Logger.getLogger(this.getClass()).debug("doing Http.execute");
				// Set before the synchronous httpComplete, which records the device's code when the
				// backup fails.
				setURLReturnCode(HttpURLConnection.HTTP_OK);
				httpComplete(Http.execute(hints));
				Logger.getLogger(this.getClass()).debug("http execute complete");
				//remote, the httpComplete will update result data and return code
			} catch (MalformedURLException e) {
				//TODO: set bad login or noaccess return code
			}
		}
	}

	@Override
	public void httpComplete(HttpResult result) {
		ByteArrayOutputStream out = null;
		try {
			Logger.getLogger(this.getClass()).debug("handling httpComplete");
			if(result.isSuccess()) {
				// Reads the whole response into memory in 8 KB chunks.
				byte[] buf = new byte[8192];
				int num = 0;
				InputStream in = result.getInputStream();
				out = new ByteArrayOutputStream();
				while ((num = in.read(buf)) != -1) {
					out.write(buf, 0, num);
				}
				out.flush();
				out.close();
				this.backupData = out.toByteArray();		
				// Cleared so the finally block does not close the stream a second time.
				out = null;
				this.wasSuccess = true;
			} else {
				// On failure the previous backup data is kept, and the server's return code is
				// recorded.
				this.setURLReturnCode(result.getURLReturnCode());
				this.wasSuccess = false;
			}
			Logger.getLogger(this.getClass()).debug("httpComplete complete");
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error("Unable to read the backup", e);
			this.wasSuccess = false;
		} finally {
			try {
				//make sure we clean up the out stream
				if(out != null) {
					out.close();
				}
			} catch (IOException e) {
				//nothing we can do here at this point
			}
		}
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public byte[] getBackupData() {
		return backupData;
	}

	/**
	 * Success is decided only in httpComplete. Before a response arrives this is false.
	 */
	@Override
	public boolean isSuccess() 
	{
		return this.wasSuccess;
	}
	
	@Override
	public void setLoginUserPass(String userid, String pass)
	{
		//do nothing, overridden to force using special auth for this
	}
}
