package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.event.EventChannel;
import com.calvator.net.url.HttpError;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.events.CommunicationsLostEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.Locale;

/** 
 * An abstract class for all requesters who deal with an Http server.  
 * This class sets the httpError attribute so that callers can
 * easily get a proper NLS error.
 */
public abstract class AbstractServerRequester extends Requester
{
    /** The page to request.  Required. */
    protected final String page;

    /** The HTTP error associated with this request, if there was one */
    private HttpError error;

    /** The number of times we will retry to connect after receiving
     * a NO_CONNECTION result.  Defaults to 2.   */
    private int retries = 2;

    /** Base class */
    public AbstractServerRequester(Host host, String page)
    {
        super(host);

        if (host == null)
            throw new IllegalArgumentException("host cannot be null");
        if (page == null)
            throw new IllegalArgumentException("page cannot be null");

        this.error = null;
        this.page = page;
    }

    /** Sets the number of retries upon NO_CONNECTION. */
    public void setRetries(int numRetries)
    {
        retries = numRetries;
    }

    /** Gets the number of retries upon NO_CONNECTION */
    public int getRetries()
    {
        return retries;
    }
    
    /** Returns true if this request was successfully processed 
     * in {@link #run}.  Currently that means
     *  the URL return code was 200, and there was no problem().  
     */
    public boolean isSuccess()
    {
        return (getURLReturnCode() == HttpURLConnection.HTTP_OK) 
            && (getProblem() == null);
    }
    

    /** If a problem processing the request occurred and this 
     * problem is a {@link HttpError}, then this will return that.
     * Else, will return any generic problems.  If no problem
     * occurred at all, then return null.
     */
    @Override
    public HttpError getHttpError()
    {
        if (!isSuccess() && error == null)
        {
            return super.getHttpError();
        }
        else
        {
            return error;
        }
    }

    /** Submits a simple request to the URL and examines the 
     * return code and whether an error occurred and creates 
     * a new {@link HttpError} if it did.
     */
    public void run()
    {
        ClassLoader classLoader = Thread.currentThread()
            .getContextClassLoader();
        HttpResult result = null;
        try
        {
            int count = -1;

            // The context class loader is set to the loader of this class
            // while the request runs -- otherwise the parent class loader(s)
            // are used, which can cause mysterious problems.
            Thread.currentThread().setContextClassLoader(
                this.getClass().getClassLoader());

            HttpHints hints = createHttpHints(page);
            hints = decorateHttpHints(hints);

            result = doRequest(hints);
            for (count++; result.cannotConnect() && count < retries; 
                count++)
            {
                result = doRequest(hints);
            }
            if (result.isSuccess())
                handleHttpResult(result);
            else if (result.cannotConnect())
                sendCommLostEvent(hints);
            int urlRC = result.getURLReturnCode();
            setURLReturnCode(urlRC);
            if (urlRC != HttpURLConnection.HTTP_OK)
                error = getError(result);
        }
        catch (IOException e)
        {
            setProblem(e);
        }
        finally
        {
            if (result != null)
                result.close();
            
            Thread.currentThread().setContextClassLoader(classLoader);
        }
    }
    
    /** 
     * Creates and sends a CommunicationsLostEvent off to the 
     * EventChannel.  Subclasses can override this.
     *
     * @param hints the http hints used to make the request that generated
     * this exception.  Available as a param in case subclasses need it.
     */
    protected void sendCommLostEvent(HttpHints hints)
    {
        CommunicationsLostEvent cle = new CommunicationsLostEvent();
        EventChannel.getInstance().send(cle);
    }


    /** Gets the HttpError associated with this HttpResult      */
    private HttpError getError(HttpResult result)
        throws IOException
    {
        String value = result.getResultString();
        HttpError error = null;
        
        if (value == null)
        {
            return null;
        }
        else
        {
            Decoder decoder = new Decoder();
            if (decoder.isDecodable(value))
            {
                error = (HttpError)decoder.fromXml(value);
            }
            else
            {
                // In case we get something other than standard stream xml 
                // from the server, build a meaningful nls error message.  
                
                String msgKey = "requester.error";
                Object[] msgArgs = {getClass().getName()};
                String msg = MessageFormat.format(
                    "Unable to handle request: {0}", msgArgs);
                
                String infoKey = "requester.error.http";
                Object[] infoArgs = {result.getURLReturnCode(), 
                    result.getURLReturnCodeString()};
                String info = MessageFormat.format("HTTP error: {0}, {1}", 
                    infoArgs);
                
                UnresolvedMemo memo = new UnresolvedMemo(msg, 
                    msgKey, msgArgs, info, infoKey, infoArgs);
                error = new HttpError(memo);
            }
        }
        
        return error;
    }

    /** Handle the result of building an HttpResult.
     * 
     * @param result the http result from creating the request
     */
    protected abstract void handleHttpResult(HttpResult result)
        throws IOException;
    
    /** Allows subclasses to supply additional headers and NVP's to the 
     * request.
     * 
     * @param hints the hints created for this request
     * @return the same object sent into this method -- so that it can
     * be chained.
     */
    protected HttpHints decorateHttpHints(HttpHints hints)
        throws IOException
    {
        return hints;
    }
    
    /** Creates a new HttpHints for the given page */
    protected HttpHints createHttpHints(String page)
        throws MalformedURLException
    {
        HttpHints hints = new HttpHints(getHost().createURL(page));
        hints.setMode((short) 1);
        hints.setTimeout(getTimeout());
        hints.setLocale(Locale.getDefault());
        return hints;
    }
}
