package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Requests that an enclosure test its email server.
 *
 */
public class TestEmailServerRequester extends MassConfigSetRequester
{
    /**
     * _isSuccess reports whether the HTTP request went through. _emailSuccess reports whether the
     * box says the mail was sent.
     */
    private final String _email;
    private boolean _isSuccess;
    private boolean _emailSuccess;


    /**
     * Constructor.
     */
    public TestEmailServerRequester(Host host, String email)
    {
        super(host);
        _email = email;
    }


    /**
     * Runs the request.
     */
    @Override
    public void run()
    {
        HttpResult result = null;

        try
        {
            // The direct flag follows the host: post-only hosts do not get it.
            result = doRequest(false, "/test-email", "TARGET=" + _email,
                    !getHost().isPostOnly());
            if (result != null)
            {
                // On post-only hosts the response is not inspected, and both flags are set to true
                // whenever any result comes back.
                if (getHost().isPostOnly())
                {
                    _isSuccess = true;
                    _emailSuccess = true;
                }
                else if (result.isSuccess())
                {
                    _isSuccess = true;
                    String data = result.getResultString();
                    // HTTP success alone does not mean the mail went out. The email counts as sent
                    // only if the body contains "SENDRESULT: OK".
                    _emailSuccess = (data != null && data.contains("SENDRESULT: OK"));
                }
                else
                    LOG.warn(MessageFormat.format("Error while requesting URL: {2} ({1})\n\"{0}\"",
                            result.getURL(), result.getURLReturnCode(), result.getURLReturnCodeString()));

                // The return code is recorded for every non-null result, failures included. It is
                // not set after an IOException.
                setURLReturnCode( result.getURLReturnCode() );
            }
        }
        catch (IOException e)
        {
            _isSuccess = false;
        }
        finally
        {
            if (result != null)
                result.close();
        }
    }


    /**
     * Returns true if the URL request succeeded.
     *
     * @return true if the URL request succeeded.
     */
    @Override
    public boolean isSuccess()
    {
        return _isSuccess;
    }


    /**
     * Returns true if the email test was successful.
     *
     * @return true if the email test was successful.
     */
    public boolean isEmailSuccess()
    {
        return _emailSuccess;
    }


    /**
     * Generate the xml query for the variable set.
     */
    @Override
    protected String getXMLQuery()
    {
        // No variable query is sent, because run sends its own request.
        return(null);
    }

}
