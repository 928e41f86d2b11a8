package com.calvator.request;

import javax.swing.SwingUtilities;

/** A simple runnable for firing feedback events on the Swing event thread. */
class FireFeedbackEvent implements Runnable
{
    /** The Requester the feedback comes from */
    NBCRequester owner;
    
    /** The feedback listener that will be notified. */
    IFeedbackListener  target;
    
    /** The event that we should fire. */
    Object  event;
    
    /** Construct a feedback event. */
    public FireFeedbackEvent(NBCRequester requester, 
        IFeedbackListener listener, Object event)
    {
        this.owner = requester;
        this.target = listener;
        this.event = event;
    }
    
    /** Start the runnable. */
    public void start()
    {
        if (target != null) SwingUtilities.invokeLater(this);
    }
    
    /** The method that gets run by the Swing event thread.  */
    public void run()
    {
        target.feedbackReceived(owner, event);
    }
}
