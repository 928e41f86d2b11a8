/*
 * Sends HTTP and HTTPS requests through one shared Apache Commons HttpClient. Each request's hints
 * become a GET or POST, a host protocol and a proxy or SOCKS route are chosen, and the outcome is
 * stored as an HttpResult before the listener is notified. A static block sets up the pooled
 * connection manager, preemptive authentication and the https protocol, and reregisters that
 * protocol whenever the keystore changes. Credentials live in the shared client state and are
 * added or removed statically, while per-request hints may supply their own. performExec records
 * the running method so abort can cancel it, and failures map to negative result codes.
 */
package com.calvator.net.url;

import com.calvator.ssl.KeyStoreEvent;
import com.calvator.ssl.KeyStoreListener;
import com.calvator.ssl.SSL;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.log4j.Logger;

public class CommonsHttpClient extends HttpImpl implements IAbortableClient {

    private static final Logger LOGGER = Logger.getLogger(CommonsHttpClient.class);

    private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

    // This is thread-safe so we can use a static member.
    private final static HttpClient HTTP_CLIENT;

    /**
     * The default time to wait, in milliseconds, when attempting to connect to a resource
     */
    protected static int _defaultConnectTimeout = 30000;
    
    /**
     * The default time to wait, in milliseconds, when waiting for a packet on an opened socket
     */
    protected static int _defaultSocketTimeout = 60000;

    /**
     * Set by performExec on both success and failure. It is null until a request has run.
     */
    private HttpResult _result;

    /**
     * Assigned just before execution and still set to the last method after performExec returns.
     */
    private HttpMethodBase executingMethod;

    static {
        // Pool of 32 connections per host and 256 overall. The timeout fields are declared above
        // this block, so they already hold 30000 and 60000 here. Later, only the connect timeout
        // is pushed to the pool, by setDefaultTimeout.
        MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();

        connectionManager.getParams().setDefaultMaxConnectionsPerHost(32);
        connectionManager.getParams().setMaxTotalConnections(256);
        connectionManager.getParams().setConnectionTimeout(_defaultConnectTimeout);
        connectionManager.getParams().setSoTimeout(_defaultSocketTimeout);

        HTTP_CLIENT = new HttpClient(connectionManager);
        // removeAuthentication casts the client state to CommonsHttpState, so this state type must
        // stay in place.
        HTTP_CLIENT.setState(new CommonsHttpState());
        // Preemptive authentication sends basic credentials with the first request instead of
        // waiting for a 401 challenge.
        HTTP_CLIENT.getParams().setAuthenticationPreemptive(true);

        try {
            // Registration at class load must succeed. An SSLException is rethrown as an Error, so
            // class initialization fails.
            registerProtocol();
            
            // On each keystore change registration runs again, and an SSLException there is only
            // logged, not thrown.
            KeyStoreListener l = new KeyStoreListener() {
                public void keyStoreEvent(KeyStoreEvent ev) {
                    // Keystore has changed, so we have to reregister the 
                    // protocol.
                    
                    try {
                        registerProtocol();
                    } catch (SSLException e) {
                        LOGGER.error("Error registering protocol", e); //$NON-NLS-1$
                    }
                }
            };
            SSL.addKeyStoreListener(l);
        } catch (SSLException e) {
            throw new Error(e);
        }
    }
    
    /**
     * Sets the client-wide credentials provider, used by requests that carry no credentials of their own.
     */
    static void setCredentialsProvider(CredentialsProvider provider) {        
        // Stored as a client parameter. addAuthentication falls back to it for requests whose
        // hints carry no user.
        HTTP_CLIENT.getParams().setParameter(CredentialsProvider.PROVIDER, provider);
    }
    
