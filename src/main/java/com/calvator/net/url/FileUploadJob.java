/*
 * Builds and posts a multipart/form-data body of named parts. Each add() appends to three parallel
 * lists that stay the same length and keep the order of the calls. run() describes a POST whose
 * body is this object, executes it through Http, then keeps the status code and the answer text.
 * write() streams the parts in list order, closed by the final boundary.
 */
package com.calvator.net.url;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads named parts to a page as one multipart/form-data POST.
 */
public class FileUploadJob implements HttpRequest
{
    /**
     * Fixed delimiter between parts; no part's data may contain this boundary line.
     */
    private static final String BOUNDARY = "----FileUploadJobBoundary7MA4YWxkTrZu0gW";

    private final URL _url;
    /**
     * Index i of _names, _values and _isFile describes one part; write() reads all three together.
     */
    private final List<String> _names = new ArrayList<String>();
    private final List<byte[]> _values = new ArrayList<byte[]>();
    private final List<Boolean> _isFile = new ArrayList<Boolean>();
    /**
     * Is -2, the code HttpResult uses for a failure other than a timeout, until run() stores the
     * real status.
     */
    private int _rc = -2;
    private String _resultString;

    public FileUploadJob(URL url)
    {
        _url = url;
    }

    /**
     * Adds a file part.
     */
    public void add(String name, byte[] data)
    {
        _names.add(name);
        _values.add(data);
        _isFile.add(Boolean.TRUE);
    }

    /**
     * Adds a text part.
     */
    public void add(String name, String value)
    {
        try
        {
            _names.add(name);
            _values.add(value.getBytes("UTF-8"));
            _isFile.add(Boolean.FALSE);
        }
        catch (IOException e)
        {
            // UTF-8 is supported on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the parts and keeps the answer.
     */
    public void run()
    {
        HttpHints hints = new HttpHints(_url);
        // Mode 1 is POST; the body comes from this object's write() rather than from form
        // parameters.
        hints.setMode((short) 1);
        hints.setHttpRequest(this);
        HttpResult result = Http.execute(hints);
        try
        {
            // The status is stored before the body is read, so a failed body read keeps the status
            // and leaves the text null.
            _rc = result.getURLReturnCode();
            _resultString = result.getResultString();
        }
        catch (IOException e)
        {
            _resultString = null;
        }
        finally
        {
            // Releases the connection whether or not the body could be read.
            result.close();
        }
    }

    /**
     * The body of the answer, or null when there was none.
     */
    public String getHttpResultString()
    {
        return _resultString;
    }

    public int getURLReturnCode()
    {
        return _rc;
    }

    public String getContentType()
    {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    public int getContentLength()
    {
        // The body exists only once write() produces it, so its length is reported as unknown.
        return -1;
    }

    public void write(OutputStream out) throws IOException
    {
        for (int i = 0; i < _names.size(); i++)
        {
            // For add("fw", data) the head is "--" + BOUNDARY, then CRLF, then
            // "Content-Disposition: form-data; name=\"fw\"; filename=\"fw\"", then CRLF, then
            // "Content-Type: application/octet-stream" and a blank line; a text part stops after
            // name and goes straight to the blank line.
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + _names.get(i) + "\""
                    + (_isFile.get(i) ? "; filename=\"" + _names.get(i) + "\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            out.write(_values.get(i));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter ends in "--"; with no parts the body is only this line.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
