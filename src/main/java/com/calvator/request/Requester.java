package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.Http;
import com.calvator.net.url.HttpError;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.net.url.HttpUtils;
import com.calvator.net.url.IAbortableClient;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.util.Pair;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A Requester represents an action to be taken on a device. The <code>Requester</code> has the
 * following responsibilities:
 * <ul>
 * <li>Execute the action</li>
 * <li>Parse the response from the device</li>
 * <li>Provide access to the data</li>
 * </ul>
 * In cases where the Requester is run asynchronously, it is the UI's responsibility to provide
 * appropriate synchronization around the interaction with the Requester.
 * <p />
 * Note: a client should call <code>close()</code> when it is finished interacting with a
 * <code>Requester</code>. This helps to ensure that memory is freed appropriately. <i>For example,
 * a Requester may be finished performing work, and an analyzer is complete interacting with it.
 * However, the <code>Requester</code> may still hold onto buffers used for the request. Calling 
 * <code>close()</code> would imply that this memory could be freed. </i>
 * <p />
 */
public abstract class Requester implements Runnable {
    
    protected static final Logger LOG = Logger.getLogger(Requester.class);

    /**
     * Shared by all requesters. It is used whenever the bot service transport is absent or
     * bypassed.
     */
    private static final RequestTransport DIRECT_TRANSPORT = new DirectRequestTransport();
    /**
     * Static, so setting it switches every requester in the JVM into server mode. isServer() only
     * checks that it is non-null.
     */
    private static RequestTransport _botServiceTransport;

    public static RequestTransport getBotServiceRequestTransport() {
        return _botServiceTransport;
    }

    public static void setBotServiceRequestTransport(RequestTransport transport) {
        _botServiceTransport = transport;
    }
    
    public static boolean isServer() {
        return _botServiceTransport != null;
    }
    
    private Host _host;
    private boolean _forceAuth;
    // sentinel meaning the return code has not been determined yet
    private int _urlReturnCode = -72799;
    private String _requestKey = null;
    private String _requestGroup = null;
    protected int _botJobId;
    protected int _parentJobId;
    private boolean _isClosed;
    private boolean _runDirect;
    private int _timeout;
    private boolean _queueConfigJob;
    private boolean _willReboot;
    private boolean _reportResults;
    private List<Pair<String, byte[]>> _extraArgs;

    /**
     * Constructs the Requester instance for the specified <code>host</code>.
     * 
     * @param host
     *            the <code>Host</code> that this <code>Requester</code> will interact with.
     */
    protected Requester(Host host) {
        _host = host;
        _isClosed = false;
        _runDirect = false;
        // -1 means no timeout is applied to the hints, because only values >= 0 are passed on.
        _timeout = -1;
        _forceAuth = false;
        _parentJobId = -1;
        _queueConfigJob = false;
        _reportResults = true;
    }

    /**
     * Calling this method informs the <code>Requester</code> that it should begin to free memory
     * associated with the <code>Requester</code>. Derived classes <i>should</i> override this
     * method, but it is imperative that derived classes invoke <code>close()</code> on their
     * parents.
     * <p />
     * Typically, derived classes should free data members that contain large buffers, e.g. array of
     * bytes, xml dom, etc.
     */
    public void close() {
        // Marks the requester closed first, then stops any running client, then releases the last
        // result.
        _isClosed = true;
        abort();
        if (_result != null) {
            _result.close();
        }
    }

    public boolean isClosed() {
        return _isClosed;
    }

    /**
     * Getter for the <code>Host</code> to which this <code>Requester</code> is associated.
     * 
     * @return The host to which this <code>Requester</code> is associated.
     */
    public Host getHost() {
        return _host;
    }

    public void setHost(Host host) {
        _host = host;
    }

    public abstract void run();

    /**
     * Gets whether the <code>Requester</code> successfully retrieved results from the host.
     * 
     * @return true indicating there are results, or false otherwise
     */
    public abstract boolean isSuccess();

