package com.calvator.request;

/** Callback interface to receive feedback from an HTTP request. */
public interface IFeedbackListener
{
    /** Called to notify a listener that feedback has been received.
     * 
     * @param data The data from the HTTP request.
     */
    void feedbackReceived(NBCRequester requester, Object data);
}
