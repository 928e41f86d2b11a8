/*
 * Fetches a host's syslog text over HTTP and keeps it as one string for getMessages. run reads the
 * whole body, records the HTTP return code, and marks completion with an empty variable set.
 * Post-only hosts are not fetched: they get return code 0, and isSuccess reports true for them.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.parser.VariableSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MassConfigViewLogsRequester extends MassConfigSetRequester
{
	public MassConfigViewLogsRequester(Host host)
	{
		super(host);
	}

	private StringBuffer _messageBuffer = new StringBuffer();
	
	public String getMessages()
	{
		return _messageBuffer.toString();
	}

	protected String getXMLQuery()
	{
		// shouldn't get called
		return null;
	}

	public void run()
	{
		if (!getHost().isPostOnly())
		{
			URL url = null;
			try
			{
				url = getHost().createURL("/syslog.txt");
			}
			catch (MalformedURLException e1) 
			{			
			}
			
			HttpHints hints = new HttpHints(url);
			hints.setTimeout(getTimeout());
			HttpResult result = Http.execute(hints);
			int returnCode = result.getURLReturnCode();
			InputStream input = null;
			// Cleared on each run, so getMessages returns only the text of the latest fetch.
			_messageBuffer = new StringBuffer();
			
			try
			{
				if (result.isSuccess())
				{
					input = result.getInputStream();
					int num = 0;
					// Reads in 2048-byte chunks until read returns -1, decoding each chunk with
					// the platform default charset.
					byte[] buf = new byte[2048];
					while ((num = input.read(buf)) != -1)
					{
						_messageBuffer.append(new String(buf, 0, num));
					}
					
					// Set only after the whole body has been read; an IOException mid-read
					// clears it.
					setVariableSet(new VariableSet());
				}
			}
			catch (IOException e)
			{
				setVariableSet(null);
			}
			catch (Throwable anything)
			{
				throw anything;
			}
			finally
			{
				// Runs on success and on failure alike, so the code is recorded even when reading
				// throws.
				setURLReturnCode(returnCode);
				try
				{
					if (input != null)
					{
						input.close();
					}
				}
				catch (IOException e2) {}
			}		
		}
		else
		{
			setURLReturnCode(0);
		}
	}

	/**
	 * Post-only hosts never fetch, so they count as successful whatever the inherited result says.
	 */
	public boolean isSuccess()
	{		
		boolean success = super.isSuccess();
		if (getHost().isPostOnly())
		{
			success = true;
		}
		return success;
	}
}
