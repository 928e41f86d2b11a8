package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.obmenix.isxc.util.StringUtil;
import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.util.NBConstants;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.Encoder;
import com.calvator.xfer.settings.RequestContainer;
import com.calvator.xfer.settings.ResultContainer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The NBCRequester class provides a base class for objects that need to talk to
 * NBC using an HTTP interface. Sub-classes are responsible for providing the
 * actual content of the request and parsing out the result.
 */
public abstract class NBCRequester extends Requester {
    private static final int NUM_RETRIES_CANNOT_CONNECT = 3;

    protected static final byte[] TOKEN_BEGIN_IMAGE = StringUtil.toAscii("BEGIN IMAGE");
    protected static final byte[] TOKEN_END_IMAGE = StringUtil.toAscii("END IMAGE");
    protected static final byte[] TOKEN_BEGIN_AUDIO = StringUtil.toAscii("BEGIN AUDIO");
    protected static final byte[] TOKEN_END_AUDIO = StringUtil.toAscii("END AUDIO");
    protected static final byte[] TOKEN_END_SEQUENCE = StringUtil.toAscii("END SEQUENCE");
    protected static final byte[] TOKEN_BEGIN_SGNTR = StringUtil.toAscii("BEGIN SGNTR");
    protected static final byte[] TOKEN_END_SGNTR = StringUtil.toAscii("END SGNTR");

    private final static String REQUESTER_FAILED_STRING = "The request encountered an unexpected failure.";

    /**
     * Whether the request was successful or not (valid only after the request
     * has been made)
     */
    protected boolean ok = false;
    /** An optional error message from the server (valid only on failure) */
    protected String errorMsgFromServer = null;
    /**
     * Used to clean up nicely when feedback is being given during communication
     */
    protected boolean stopFeedback = false;

    /**
     * The request last sent by the streaming doPostObject.
     */
    protected RequestContainer args;

    private static Host nbcServer = null;

    /**
     * Set the default NBC server used when no host is given. A null host is
     * ignored.
     */
    public static void setNbcServer(Host host) {
        if (host != null) {
            nbcServer = host;
        }
    }

    public NBCRequester() {
        this(null);
    }

    /**
     * Construct with an overriding NBC host. If the overriding host is null,
     * the host set via a call to setNbcServer() is used.
     */
    public NBCRequester(Host nbcHost) {
        super(nbcHost != null ? nbcHost : nbcServer);
    }

    /**
     * Request made it to the server and was successful. This doesn't mean that
     * the server performed the request successfully, but only that the server
     * parsed the data.
     */
    public boolean wasSuccess() {
        return ok;
    }

    /**
     * Alias for checking the result.
     */
    public boolean isSuccess() { return wasSuccess(); }

    /**
     * If the request failed, then try and retrieve an error message (returns
     * null if the request was good)
     */
    public String getProblemMessage() {
        if (errorMsgFromServer == null && problem == null) { return null; }
        String msg = null;
        // Try exception message first
        if (problem != null) {
            msg = problem.getMessage();
            if (msg == null && errorMsgFromServer == null) {
                // No server error either - fallback to exception toString
                msg = problem.toString();
            }
        }
        // Fall back to the server message when there is no exception message
        if (msg == null || msg.length() == 0) {
            msg = errorMsgFromServer;
        }

        return msg;
    }

    /**
     * If isSuccess() return false, log the error to the supplied logger.
     */
    public boolean logError(Logger logger) {
        if (wasSuccess()) { return false; }
        String message = getProblemMessage();
        if (message != null) {
            logger.error(message);
            return true;
        }
        if (errorMsgFromServer != null) {
            logger.error(errorMsgFromServer);
            return true;
        }
        return false;
    }

    protected String convertToXml(Object object) throws IOException {
        return Encoder.staticToXml(object);
    }

    protected boolean resultOk(ResultContainer rc) {
        if ((rc != null) && (rc.getProblem() == null) &&
                                rc.getReturnCode() == 0) {
            return true;
        }
        return false;
    }

    protected void logResultError(ResultContainer rc) {
        if (rc != null) {
            boolean didError = false;
            if (rc.getProblem() != null) {
                String msg = (rc.getProblem()).getMessage();
                if (msg != null) {
                    LOG.warn(msg);
                    didError = true;
                    problem = rc.getProblem();
                }
            }
            String nlsError = rc.getNlsErrorMsg();
            if (nlsError != null) {
                errorMsgFromServer = nlsError;
                if (didError) {
                    LOG.warn(errorMsgFromServer);
                }
                else {
                    LOG.warn(errorMsgFromServer);
                }
            }
        }
    }

    /**
     * Perform a GET type request to NBC and return the result as a String.
     * The return value on a successful query will be the string representation
     * of the result. On error, the return result will be null.
     *
     * @param page The NBC page to talk to (e.g., "setup.ccp")
     */
    protected String doGet(String page, String arguments) {
        return (String)doNbcRequest(false, page, arguments, false);
    }

