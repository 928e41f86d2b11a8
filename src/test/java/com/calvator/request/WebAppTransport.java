package com.calvator.request;

import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.util.Pair;
import com.obmenix.isxc.util.Host;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The RequestTransport of a calling web application, as such an application writes it: it notes
 * the page of each request a Requester hands it, forwards the request to the device that it
 * reaches the bot at, and queues upload jobs (answering 4000, queued).
 */
class WebAppTransport implements RequestTransport
{
    /** The pages handed over, in order; "xmlQuery", "xmlWrite" and "model" for those calls. */
    final List<String> pages = new ArrayList<String>();
    /** The extra arguments of each upload job queued. */
    final List<Pair<?, ?>[]> uploads = new ArrayList<Pair<?, ?>[]>();

    private final Host _device;
    private final String _model;

    /**
     * @param device where the application reaches the bot
     * @param model the bot's model, as the application knows it
     */
    WebAppTransport(Host device, String model)
    {
        _device = device;
        _model = model;
    }

    public HttpResult doXmlRequest(Requester requester, boolean isQuery, String request)
    {
        pages.add(isQuery ? "xmlQuery" : "xmlWrite");
        HttpHints hints = hints(isQuery ? "/xmlQuery" : "/xmlWrite", true);
        hints.addParameter(isQuery ? "QUERY" : "WRITE", request);
        return Http.execute(hints);
    }

    public HttpResult doRequest(Requester r, boolean post, String page, String args)
    {
        pages.add(page);
        HttpHints hints = hints(page, post);
        hints.setQuery(args);
        return Http.execute(hints);
    }

    /** The time of the bot's stored configuration. */
    static final long CONFIG_TIME = 1700000000000L;

    public long getBotConfigTime(Requester rawBotRequester)
    {
        pages.add("configTime");
        return CONFIG_TIME;
    }

    public Pair<byte[], Long> getBotImage(Requester request, String idStr)
    {
        pages.add(idStr);
        HttpResult result = Http.execute(hints(idStr, false));
        try
        {
            return result.isSuccess() ? new Pair<byte[], Long>(result.getResult(), System.currentTimeMillis()) : null;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            result.close();
        }
    }

    public HttpResult addFileUploadBotJob(String requestKey, String fileName, Pair<?, ?>[] extraArgs, String jobName, String description, String contentType)
    {
        pages.add(fileName);
        uploads.add(extraArgs);
        return new HttpResult(null, 4000) {
            public boolean cannotConnect()
            {
                return false;
            }

            public boolean isBadCertificate()
            {
                return false;
            }

            public InputStream getInputStream()
            {
                return new ByteArrayInputStream(new byte[0]);
            }

            public int getContentLength()
            {
                return 0;
            }

            public String getUser()
            {
                return null;
            }

            public void close()
            {
            }
        };
    }

    public String getBotModel(Requester rawBotRequester)
    {
        pages.add("model");
        return _model;
    }

    private HttpHints hints(String page, boolean post)
    {
        try
        {
            HttpHints hints = new HttpHints(_device.createURL(page));
            hints.setMode(post ? (short) 1 : (short) 0);
            return hints;
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
