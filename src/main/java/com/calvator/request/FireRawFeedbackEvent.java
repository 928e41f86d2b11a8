package com.calvator.request;

import javax.swing.SwingUtilities;

/** A simple runnable for firing feedback events on the Swing event thread. */
class FireRawFeedbackEvent implements Runnable
{
    /** The Requester the feedback comes from */
    NBCRequester owner;
    
    /** The feedback listener that will be notified. */
    IRawFeedbackListener  target;
    
    /** The event that we should fire. */
    byte[]  rawData;
    
    /** The time at which the data was captured. */
    long  captureTime;
    
    /** Construct a feedback event. */
    public FireRawFeedbackEvent(NBCRequester requester, 
        IRawFeedbackListener listener, byte[] rawData, long captureTime)
    {
        this.owner = requester;
        this.target = listener;
        this.rawData = rawData;
        this.captureTime = captureTime;
    }
    
    /** Start the runnable. */
    public void start()
    {
        if (target != null) SwingUtilities.invokeLater(this);
    }
    
    /** The method that gets run by the Swing event thread.  */
    public void run()
    {
        target.rawFeedbackReceived(owner, rawData, captureTime);
    }
}
