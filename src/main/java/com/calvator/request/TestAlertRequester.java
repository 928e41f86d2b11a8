package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Triggers a test alert.
 *
 */
public class TestAlertRequester extends MassConfigWriteRequester
{
    private final String _actionId;
    private boolean _isSuccess;


    public TestAlertRequester(Host host, String actionId)
    {
        super(host);
        _actionId = actionId;
    }


    /**
     * Runs the request.
     */
    @Override
    public void run()
    {
        // _isSuccess becomes true only when a result comes back and reports success. A null result
        // or an IOException leaves it false.
        HttpResult result = null;

        try
        {
            result = doRequest
                // isRunDirect set if the request must go directly to the host.
                // !isServer means the client class can go directly to the host.
                ( false, "/testalertact", "ACT_ID=" + _actionId, !isServer() || isRunDirect() );

            if (result != null)
            {
                // The warning lists the return code string, then the code in parentheses, then the
                // quoted URL.
                if (result.isSuccess())
                    _isSuccess = true;
                else
                    LOG.warn(MessageFormat.format("Error while requesting URL: {2} ({1})\n\"{0}\"",
                            result.getURL(), result.getURLReturnCode(), result.getURLReturnCodeString()));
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
     * clone the requester.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // The clone carries only the action id over to the new host.
        return new TestAlertRequester(host, _actionId);
    }
}