    /**
     * Registers https on port 443 in the JVM-wide Protocol registry, and only when https is
     * missing or not backed by an SSLProtocolSocketFactory. The factory is picked in this order:
     * one built from Http's custom trust manager, then SSL's default factory, then the JVM
     * default.
     */
    protected static void registerProtocol() throws SSLException {
        try {
            // Asking for an unregistered scheme makes getProtocol throw IllegalStateException. The
            // empty catch below treats that the same as a null result and falls through to
            // registration.
            Protocol protocol = Protocol.getProtocol("https"); //$NON-NLS-1$
                
            if (protocol == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Registering https protocol; no protocol previously registered"); //$NON-NLS-1$
                }
            } else if (protocol.getSocketFactory() instanceof SSLProtocolSocketFactory) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Not registering https protocol; using existing: " + protocol.getSocketFactory().getClass()); //$NON-NLS-1$
                }
                
                // An existing SSLProtocolSocketFactory-backed protocol is kept as it is, and no
                // new factory is built.
                return;
            }
        } catch (IllegalStateException e) {
        }
        
        SSLSocketFactory factory;

        if (Http.getTrustManager() != null) {
            // Check for custom trust manager
            factory = SSL.createSocketFactory(Http.getTrustManager());
        } else if (SSL.getDefaultSocketFactory() != null) {
            factory = SSL.getDefaultSocketFactory();
        } else {
            // The cast is needed because SSLSocketFactory.getDefault is declared to return a plain
            // SocketFactory.
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }

        LOGGER.info("Registering https protocol with SSLSocketFactory of type: " + factory.getClass().getName()); //$NON-NLS-1$
        
        // Protocol registration is static, so this replaces the https protocol for every
        // HttpClient in the JVM.
        Protocol.registerProtocol("https", //$NON-NLS-1$
                                  new Protocol("https", //$NON-NLS-1$
                                               new SSLProtocolSocketFactory(factory), 443));
    }
    
    public static int getDefaultTimeout() {
    	// Returns the connect timeout only; the socket timeout default has no getter here.
    	return _defaultConnectTimeout;
    }
    
    /** Set the default connection timeout for outgoing requests
     * 
     * @param timeout in milliseconds
     */
    public static void setDefaultTimeout(int timeout) {
        // Updates both the static field and the shared pool, so new connections use the new value.
        // Per-method socket timeouts are not affected.
        _defaultConnectTimeout = timeout;
        HTTP_CLIENT.getHttpConnectionManager().getParams().setConnectionTimeout(_defaultConnectTimeout);
    }

    /**
     * Add Authentication credentials for a realm.
     * @param aHost The host name for the realm. Use '' for any host.
     * @param aPort The host port for the realm. Use -1 for any port.
     * @param aRealm The realm the credentials apply to. Use '' for any realm.
     * @param aUser The user name.
     * @param aPassword The user's pass word.
     */
    public static void addAuthentication( String aHost, int aPort, 
    		String aRealm, String aUser, String aPassword ) {
    	
    	// Credentials are keyed by host, port and realm. A later call with the same scope replaces
    	// the earlier pair.
    	HTTP_CLIENT.getState().setCredentials( new AuthScope( aHost, aPort, aRealm ), 
    			new UsernamePasswordCredentials( aUser, aPassword ) );
    }
    
    /**
     * Remove Authentication credentials for a host and port.
     * @param aHost The host name for the realm. Use '' for any host.
     * @param aPort The host port for the realm. Use -1 for any port.
     */
    public static void removeAuthentication( String aHost, int aPort ) {
        // Removal matches on host and port only, and depends on the CommonsHttpState installed in
        // the static block.
        CommonsHttpState state = (CommonsHttpState)HTTP_CLIENT.getState();
        state.removeCredentials(aHost, aPort);
    }

    @Override
    public HttpResult getResult() {
        return _result;
    }
    
    protected CommonsHttpClient(HttpHints h) {
        super(h);
    }

    @Override
    public void abort() {
        // The null check covers an abort that arrives before any request has started.
        if (executingMethod != null){
            executingMethod.abort();
        }
    }
    
    @Override
    protected void performExec() {
        // -2 stays as the code when the exception is neither interrupted I/O nor SSL. The catch
        // sets -1 and -3, and on success rc holds the HTTP status.
        int rc = -2;

        try {
            URL url = hints.getURL();
            boolean isSSL = "https".equals(url.getProtocol()); //$NON-NLS-1$
            String host = url.getHost();
            // Stored in the field before execution, so abort can reach it while executeMethod
            // blocks.
            executingMethod = createHttpMethod(isSSL);

            // Set Request Credentials to decode user name and password with UTF-8 handling instead of
            // default iso-8859-1
            executingMethod.getParams().setCredentialCharset(ENCODING);

            HostConfiguration config = new HostConfiguration();
            Protocol protocol = null;
            
            // A socket factory in the hints overrides the registered https protocol for this
            // request only. The port is the URL's, or else its scheme default, e.g. 443 for an
            // https URL with no port.
            SSLSocketFactory sf = hints.getSSLSocketFactory();
           
            if (sf != null) {
                protocol = new Protocol("https", //$NON-NLS-1$
                                        new SSLProtocolSocketFactory(sf),
                                        (url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
            }

            // For proxied hosts, a non-empty HTTP proxy host wins. Otherwise the connection goes
            // through a SOCKS factory wrapped around either the registered protocol's factory or
            // the per-request SSL factory.
            if (Http.isProxied(host)) {

                if (!Http.getProxyHost().isEmpty()) {
                    config.setProxy(Http.getProxyHost(), Http.getProxyPort());
                }
                else if (protocol == null) {
                    protocol = new Protocol(url.getProtocol(), 
                                            new SocksProtocolSocketFactory(Http.getSocksHost(), Http.getSocksPort(), Protocol.getProtocol(url.getProtocol()).getSocketFactory()),
                                            (url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
                } else {
                    protocol = new Protocol(url.getProtocol(), 
                                            new SocksProtocolSocketFactory(Http.getSocksHost(), Http.getSocksPort(), protocol.getSocketFactory()),
                                            (url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
                }
            }
            
            // A host that is not proxied and has no factory in its hints uses the protocol
            // registered for the URL scheme.
            if (protocol == null) {
                protocol = Protocol.getProtocol(url.getProtocol()); // Use default protocol for host:port combination.
            }
            
            // url.getPort() may be -1 here. HostConfiguration then uses the protocol's default
            // port.
            config.setHost(host, url.getPort(), protocol);            

            // The host name holder is set only around the call and cleared in finally, so a failed
            // request leaves no old name for the next verification.
            if (isSSL && Http.getTrustManager() != null) {
                // Save the host name for the HostNameVerifier if using custom trust manager
                CommonsHostNameHolder.setHostName(host);

                try {
                    rc = HTTP_CLIENT.executeMethod(config, executingMethod);
                }
                finally {
                    CommonsHostNameHolder.setHostName(null);
                }
            } else {
                rc = HTTP_CLIENT.executeMethod(config, executingMethod);
            }

            // The user reported is the one stored in the shared state for this host, not the user
            // given in the hints.
            _result = new CommonsHttpResult(hints, rc, executingMethod, getUser(executingMethod, host));
        }
        catch (Exception e) {

            // SocketTimeoutException extends InterruptedIOException, so timeouts as well as
            // interruptions give -1.
            if (e instanceof InterruptedIOException) {
                rc = -1;
            } else if (e instanceof SSLException) {
                rc = -3;
            }
            
            _result = new CommonsHttpResult(hints, rc, e);
        }

        // Runs after _result is set on both the success and the failure path.
        notifyListener();
    }

    private String getUser(HttpMethodBase method, String host) {
        String user = null;

        // Port -1 asks for credentials that match this host on any port. HttpState returns its
        // best match among the stored scopes.
        AuthScope scope = new AuthScope(host, -1);
        Credentials credentials = HTTP_CLIENT.getState().getCredentials(scope);

        if (credentials instanceof UsernamePasswordCredentials) {
            user = ((UsernamePasswordCredentials)credentials).getUserName();
        }

        return user;
    }

    /**
     * A request object in the hints gives an upload POST carrying it. Otherwise mode 0 gives a GET
     * and any other mode gives a form POST. Only the URL path goes into the method; host and port
     * come from the HostConfiguration in performExec.
     */
    private HttpMethodBase createHttpMethod(boolean isSSL) {
        URL url = hints.getURL();
        HttpRequest request = hints.getHttpRequest();
        HttpMethodBase method;
        
        if (request != null) {
            PostMethod post = new CustomPostMethod(url.getPath());
            
            post.setRequestEntity(new FileUploadRequestEntity(request));
            
            method = post;
        } else {
            NameValuePair[] params = hints.getParameters();
            String query = hints.getQuery();
            
            if (hints.getMode() == 0) {
                method = new CustomGetMethod(url.getPath());

                if (params != null) {
                    // Encoded parameters take priority over both the hints' query and the URL
                    // query. For example, a=1 and b=x y become a=1&b=x+y.
                    query = EncodingUtil.formUrlEncode(params, ENCODING);
                } else if (query == null) {
                    query = url.getQuery();
                }
                
                method.setQueryString(query);
            } else {
                method = new CustomPostMethod(url.getPath());
                
                // In POST mode the parameters go into the body, or else the query does; with
                // neither, the URL's own query stays on the request line.
                if (params != null) {
                    PostMethod post = (PostMethod)method;

                    for (NameValuePair param: params) {
                        post.addParameter(param);
                    }
                } else if (query == null) {
                    query = url.getQuery();
                    method.setQueryString(query);
                } else {
                    ((PostMethod)method).setRequestEntity(new ByteArrayRequestEntity(EncodingUtil.getBytes(query, ENCODING)));
                }
            }
            
            // The form Content-Type goes on both the GETs and the POSTs built from hints. The
            // upload POST instead takes its type from its request entity.
            method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Redirects are not followed, so a 3xx response reaches the result unchanged.
        method.setFollowRedirects(false);

        addAuthentication(method);
        addLocale(method);
        addTimeout(method, hints);
        
        if (!hints.getURL().getHost().startsWith("127.0.0.1")) { //$NON-NLS-1$
            method.setRequestHeader("Accept-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // Don't use compression for localhost traffic.
            method.removeRequestHeader("Accept-Encoding"); //$NON-NLS-1$
        }
        
        // Set Request Credentials to encode user name and password with UTF-8 handling instead of
        // default iso-8859-1
        method.getParams().setCredentialCharset(ENCODING);
        
        return method;
    }

    private void addAuthentication(HttpMethodBase method) {
        CredentialsProvider provider;

        if (hints.getUser() != null) {
            // If credentials are set in the request, let handle the authentication
            provider = new CustomCredentialsProvider(hints);
        } else {
            // Fall back to the client-wide credentials provider
            provider = (CredentialsProvider)HTTP_CLIENT.getParams().getParameter(CredentialsProvider.PROVIDER);
        }
        
        if (provider != null) {
            // Set the credentials provider in the request's HttpParams
            method.getParams().setParameter(CredentialsProvider.PROVIDER, provider);
        }
    }
    
    private void addLocale(HttpMethodBase method) {
        Locale locale = hints.getLocale();
        String header;

        // A missing locale defaults to US, giving en-US. A locale with no country, such as French,
        // gives just fr.
        if (locale == null) {
            locale = Locale.US;
        }

        if (locale.getCountry().length() > 0) {
            header = locale.getLanguage() + '-' + locale.getCountry();
        } else {
            header = locale.getLanguage();
        }

        method.setRequestHeader("Accept-Language", header); //$NON-NLS-1$
    }

    private void addTimeout(HttpMethodBase method, HttpHints hints) {
        int timeout = hints.getTimeout();
        
        // Zero is passed through, and for a socket it means waiting without limit. Only negative
        // values fall back to the 60000 ms default.
        if (timeout >= 0) {
            method.getParams().setSoTimeout(timeout);
        } else {
            method.getParams().setSoTimeout(_defaultSocketTimeout);
        }
    }

    /**
     * Streams the hints' HttpRequest as the POST body. isRepeatable returning true lets HttpClient
     * write it again when a request is retried, for example after an authentication challenge.
     */
    private static class FileUploadRequestEntity implements RequestEntity {
        private final HttpRequest _request;
        
        FileUploadRequestEntity(HttpRequest request) {
            _request = request;
        }

        @Override
        public void writeRequest(OutputStream out) throws IOException {
            _request.write(out);
        }
        
        @Override
        public boolean isRepeatable() {
            return true;
        }
        
        @Override
        public long getContentLength() {
            // The length and type come straight from the request object, so they must agree with
            // what write produces.
            return _request.getContentLength();
        }
        
        @Override
        public String getContentType() {
            return _request.getContentType();
        }
    }
    
    /**
     * Returns the hints' user and password for any scheme, host, port and proxy flag alike.
     */
    private static class CustomCredentialsProvider implements CredentialsProvider {
        private final HttpHints _hints;

        CustomCredentialsProvider(HttpHints hints) {
            _hints = hints;
        }
        
        @Override
        public Credentials getCredentials(AuthScheme authscheme, String host, int port, boolean proxy) 
                throws CredentialsNotAvailableException {

            return new UsernamePasswordCredentials(_hints.getUser(), _hints.getPassword());
        }
    }
    
    /**
     * Keeps a 401 response whose read failed as a normal response. When the server sends gzip
     * Content-Encoding, it wraps the body stream so callers read it decompressed.
     */
    private static class CustomPostMethod extends PostMethod {

        CustomPostMethod(String uri) {
            super(uri);
        }
        
        @Override
        protected void readResponse(HttpState state, HttpConnection conn) throws IOException, HttpException {
            // Suppress a read failure when the status code is 401
            try {
                super.readResponse(state, conn);
            } catch (IOException ex) {
                // Rethrows when no status line was read or the status is anything but 401.
                if (getStatusLine() == null || getStatusCode() != HttpStatus.SC_UNAUTHORIZED) {
                    throw ex;
                }               
            }
        }         
        
        @Override
        protected void readResponseBody(HttpState state, HttpConnection conn) throws IOException, HttpException {
            super.readResponseBody(state, conn);

            Header h = getResponseHeader("Content-Encoding"); //$NON-NLS-1$
            
            // Only the exact value gzip triggers the wrapper. The wrapper is installed after the
            // parent has read the body.
            if (h != null && "gzip".equals(h.getValue())) { //$NON-NLS-1$
                setResponseStream(new GZIPInputStream(getResponseStream()));
            }
        }
    }
    
    /**
     * Same two overrides as CustomPostMethod, applied to GET requests.
     */
    private static class CustomGetMethod extends GetMethod {

        CustomGetMethod(String uri) {
            super(uri);
        }
        
        @Override
        protected void readResponse(HttpState state, HttpConnection conn) throws IOException, HttpException {
            // Suppress a read failure when the status code is 401
            try {
                super.readResponse(state, conn);
            } catch (IOException ex) {
                // Rethrows when no status line was read or the status is anything but 401.
                if (getStatusLine() == null || getStatusCode() != HttpStatus.SC_UNAUTHORIZED) {        
                    throw ex;
                }               
            }
        }
        
        @Override
        protected void readResponseBody(HttpState state, HttpConnection conn) throws IOException, HttpException {
            super.readResponseBody(state, conn);

            Header h = getResponseHeader("Content-Encoding"); //$NON-NLS-1$
            
            // Only the exact value gzip triggers the wrapper. The wrapper is installed after the
            // parent has read the body.
            if (h != null && "gzip".equals(h.getValue())) { //$NON-NLS-1$
                setResponseStream(new GZIPInputStream(getResponseStream()));
            }
        }
    }
}
