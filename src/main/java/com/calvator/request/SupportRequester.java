package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;

import java.net.HttpURLConnection;

/**
 * Sends a support page to request an update from the NTP server.
 *
 */
public final class SupportRequester extends MassConfigWriteRequester
{
    private String _page;


    /**
     * Perform an <code>ntpdate</code> request.
     *
     * @param host CalvaTor to send the request to.
     *
     * @return SupportRequester for the ntpdate command.
     */
    public static SupportRequester newNtpDate(Host host)
    {
        // This is the only public way to build the requester, so the page is
        // "/cgi-bin/nbSupportCGI?cmdid=ntpdate".
        return new SupportRequester(host, "ntpdate");
    }


    /**
     * Constructor.
     */
    private SupportRequester(Host host, String cmd)
    {
        this(host);
        _page = "/cgi-bin/nbSupportCGI?cmdid=" + cmd;
    }


    /**
     * Constructor.
     */
    private SupportRequester(Host host)
    {
        super(host);
    }


     /**
     * Sends the support request and retrieves the results.
     */
    @Override
    public void run()
    {
        // Only the page fetch happens here. The body is not read, nothing is caught, and the
        // result is closed whether or not the request completes.
        HttpResult result = null;
        try
        {
            result = doRequest(_page);
        }
        finally
        {
            if (result != null)
                result.close();
        }
    }


    /**
     * Returns true if the URL request had a return code of 200.
     *
     * @return true if the URL request had a return code of 200.
     */
    @Override
    public boolean isSuccess()
    {
        // Only an exact 200 counts as success. Any other code, including other 2xx codes, reports
        // failure.
        return(getURLReturnCode() == HttpURLConnection.HTTP_OK);
    }


    /**
     * clone the requester.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // The private constructor skips building the page, so the page string is copied across
        // directly.
        SupportRequester req = new SupportRequester(host);
        req._page = _page;
        return req;
    }
}