    public boolean isHttpOk() {
        // An aborted request never counts as OK, even if it finished with 200.
        return _result != null && getURLReturnCode() == HttpURLConnection.HTTP_OK && !isAborted;
    }

    protected transient volatile HttpResult _result;

    protected Throwable problem;

    public Throwable getProblem() {
        return problem;
    }

    protected void setProblem(Exception e) {
        problem = e;
    }

    public HttpError getHttpError() {
        String info;
        String infoKey;
        Object[] infoArgs;

        // -1 is reported as a timeout. Every other code, including -2 for "no result", gets the
        // generic HTTP error text.
        if (getURLReturnCode() == -1) {
            infoKey = "requester.error.timeout";
            infoArgs = null;
            info = "Timeout occurred. Reducing the work-load on the management device may correct the problem. Consult the User's Guide for more information regarding maintaining an appropriate work-load on your management device.";
        } else {
            infoKey = "requester.error.http";
            infoArgs = new Object[] { getURLReturnCode(), HttpUtils.getURLReturnCodeString(getURLReturnCode()) };
            info = MessageFormat.format("HTTP error: {0}, {1}", infoArgs);
        }
        return new HttpError(getHttpErrorMemo(info, infoKey, infoArgs));
    }

    /**
     * Subclasses override this to give a device-specific message. The base message names the
     * requester class.
     */
    protected Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs) {
        String msgKey = "requester.error";
        Object[] msgArgs = new Object[] { getClass().getName() };
        String msg = MessageFormat.format("Unable to handle request: {0}", msgArgs);
        return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
    }

    public String getProblemDetailsForLog() {
        return null;
    }

    public String getHttpUser() {
        return _result != null ? _result.getUser() : null;
    }

    public int getURLReturnCode() {
        // The first read after a request is cached, and each new request clears it. Read before any
        // request, it gives -2.
        if (_urlReturnCode == -72799) {
            _urlReturnCode = _result != null ? _result.getURLReturnCode() : -2;
        }
        return _urlReturnCode;
    }

    public void setURLReturnCode(int returnCode) {
        _urlReturnCode = returnCode;
    }

    /**
     * Query if this request should be done as a priviledged user. This is mostly used on Raptor
     * devices that have information that is protected behind user accounts/passwords, Also Raptor
     * devices provide information on security settings when authenticated as any logged in user
     * (not just priviledged users).
     * 
     * @return true if the needs to be done as a priviledged user
     */
    public boolean isForceAuthentication() {
        return _forceAuth;
    }

    /**
     * Set whether or not this request request should be done as a priviledged user. See the comments
     * of {@link #isForceAuthentication()} for more details.
     */
    public void setForceAuthentication(boolean forceAuth) {
        _forceAuth = forceAuth;
    }

    /**
     * A malformed URL is swallowed and null returned, so callers must null-check the result.
     */
    protected HttpResult doRequest(String page) {
        try {
            // Page requests go direct by default. Only doRequest(page, false) uses the bot service
            // transport.
            return doRequest(false, page, null, true);
        } catch (MalformedURLException e) {
            return null;
        }
    }
    
    protected HttpResult doRequest(String page, boolean direct) {
        try {
            return doRequest(false, page, null, direct);
        } catch (MalformedURLException e) {
            return null;
        }
    }
    
    protected HttpResult doRequest(boolean post, String page, String args) throws MalformedURLException {
        return doRequest(post, page, args, true);
    }

    protected HttpResult doRequest(boolean post, String page, String args, boolean direct) throws MalformedURLException {
        _urlReturnCode = -72799;
        if (direct) {
            _result = DIRECT_TRANSPORT.doRequest(this, post, page, args);
        } else {
            // Precondition: with direct false, the bot service transport must be set, or this
            // throws NullPointerException.
            _result = _botServiceTransport.doRequest(this, post, page, args);
        }
        return _result;
    }

    /**
     * Executes an xml query given the specified <code>request</code>.
     * 
     * @param request
     *            the xml query
     * @return an HttpResult
     */
    protected HttpResult doXmlQuery(String request) {
        return _result = doXmlRequest(true, request);
    }

    /**
     * Executes an xml write given the specified <code>request</code>.
     * 
     * @param request
     *            the xml write
     * @return an HttpResult
     */
    protected HttpResult doXmlWrite(String request) {
        return _result = doXmlRequest(false, request);
    }

    private HttpResult doXmlRequest(boolean query, String request) {
        // XML requests choose their transport through getRequestTransport(), not the direct flag
        // used for page requests.
        RequestTransport transport = getRequestTransport();
        _urlReturnCode = -72799;
        return _result = transport.doXmlRequest(this, query, request);
    }

    public RequestTransport getRequestTransport() {
        // Only use the _botServiceTransport when it exists, running directly was not
        // requested and the host is not the local host
        if (_botServiceTransport != null && !_runDirect && _host != null && !_host.isLocalHost()) {
            return _botServiceTransport;
        }
        return DIRECT_TRANSPORT;
    }

    protected HttpHints createHttpHintsForXmlRequest(boolean query, String request) {
        HttpHints hints = null;
        String cgi;
        if (_forceAuth) {
            // Forced authentication switches to the ".priv" variants of both CGIs.
            cgi = query ? "/xmlQuery.priv" : "/xmlWrite.priv";
        } else {
            cgi = query ? "/xmlQuery" : "/xmlWrite";
        }
        try {
            hints = new HttpHints(createURL(cgi));
            // A timeout of 0 is passed through; only negative values keep the hints' default.
            if (_timeout >= 0) {
                hints.setTimeout(_timeout);
            }
            hints.setMode((short) 1);
            if (query) {
                hints.addParameter("QUERY", request);
            } else {
                hints.addParameter("WRITE", request);
            }

        } catch (MalformedURLException e) {
            // hints stays null
        }

        // Null when no URL could be built, either because the host is null or the URL is
        // malformed. Callers must check for it.
        return hints;
    }

    // volatile, as cancel() aborts and closes from another thread
    private volatile IAbortableClient client;
    // transient; assumed false if it doesn't exist after deserialization
    private transient volatile boolean isAborted;

    /**
     * Sends request using the HttpHints provided.
     * 
     * @param hints
     *            The hints to use when sending the request.
     * @return the result of the request
     */
    protected HttpResult doRequest(HttpHints hints) {
        // Kept so abort() can stop it. Only this overload sets client, so abort() has no client to
        // act on for transport-based requests.
        client = Http.createClient(hints);
        _urlReturnCode = -72799;
        _result = Http.runClient(client);
        return _result;
    }

    /**
     * Aborts the currently running client if one exists. This is used when you want to run a
     * request to cancel it before it is done. Otherwise, a large request could keep executing and
     * waste time before finishing.
     */
    public void abort() {
        if (client != null) {
            isAborted = true;
            client.abort();
        }
    }

    /**
     * Cancels the running request. This will abort the request and close any resources held by the
     * request. A separate thread is used to do the close which should prevent any clean up from
     * blocking the current thread. Use this to provide a cancel button in the UI.
     */
    public void cancel() {
        // close() runs on a new thread, so cancel() returns before closing finishes.
        Thread t = new Thread("Cancel Thread for requester:" + getClass()) {
            public void run() {
                Requester.this.close();
            }
        };
        t.start();
    }

    /**
     * Creates a URL for the specified <code>page</code> using this <code>Requester</code>'s
     * <code>Host</code>.
     * 
     * @param page
     *            the page, e.g. dbquery.dyn
     * @return the new <code>URL</code> instance.
     * @throws MalformedURLException
     */
    protected URL createURL(String page) throws MalformedURLException {
        // A null host raises MalformedURLException, so callers handle it the same way as a bad
        // URL.
        if (_host != null) {
            try {
                return _host.createURL(page);
            } catch (MalformedURLException e) {
                // The string form of the URL is logged before the exception is rethrown.
                LOG.warn(MessageFormat.format("URL is malformed: {0}", _host
                        .createURLAsString(page)), e);
                throw e;
            }
        } else {
            throw new MalformedURLException("Host cannot be null");
        }
    }

    public int getFlags() {
        int flags = 0;
        if (_queueConfigJob) {
            // Bit 1 marks a queued config job and bit 2 a reboot; for example, both together give
            // 3.
            flags |= 1;
        }
        if (_willReboot) {
            flags |= 2;
        }
        return flags;
    }

    public int getTimeout() {
        return _timeout;
    }
    
    public void setTimeout(int timeout) {
        _timeout = timeout;
    }

    /**
     * Gets the HttpResutlt from the last request. May return null if no request has been issued yet.
     * 
     */
    public HttpResult getHttpResult() {
        return _result;
    }

    /**
     * Convenience method that allows the user to override the default request methodology. In some
     * cases, it may be beneficial to cause a script to be run directly on a raptor vs. sending the
     * request to the appserver for handling.
     * 
     * @param runDirect
     *            Set to true to override the default behavior and send the requester that will run
     *            based on the default behavior
     */
    public void setRunDirect(boolean runDirect) {
        _runDirect = runDirect;
    }

    public boolean isRunDirect() {
        return _runDirect;
    }

    public void setRequestKey(String requestKey) {
        this._requestKey = requestKey;
    }

    public String getRequestKey() {
        // Default the request key to the host's bot id
        if (_requestKey == null) {
            // Lazily defaults to the host's bot id. It throws NullPointerException if no key was
            // set and the host is null. Once defaulted, a later setHost does not change it.
            _requestKey = _host.getBotId();
        }
        return _requestKey;
    }

    /**
     * Gets the current request group. This is used to help bundle a group of requests together that
     * are all done in parrallel.
     * 
     * @return The request group or null for no group.
     */
    public String getRequestGroup() {
        return _requestGroup;
    }

    /**
     * Sets the requestGroup. The requestGroup is used to bundle different requests into a consistent
     * group. Requests that are done as part of a group are processed in parrallel.
     * 
     * @param requestGroup
     *            The request group to use or null for no group.
     */
    public void setRequestGroup(String requestGroup) {
        _requestGroup = requestGroup;
    }

    public int getJobId() {
        return _botJobId;
    }

    public void setJobId(int id) {
        _botJobId = id;
    }

    public int getParentJobId() {
        return _parentJobId;
    }

    public void setParentJobId(int parentJobId) {
        _parentJobId = parentJobId;
    }

    public void setQueueConfigJob(boolean queueConfigJob) {
        _queueConfigJob = queueConfigJob;
    }

    public boolean willQueueConfigJob() {
        return _queueConfigJob;
    }

    public void setWillReboot(boolean willReboot) {
        _willReboot = willReboot;
    }

    public boolean reportResults() {
        return _reportResults;
    }

    /**
     * When set to true, adds this job to the list of jobs to be displayed to the user once
     * submitted. For jobs that are designed to be used quietly, with no need for the user to know
     * the job is going, set to false.
     * 
     * @param reportResults
     */
    public void setReportResults(boolean reportResults) {
        _reportResults = reportResults;
    }

    public void addExtraJobArg(String argName, byte[] argValue) {
        if (_extraArgs == null) {
            // The list is created lazily, so getExtraArgs() returns null, not an empty array,
            // until an argument is added.
            _extraArgs = new ArrayList<Pair<String,byte[]>>();
        }
        _extraArgs.add(new Pair<String, byte[]>(argName, argValue));
    }
    
    public Pair<?, ?>[] getExtraArgs() {
        Pair<?, ?>[] args = null;
        if (_extraArgs != null) {
            // Returns a new array on each call; changing it does not change the stored list.
            args = _extraArgs.toArray(new Pair[_extraArgs.size()]);
        }
        return args;
    }
    
}
