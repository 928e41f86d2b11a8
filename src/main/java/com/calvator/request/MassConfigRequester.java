package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.xfer.settings.MassConfigPayload;
import com.calvator.xfer.settings.RequestContainer;
import com.calvator.xfer.settings.ResultContainer;

/** Invokes a massConfig request. */
public class MassConfigRequester extends NBCRequester
{
    /** The massConfig request sent to the NBC. */
    private final MassConfigPayload massConfigReq;

    /** The type of the request. */
    private final String requestType;
    
    /** The listener whose feedbackReceived methods get called when the
     * request completes. */
    private final IFeedbackListener listener;
    
    /** The result object contained in the result container. */
    private Object resultObject = null;
    
    /** Whether feedback is passed on to the superclass's fireFeedback
     * instead of being delivered directly in the calling thread.
     * See {@link #fireFeedback(IFeedbackListener, Object)}  
     */
    private boolean runInvokeLater;
    
    /** Whether to find/create the "MassConfig/requestType" servlet */
    private boolean  doUncompressed;
    
    /** Constructor.  
     * @param nbcHost The NBC to send this request to.
     * @param mcRequest The massConfig payload to send with this request.
     * @param request the type of request to send.
     * @param feedbackListener the optional listener to get called
     * when this request is done.
     */
    public MassConfigRequester(
        Host nbcHost, 
        MassConfigPayload mcRequest, 
        String request,
        IFeedbackListener feedbackListener)
    {
        super(nbcHost);
        massConfigReq = mcRequest;
        requestType = request;
        listener = feedbackListener;
        runInvokeLater = true;
        doUncompressed = false;
    }

    /** Is run in a separate background thread. */
    public void run()
    {
        // Assume it will fail.
        ok = false;

        try
        {
            ResultContainer rc = null;
            RequestContainer request = new RequestContainer();

            // Add in the various pieces to the request container.
            request.setPayload(massConfigReq);
            request.addParm("request", requestType);

            if ( doUncompressed )
            {
                rc = doPostObject("/nbc/MassConfig/" + requestType, 
                                  request, listener);
            }
            else
            {
                rc = doPostObject("/nbc/compress/MassConfig/" + requestType, 
                                  request, listener);
            }
            
            if (rc != null)
            {
                resultObject = rc.getReturnedObject();
            }
            else
                ok = false;
        }
        catch (Exception e)
        {
            // Dump the exception to our log in case
            // somebody wonders what went wrong.
            String message = e.getMessage();
            if (message == null) message = e.getClass().getName();
            LOG.warn(message, e);
            ok = false;
            problem = e;
        }
    }
    
    /**
     * Does nothing other than assigning the container's problem to problem
     * and clearing ok on errors -- doesn't set ok to true
     * @param rc The result container to grab error info out of.
     */
    @Override
    protected void logResultError(ResultContainer rc)
    {
        if (rc != null)
        {
            // Takes over the exception if one exists.
            problem = rc.getProblem();
            if (problem != null)
                ok = false;

            // Checks the NLS error message as well.
            // Must do both since the container may use either mechanism.
            if (rc.getNlsErrorMsg() != null)
            {
                ok = false;
            }
        }
    }

    /**
     * @return the requestType being executed.
     */
    public String getRequestType()
    {
        return requestType;
    }

    /**
     * The returned object from the NBC.  May be null.
     * @return the returned object
     */
    public Object getResultObject()
    {
        return resultObject;
    }
    
    /** Overridden to run in the calling thread if runInvokeLater is false.  
     * If runInvokeLater is true, this acts the same as the superclass
     * does. */
    @Override
    protected void fireFeedback(IFeedbackListener listener, Object event)
    {
        if (runInvokeLater)
        {
            super.fireFeedback(listener, event);
        }
        else
        {
            listener.feedbackReceived(this, event);
        }
    }
    
    /** Sets whether the feedback that is sent goes through the superclass
     * (default) or is delivered directly in this MassConfig thread. */
    public void setRunInvokeLater(boolean b)
    {
        runInvokeLater = b;
    }
    
    /** Returns the massConfig request sent to the NBC. */
    public MassConfigPayload getMassConfigReq()
    {
        return massConfigReq;
    }
    
    /** 
     * Sets whether to find/create the "MassConfig/requestType" servlet
     * instead of the "compress/MassConfig/requestType" servlet
     */
    public void setDoUncompressed(boolean b)
    {
    	doUncompressed = b;
    }
}
