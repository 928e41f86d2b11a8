package com.calvator.net.url;

/**
 * HTTP helpers.
 */
public class HttpUtils
{
    /**
     * A text for a return code: the HTTP reason phrase, or the meaning of the codes below zero
     * (-1 timeout, -2 failure, -3 SSL failure).
     */
    public static String getURLReturnCodeString(int rc)
    {
        switch (rc)
        {
            case -1:
                return "Timeout";
            case -2:
                return "Unable to connect";
            case -3:
                return "SSL failure";
            default:
                String text = org.apache.commons.httpclient.HttpStatus.getStatusText(rc);
                return text != null ? text : "Unknown (" + rc + ")";
        }
    }
}
