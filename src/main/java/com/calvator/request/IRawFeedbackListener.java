package com.calvator.request;

public interface IRawFeedbackListener
{
    /** 
     * Called to notify a listener that raw feedback has been received.  
     * Used for when the data needs to be processed "as-is".
     * 
     * @param requester The requester who originated the feedback
     * @param rawData The data captured for this feedback
     * @param captureTime The time when this data was captured
     */
    void rawFeedbackReceived(NBCRequester requester, byte[] rawData, long captureTime);
}
