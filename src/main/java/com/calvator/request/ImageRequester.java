/*
 * Fetches an image from a page path on a host and, unless turned off, decodes it into a Swing
 * ImageIcon. run picks the transport: for a server not set to run direct, the bot service is used
 * alone when the host is post-only, or as a fallback after a failed direct request; otherwise only
 * the direct request is made. Both paths fill the shared raw data, timestamp and icon fields, and
 * isSuccess judges the outcome from the icon or, with image creation off, from the raw data.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;
import com.calvator.util.Pair;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;

public class ImageRequester extends Requester
{
    private ImageIcon _icon;
    private String _page;
    /**
     * When false, only raw bytes are kept and isSuccess checks _data instead of _icon.
     */
    private boolean _createImage;
    /**
     * The raw result data.
     */
    private byte[] _data;
    /**
     * Local clock time of a direct fetch, or the time supplied by the bot service; stays 0 if
     * nothing was received.
     */
    private long _time;


    /**
     * Creates an ImageRequester with a URL to point to the image
     * on the server.
     */
    public ImageRequester(Host host, String postURL)
    {
        this(host, postURL, true);
    }

    public ImageRequester(Host host, String postURL, boolean createImage)
    {
        super(host);
        _page = postURL;
        _createImage = createImage;
    }

    /**
     * For subclasses that compute the page afterwards through setPage; the page must be set before
     * run.
     */
    protected ImageRequester(Host host)
    {
        super(host);
        _createImage = true;
    }


    public void setCreateImage(boolean v)
    {
        _createImage = v;
    }


    /**
     * Executes the image request and creates the image
     */
    public void run()
    {
        if(isServer() && !isRunDirect())
        {
            if(getHost().isPostOnly())
            {
                runBotService();
            }
            else
            {
                runDirect();
                // The fallback relies on isSuccess, so with image creation on, a direct fetch
                // whose bytes fail to decode also triggers the bot-service attempt.
                if(!isSuccess())
                    runBotService();
            }
        }
        else
            runDirect();
    }


    private void runDirect()
    {
        HttpResult result = null;
        try
        {
            result = doRequest(_page);

            if(result != null && result.isSuccess())
            {
                _data = result.getResult();
                // Data and time are recorded before the length check, so they are set even when no
                // icon is created.
                _time = System.currentTimeMillis();

                // skip processing the data if this thread was interrupted
                if(!Thread.currentThread().isInterrupted())
                {
                    int contentLength = result.getContentLength();
                    // -1 is accepted as an unknown length; otherwise sizes must match exactly,
                    // e.g. an expected 2048 with 1500 bytes read logs a warning and leaves _icon
                    // null.
                    if(contentLength == -1 || contentLength == _data.length)
                    {
                        if(_createImage)
                        {
                            Toolkit tk = Toolkit.getDefaultToolkit();
                            Image image = tk.createImage(_data, 0, _data.length);
                            _icon = new ImageIcon(image, _page);
                            // a width of -1 means the data could not be decoded
                            if (_icon.getIconWidth() == -1)
                            {
                                _icon = null;
                                LOG.warn(MessageFormat.format("Received corrupt image data: {0}", _page));
                            }
                        }
                    }
                    else
                    {
                        LOG.warn(MessageFormat.format("Did not receive the whole image. Image: {0} Expected: {1} Received: {2}", _page, result.getContentLength(), _data.length));
                    }
                }
            }
        }
        catch(IOException e)
        {
            LOG.warn(MessageFormat.format("Error while reading image: {0}", result.getURL()), e);
        }
        finally
        {
            // Closed on every path, including after an IOException.
            if(result != null)
                result.close();
        }
    }


    private void runBotService()
    {
        // Yields image bytes and a timestamp, or null; a null byte array leaves the icon unset and
        // isSuccess false.
        Pair<byte[],Long> imageData = getBotServiceRequestTransport().getBotImage(this, _page);

        if(imageData != null)
        {
            _data = imageData.first;
            _time = imageData.second;

            if(_data != null)
            {
                if(_createImage)
                {
                    Toolkit tk = Toolkit.getDefaultToolkit();
                    Image image = tk.createImage(_data, 0, _data.length);
                    _icon = new ImageIcon(image, _page);
                    // a width of -1 means the data could not be decoded
                    if (_icon.getIconWidth() == -1)
                    {
                        _icon = null;
                        LOG.warn(MessageFormat.format("Received corrupt image data: {0}", _page));
                    }
                }
            }
        }
    }


    /**
     * With image creation on, bytes that failed to decode count as failure; changing
     * setCreateImage after a run changes this answer without refetching.
     */
    public boolean isSuccess()
    {
        if(_createImage)
        {
            return _icon != null;
        }

        return _data != null;
    }


    public long getTimeStamp()
    {
        return _time;
    }

    public ImageIcon getImageIcon()
    {
        return _icon;
    }


    public byte[] getData()
    {
        return _data;
    }

    public String getPage()
    {
        return _page;
    }


    /**
     * Only affects runs made after the call.
     */
    protected void setPage(String newPage)
    {
        _page = newPage;
    }
}