    /**
     * Perform a GET type request to NBC and return the result as an Object.
     * On error, the return result will be null.
     *
     * @param page The NBC page to talk to (e.g., "setup.ccp")
     */
    protected Object doGetObject(String page, String arguments) {
        return doNbcRequest(false, page, arguments, true);
    }

    protected ResultContainer doPostObject(String page, RequestContainer args) {
        HttpResult result = null;
        try {
            result = doNbcRequest(true, page, convertToXml(args));
            if (result.cannotConnect()) { return null; }

            Decoder decoder = new Decoder();
            Object readObj = decoder.readObject(result.getInputStream());
            ResultContainer retVal = null;
            if (readObj instanceof ResultContainer) {
                retVal = (ResultContainer)readObj;
            }

            // If the result is valid, check for an error
            if (retVal != null) {
                if (!resultOk(retVal)) {
                    if (retVal.getNlsErrorMsg() != null) {
                        errorMsgFromServer = retVal.getNlsErrorMsg();
                    }
                    logResultError(retVal);
                    ok = false;
                }
                else { ok = true; }
            }

            return retVal;
        }
        catch (MalformedURLException e) {
            problem = e;
            ok = false;
            return null;
        }
        catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                LOG.warn(message, e);
            }
            else {
                LOG.warn(REQUESTER_FAILED_STRING, e);
            }
            problem = e;
            ok = false;
            return null;
        }
        // Errors such as NoClassDefFoundError are logged as well
        catch (Throwable t) {
            LOG.warn(REQUESTER_FAILED_STRING, t);
            problem = t;
            ok = false;
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return null;
    }

    /**
     * Tell the requester to stop giving feedback or retrieving the result. If
     * communication is already underway, it will stop some time in the future.
     */
    public void stopFeedback() {
        stopFeedback = true;
    }

    /**
     * Has the requester been told to stop giving feedback?
     */
    public boolean isFeedbackStopped() {
        return stopFeedback;
    }

    /**
     * Like the doPostObject() method above, except that this special version
     * provides raw feedback, one frame at a time. Returns true to indicate
     * success, or false for any type of error (also check the
     * errorMsgFromServer for details on what went wrong).
     *
     * @param page     The page to call (must be a streaming service)
     * @param cc       The request container specifying what parameters to poke
     *                 into the page.
     * @param listener The listener repeatedly notified with encoded image
     *                 frames.
     */
    public boolean doPostObjectRaw(String page, RequestContainer cc,
                                   IRawFeedbackListener listener) {
        return doPostObjectRaw(page, cc, listener, false);
    }

    /**
     * Like the doPostObject() method above, except that this special version
     * provides raw feedback, one frame at a time. Returns true to indicate
     * success, or false for any type of error (also check the
     * errorMsgFromServer for details on what went wrong).
     *
     * @param page             The page to call (must be a streaming service)
     * @param cc               The request container specifying what parameters
     *                         to poke into the page.
     * @param listener         The listener repeatedly notified with encoded
     *                         image
     *                         frames.
     * @param notifyInEventQ   If true, the listener is notified through a
     *                         FireRawFeedbackEvent rather than directly in the
     *                         receiving thread.
     */
    public boolean doPostObjectRaw(String page, RequestContainer cc,
                                   IRawFeedbackListener listener,
                                   boolean notifyInEventQ) {
        stopFeedback = false;
        HttpResult result = null;
        boolean didReadHeader = false;
        try {
            result = doNbcRequest(true, page, convertToXml(cc));
            if (result.cannotConnect()) { return false; }

            InputStream in = result.getInputStream();
            ok = true;
            DataInputStream reader = new DataInputStream(in);
            byte[] header = new byte[TOKEN_BEGIN_IMAGE.length];
            byte[] trailer = new byte[TOKEN_END_IMAGE.length];
            while (!stopFeedback) {
                // Each frame must start with the "BEGIN IMAGE" token
                reader.readFully(header);
                for (int cnt = 0; cnt < header.length; cnt++) {
                    if (TOKEN_BEGIN_IMAGE[cnt] != header[cnt]) {
                        // If we hit some token error, stop reading; before the
                        // first frame it is an error
                        ok = didReadHeader;
                        stopFeedback = true;
                        break;
                    }
                }

                if (stopFeedback) { break; }

                didReadHeader = true;
                // Ok, read the image and pass it on

                long captureTime = reader.readLong();
                // Read the image size
                int dataLen = reader.readInt();
                // Read the image
                byte[] data = new byte[dataLen];
                reader.readFully(data);
                // Read the "END IMAGE" token
                reader.readFully(trailer);

                fireRawFeedback(listener, data, captureTime, notifyInEventQ);
            }

            try {
                reader.close();
                // If we were not asked to stop, and got no header, then there
                // was some sort of error
                if (!didReadHeader && !stopFeedback) {
                    ok = false;
                }
            }
            catch (IOException e) {
                ok = false;
            }
        }
        catch (MalformedURLException e) {
            problem = e;
            ok = false;
        }
        catch (EOFException e) {
            LOG.debug("got EOF");
            // A stream that ends before its first frame is an error
            ok = didReadHeader;
        }
        catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                LOG.warn(message, e);
            }
            else {
                LOG.warn(REQUESTER_FAILED_STRING, e);
            }
            problem = e;
            ok = false;
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return ok;
    }

    /**
     * Notifies the listener of a raw frame, either through a
     * FireRawFeedbackEvent or directly in the calling thread.
     */
    protected void fireRawFeedback(IRawFeedbackListener listener, byte[] data,
                                    long captureTime, boolean notifyInEventQ) {
        if (notifyInEventQ) {
            FireRawFeedbackEvent firer =
                    new FireRawFeedbackEvent(this, listener, data, captureTime);
            firer.start();
        }
        else { listener.rawFeedbackReceived(this, data, captureTime); }
    }

    /**
     * If this request was not successful, then a possibly more informative
     * error message can be retrieved from the server. This is useful in the
     * case where the return code alone isn't descriptive enough.
     */
    public String getErrorMsgFromServer() {
        return errorMsgFromServer;
    }

    protected void setErrorMsgFromServer(String msgFromServer) {
        errorMsgFromServer = msgFromServer;
    }

    /**
     * Notifies the listener of a streaming feedback event through a
     * FireFeedbackEvent.
     */
    protected void fireFeedback(IFeedbackListener listener, Object feedbackData) {
        FireFeedbackEvent firer =
                new FireFeedbackEvent(this, listener, feedbackData);
        firer.start();
    }

    private Object doNbcRequest(boolean post, String page, String args,
                                boolean requestObject) {
        HttpResult result = null;
        try {
            result = doNbcRequest(post, page, args);
            if (result.cannotConnect()) { return null; }
            else if (requestObject) {
                Decoder decoder = new Decoder();
                Object retVal = decoder.readObject(result.getInputStream());
                if (retVal == null) {
                    LOG.warn("Got empty result");
                    ok = false;
                }

                return retVal;
            }
            return result.getResultString();
        }
        catch (MalformedURLException e) {
            problem = e;
            ok = false;
            return null;
        }
        catch (Exception e) {
            LOG.warn(e.getMessage(), e);
            problem = e;
            ok = false;
            return null;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * Sends the request, retrying a few times if the server cannot be reached.
     * If every attempt fails, the last (closed) result is returned.
     */
    protected HttpResult doNbcRequest(boolean post, String page, String args)
            throws MalformedURLException {
        HttpResult result = null;
        for (int i = 0; i < NUM_RETRIES_CANNOT_CONNECT; i++) {
            result = doRequest(post, page, args);
            if (!result.cannotConnect()) { return result; }
            result.close();
        }
        LOG.warn("Unable to connect to " + NBConstants.getProductName() + ".\n"
                + "Server may be down or disconnected from the network. Exiting application.");
        ok = false;
        return result;
    }

    protected ResultContainer doPostObject(String page, RequestContainer args,
                                           IFeedbackListener feedbackListener) {
        stopFeedback = false;
        this.args = args;
        ResultContainer rc = null;
        HttpResult result = null;

        try {
            HttpHints hints = new HttpHints(createURL(page));
            hints.setMode((short) 1);
            hints.setTimeout(getTimeout());
            hints.setLocale(Locale.getDefault());
            hints.setHttpRequest(new ObjectHttpRequest(args));
            result = Http.execute(hints);
            if (result.cannotConnect()) { return null; }

            ok = true;
            ObjectInputStream input =
                    new Decoder().createObjectInputStream(result.getInputStream());
            while (!stopFeedback) {
                Object eventObj = input.readObject();
                // A null object ends the stream
                if (eventObj == null) { break; }
                // The result container carries the outcome of the request
                else if (eventObj instanceof ResultContainer) {
                    rc = (ResultContainer)eventObj;
                    if (!resultOk(rc)) {
                        if (rc.getNlsErrorMsg() != null) {
                            errorMsgFromServer = rc.getNlsErrorMsg();
                        }
                        logResultError(rc);
                        ok = false;
                    }
                }
                else { fireFeedback(feedbackListener, eventObj); }
            }

            try {
                input.close();
            }
            catch (IOException e) {}

            return rc;
        }
        // The end of the stream shows up as an EOFException
        catch (EOFException e) {
            return rc;
        }
        catch (MalformedURLException e) {
            problem = e;
            ok = false;
            return rc;
        }
        catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                LOG.warn(message, e);
            }
            else {
                LOG.warn(REQUESTER_FAILED_STRING, e);
            }
            problem = e;
            ok = false;
            return rc;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }
}
