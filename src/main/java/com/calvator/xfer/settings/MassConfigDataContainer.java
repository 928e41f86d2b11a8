/*
 * Holds the state of one configuration request to one host: the read or write requester to run
 * against it, the server hosts and ports, a status code from the constants below, progress, error
 * messages and timing. Each constructor takes either a read requester or a write requester and
 * leaves the other null. Every path that stores a non-null requester, constructors and setters
 * alike, sets its request group to the panel key. Status starts at REQUEST_COMPLETE and is changed
 * by setRequestStatus or by mapping an HTTP return code through setRequestStatusFromHttpRC, which
 * also adjusts the queued flag; hasValidData then reads it.
 */
package com.calvator.xfer.settings;

import com.obmenix.isxc.util.Host;
import com.calvator.request.MassConfigSetRequester;
import com.calvator.request.MassConfigWriteRequester;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class MassConfigDataContainer {

    /**
     * Status codes stored in _requestStatus by setRequestStatus and setRequestStatusFromHttpRC;
     * only the four named in hasValidData count as valid data.
     */
    public static final short REQUEST_COMPLETE  = 0x00;
    public static final short REQUEST_PENDING   = 0x01;
    public static final short REQUEST_FAILED    = 0x02;
    public static final short TARGET_READY      = 0x03;
    public static final short TARGET_OFFLINE    = 0x04; //Generic offline!
    public static final short TARGET_OFFLINE_AVAIL = 0x05;
    public static final short TARGET_OFFLINE_NOAVAIL  = 0x06;
    public static final short TARGET_NOT_AUTHORIZED = 0x07;
    public static final short TARGET_REBOOTING  = 0x08;
    public static final short TARGET_NEEDS_UPGRADE = 0x09;
    public static final short TARGET_UP_TO_DATE = 0x0A;
    public static final short TARGET_POST_ONLY = 0x0B;
    public static final short REQUEST_EXECUTING = 0x0D;
    public static final short REQUEST_RETRY = 0x0E;

    private final Host _host;
    private MassConfigSetRequester _readRequester;
    private MassConfigWriteRequester _writeRequester;
    private Host[] _serverHostnames;
    /**
     * Both ports stay -1 until set through their setters.
     */
    private int _httpPort;
    private int _httpsPort;
    private short _requestStatus;
    private Object _extraneousData;
    private int _percentComplete;
    private List<RequestErrorMessage> _errorMsgs;
    private final Object _attribute;
    private final String _panelKey;
    private boolean _jobQueued;
    /**
     * Submit and attempt times stay 0 until set; the class only stores and returns them.
     */
    private long _submitTime;
    private long _attemptTime;
    private String _bot;
    private String _pod;

    /**
     * Delegates to the read-requester constructor, so the write requester starts null, then
     * records the bot and pod ids, which the other constructors leave null.
     */
    public MassConfigDataContainer(String bot, String dev, Host botHost, MassConfigSetRequester reader, String model, Object attr, String panelKey)
    {
        this(botHost, reader, attr, panelKey);
        this._bot = bot;
        this._pod = dev;
    }

    public MassConfigDataContainer(Host botHost, MassConfigSetRequester reader, Object attr, String panelKey)
    {
        _host = botHost;
        _readRequester = reader;
        _writeRequester = null;
        _serverHostnames = null;
        _httpPort = -1;
        _httpsPort = -1;
        _extraneousData = null;
        _percentComplete = 0;
        _requestStatus = REQUEST_COMPLETE;
        _errorMsgs = null;
        _panelKey = panelKey;
        _attribute = attr;
        _jobQueued = false;
        _submitTime = 0l;
        _attemptTime = 0l;

        // Ties the requester to the panel key as its request group; setReadRequester does the
        // same, so a swapped-in requester is grouped the same way.
        if (_readRequester != null)
        {
            _readRequester.setRequestGroup(_panelKey);
        }
    }

    public MassConfigDataContainer(Host botHost, MassConfigWriteRequester writer, Object attr, String panelKey)
    {
        _host = botHost;
        _readRequester = null;
        _writeRequester = writer;
        _serverHostnames = null;
        _httpPort = -1;
        _httpsPort = -1;
        _extraneousData = null;
        _percentComplete = 0;
        _requestStatus = REQUEST_COMPLETE;
        _errorMsgs = null;
        _panelKey = panelKey;
        _attribute = attr;
        _jobQueued = false;
        _submitTime = 0l;
        _attemptTime = 0l;

        if (_writeRequester != null)
        {
            _writeRequester.setRequestGroup(_panelKey);
        }
    }

    /**
     * The list is created on first use, so getRawErrorMessages returns null until a message is
     * appended or a list is set.
     */
    public void appendErrorMessage(String key, Object[] args) {
        if (_errorMsgs == null) {
            _errorMsgs = new ArrayList<RequestErrorMessage>();
        }

        _errorMsgs.add(new RequestErrorMessage(key, args));
    }

    public Host getHost()
    {
        return _host;
    }

    public MassConfigSetRequester getReadRequester()
    {
        return _readRequester;
    }

    public MassConfigWriteRequester getWriteRequester()
    {
        return _writeRequester;
    }

    public void setReadRequester(MassConfigSetRequester readRequester)
    {
        _readRequester = readRequester;

        if (_readRequester != null)
        {
            _readRequester.setRequestGroup(_panelKey);
        }
    }

    public void setWriteRequester(MassConfigWriteRequester writeRequester)
    {
        _writeRequester = writeRequester;

        if (_writeRequester != null)
        {
            _writeRequester.setRequestGroup(_panelKey);
        }
    }

    public Host[] getServerHostnames()
    {
        return _serverHostnames;
    }

    public void setServerHostnames(Host[] serverHostnames)
    {
        _serverHostnames = serverHostnames;
    }

    public int getHTTPPort()
    {
        return _httpPort;
    }

    public void setHTTPPort(int httpPort)
    {
        _httpPort = httpPort;
    }

    public int getHTTPSPort()
    {
        return _httpsPort;
    }

    public void setHTTPSPort(int httpsPort)
    {
        _httpsPort = httpsPort;
    }

    public short getRequestStatus()
    {
        return _requestStatus;
    }

    /**
     * True only for REQUEST_COMPLETE, TARGET_READY, TARGET_POST_ONLY and TARGET_OFFLINE_AVAIL;
     * every other status, including pending, executing and retry, counts as having no valid data.
     */
    public boolean hasValidData() {
        return _requestStatus == REQUEST_COMPLETE ||
                _requestStatus == TARGET_READY ||
                _requestStatus == TARGET_POST_ONLY ||
                _requestStatus == TARGET_OFFLINE_AVAIL;
    }
    public void setRequestStatus(short requestStatus)
    {
        _requestStatus = requestStatus;
    }

    /**
     * Maps a return code to a status, and codes matching no branch, such as 404, leave both the
     * status and the queued flag unchanged. A negative code, 408, 504, 500 or 503 gives
     * TARGET_OFFLINE without touching the queued flag. 401, 403 and 407 give
     * TARGET_NOT_AUTHORIZED, 200 gives REQUEST_COMPLETE and 304 gives REQUEST_FAILED, each of
     * these clearing the queued flag.
     */
    public void setRequestStatusFromHttpRC(int httpRC)
    {
        // 4000, 4001 and 4002 are service-specific codes: accepted, executing and retry
        if (httpRC == 4000)
        {
            _requestStatus = TARGET_READY;
            _jobQueued = true;
        }

        if (httpRC == 4001)
        {
            _requestStatus = REQUEST_EXECUTING;
        }

        // 4000 and 4001 are handled by the separate ifs above, and no branch of this chain matches
        // them, so the status they set stands; for example, 4000 ends as TARGET_READY with the job
        // queued.
        if (httpRC == 4002) {
            _requestStatus = REQUEST_RETRY;
        }
        else if ((httpRC < 0) ||
                (httpRC == HttpURLConnection.HTTP_CLIENT_TIMEOUT) ||
                (httpRC == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) ||
                (httpRC == HttpURLConnection.HTTP_INTERNAL_ERROR) ||
                (httpRC == HttpURLConnection.HTTP_UNAVAILABLE))
        {
            _requestStatus = TARGET_OFFLINE;
        }
        else if ((httpRC == HttpURLConnection.HTTP_UNAUTHORIZED) ||
                (httpRC == HttpURLConnection.HTTP_FORBIDDEN) ||
                (httpRC == HttpURLConnection.HTTP_PROXY_AUTH))
        {
            _requestStatus = TARGET_NOT_AUTHORIZED;
            _jobQueued = false;
        }
        else if (httpRC == HttpURLConnection.HTTP_OK)
        {
            _requestStatus = REQUEST_COMPLETE; // Successful
            _jobQueued = false;
        }
        else if (httpRC == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            _requestStatus = REQUEST_FAILED;
            _jobQueued = false;
        }
    }

    public Object getExtraneousData()
    {
        return _extraneousData;
    }

    public void setExtraneousData(Object object)
    {
        _extraneousData = object;
    }

    public int getPercentComplete()
    {
        return _percentComplete;
    }

    public void setPercentComplete(int percent)
    {
        _percentComplete = percent;
    }

    public List<RequestErrorMessage> getRawErrorMessages()
    {
        return _errorMsgs;
    }

    /**
     * Replaces the list outright; passing null returns to the state before any message, and the
     * next append starts a new list.
     */
    public void setRawErrorMessages(List<RequestErrorMessage> msgs)
    {
        _errorMsgs = msgs;
    }

    private static class RequestErrorMessage
    {
        private final String _key;
        private final Object[] _args;

        RequestErrorMessage(String key, Object[] args)
        {
            _key = key;
            _args = args;
        }
    }

    public Object getAttribute()
    {
        return _attribute;
    }

    public String getPanelKey()
    {
        return _panelKey;
    }

    public void setJobQueued(boolean jobQueued)
    {
        _jobQueued = jobQueued;
    }

    public boolean isJobQueued()
    {
        return _jobQueued;
    }

    public void setSubmitTime(long submitTime)
    {
        _submitTime = submitTime;
    }

    public long getSubmitTime()
    {
        return _submitTime;
    }

    public void setAttemptTime(long attemptTime)
    {
        _attemptTime = attemptTime;
    }

    public long getAttemptTime()
    {
        return _attemptTime;
    }

    public String getBotId()
    {
        return _bot;
    }

    public void setBotId(String bot)
    {
        this._bot = bot;
    }

    public String getPodId()
    {
        return _pod;
    }

    public void setPodId(String pod)
    {
        this._pod = pod;
    }
}
