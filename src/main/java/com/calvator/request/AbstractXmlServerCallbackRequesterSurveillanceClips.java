/*
 * Reads result objects from the server's XML object stream and passes each to the target's
 * matching callback until the stream ends, a read fails, a callback errors or the requester
 * closes; isRunning reports true only during that loop.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.StreamException;

import java.io.IOException;
import java.io.ObjectInputStream;

public class AbstractXmlServerCallbackRequesterSurveillanceClips extends
    AbstractXmlServerCallbackRequester
{
    public AbstractXmlServerCallbackRequesterSurveillanceClips(Host host,
        String page, Object target)
    {
        super(host, page, target);
    }

    @Override  
    protected final void handleXmlResult(ObjectInputStream input) 
      throws ClassNotFoundException, IOException
    {
       setIsRunning(true);
       try
       {
           // A non-null start lets the loop read at least once.
           Object obj = "";
           while (input != null && obj != null && ! _isCallbackError.get() && ! isClosed())
           {
               try
               {
                   obj = input.readObject();
               } 
               catch(ConversionException e)
               {
                   setProblem(e);
                   obj = null;
               } 
               catch(StreamException e)
               {
                   setProblem(e);
                   obj = null;
               }
               // After a failed read obj is null here, and doCallback ignores a null argument.
               doCallback(obj);
           }
       }
       finally
       {
           setIsRunning(false);
       }
    }
    

}
