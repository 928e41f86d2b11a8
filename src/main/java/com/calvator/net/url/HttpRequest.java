package com.calvator.net.url;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A body that is POSTed in place of form parameters.
 */
public interface HttpRequest
{
    public String getContentType();

    /**
     * @return the length of the body, or -1 when unknown
     */
    public int getContentLength();

    public void write(OutputStream out) throws IOException;
}
