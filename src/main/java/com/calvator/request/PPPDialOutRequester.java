/*
 * Asks a host to start or cancel a PPP dial-out by posting an action to a CGI, and judges success
 * from the HTTP status. Failed responses are logged with their URL and status, a malformed URL is
 * recorded as the problem, and a non-null result is always closed.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;

import java.net.MalformedURLException;
import java.text.MessageFormat;

public class PPPDialOutRequester extends MassConfigWriteRequester
{
	private final boolean _dialOut;
	
	public PPPDialOutRequester(Host host, boolean dialOut)
	{
		super(host);
		_dialOut = dialOut;
		setQueueConfigJob (true);
	}
	
    public boolean isSuccess()
    {
    	return isHttpOk();
    }
    
    public void run()
    {
    	HttpResult result = null;
    	try
    	{
	    	// true sends action=dialout; false sends action=cancel.
	    	String action = _dialOut ? "dialout" : "cancel";
	        result = doRequest(false, "/cgi-bin/nbPPPDialoutNowCGI", "action="+action, !isServer()); 
	        if (result != null && !result.isSuccess())
	        {
	        	// The message puts the status string first, the code in parentheses, then the URL
	        	// in quotes on its own line.
	        	LOG.warn(MessageFormat.format("Error while requesting URL: {2} ({1})\n\"{0}\"", 
	        					result.getURL(), result.getURLReturnCode(), result.getURLReturnCodeString()));
	        }
    	}
    	catch (MalformedURLException e)
    	{
    		setProblem(e);
    	}
    	finally
    	{
    		if (result != null)
    		{
    			result.close();
    		}
    	}
    }

    public MassConfigWriteRequester cloneRequester(Host host)
    {
        PPPDialOutRequester req = new PPPDialOutRequester(host, _dialOut);
        req.setQueueConfigJob (true);
        return req;
    }
}
