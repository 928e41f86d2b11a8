package com.calvator.util;

import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.obmenix.isxc.util.Host;

import java.net.MalformedURLException;

/**
 * Checks whether a device answers: it asks the device for its base enclosure.
 */
public class BotzVerifier
{
    /** The device answered its query. */
    public static final int ANSWERS = 0;
    /** The device answered HTTP, but not with its variables. */
    public static final int ANSWERS_HTTP = 1;
    /** The device could not be reached. */
    public static final int DOWN = 2;

    private static final int QUICK_TIMEOUT = 5000;

    /**
     * @param quick true to give up after a few seconds, as a poll does
     * @return ANSWERS or ANSWERS_HTTP when the device answers, DOWN when it does not
     */
    public static int verify(Host host, boolean quick)
    {
        HttpResult result = null;
        try
        {
            HttpHints hints = new HttpHints(host.createURL("/xmlQuery"));
            hints.setMode((short) 1);
            hints.addParameter("QUERY", "<variable-query><id-query varid=\"nbBaseEnclosure\"/></variable-query>");
            if (quick)
            {
                hints.setTimeout(QUICK_TIMEOUT);
            }
            result = Http.execute(hints);
            if (result.isSuccess())
            {
                return ANSWERS;
            }
            return result.getURLReturnCode() > 0 ? ANSWERS_HTTP : DOWN;
        }
        catch (MalformedURLException e)
        {
            return DOWN;
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }
    }
}
