package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.StreamException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/** 
 * An abstract superclass for server requesters that as they read results
 * from a stream, notify the registered callback with those 
 * results.  See {@link #AbstractXmlServerCallbackRequester(Host, String, 
 * Object)} for info on how to construct the callback target so that it knows
 * what to listen for.
 */
public abstract class AbstractXmlServerCallbackRequester extends 
    AbstractXmlServerRequester
{
    /** The target that gets called-back when result objects from the 
     * request are read from the input stream.
     */
    private final Object _target;
    
    /** Maps the argument type of each callback method to that method */
    private final Map<Class, Method>  _callbacks;
    
    /** The name of callback methods to be invoked on the <tt>target</tt>
     * object in the event that an object is read from the stream.  See
     * {@link #AbstractXmlServerCallbackRequester(Host, String, Object)}.
     */
    private static final String CALLBACK_METHOD = 
        "handleXmlRequestCallback";
    
    /** Whether callbacks should be run in the SWT event thread */
    private boolean runCallbackInEventThread = true;

    /** An {@link AtomicBoolean} whose value will be true in the event
     * that a callback method could not be accessed or threw an exception.
     * Once set, the error is logged, no further callbacks are invoked and
     * reading of result objects stops.
     */
    protected final AtomicBoolean _isCallbackError;
    
    private boolean  running;
    

    /** Constructor.
     *
     * @param host the host we are requesting
     * @param page the page we will request from the host.  As long as
     * objects continue to be read from the result stream and
     * {@link #isClosed()} is False, the target will be 
     * notified of result objects via methods matching
     * the following signature:
     * <pre>
     * void handleXmlRequestCallback(AbstractXmlServerCallbackRequester 
     * requester, Object result);
     * </pre>
     *
     * @param target The object that will be notified of results that 
     * have been read from the request specified above.  The result
     * will be set via a method having the signature above.
     */
    public AbstractXmlServerCallbackRequester(Host host, String page, 
        Object target)
    {
        super(host, page);
        
        _target = target;
        _callbacks = new HashMap<Class, Method>();
        _isCallbackError = new AtomicBoolean();

        // Locate any callback methods in the target class
        
        Method[] methods = 
            target.getClass().getDeclaredMethods();
        for (Method method : methods)
        {
            if (CALLBACK_METHOD.equals(method.getName()))
            {
                Class[] parms = method.getParameterTypes();
                if (parms.length == 2)
                {
                    if (AbstractXmlServerCallbackRequester
                        .class.isAssignableFrom(parms[0]))
                    {
                        method.setAccessible(true);
                        _callbacks.put(parms[1], method);
                    }
                }
            }
        }
        
        if (_callbacks.isEmpty())
        {
            throw new IllegalArgumentException("Target [" +
                target.getClass() + "] does not declare any " +
                    CALLBACK_METHOD + " + methods");
        }
    }

    /** Sets whether callbacks should be invoked in the SWT
     * event thread.  Defaults to <code>true</code>
     */
    public void setRunCallbackInEventThread(boolean v)
    {
        runCallbackInEventThread = v;
    }
    
    /** Overridden to handle call backs. */
    @Override
    protected void handleXmlResult(ObjectInputStream input) 
        throws ClassNotFoundException, IOException
    {
        setIsRunning(true);
        try
        {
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
                if (obj != null)
                    doCallback(obj);
            }
        }
        finally
        {
            setIsRunning(false);
        }
     }
    
    //Sets isRunning flag.
    public void setIsRunning(boolean value)
    {
        running = value;
    }
    
    //Returns flag indicating whether this is running.
    public boolean isRunning()
    {
        return running;
    }
    
    /** Invokes any callbacks that should be invoked for the specified
     * argument.
     * 
     * @param arg The argument of the callback method call.
     */
    protected void doCallback(Object arg)
    {
        if (arg != null && ! _isCallbackError.get())
        {
            Method method =  _callbacks.get(arg.getClass());
            if (method != null)
            {
                runCallbackMethod(method, arg);
            }
            else
            {
                Iterator<Class> iter = 
                    _callbacks.keySet().iterator();
                while (iter.hasNext())
                {
                    Class clazz = iter.next();
                    if (clazz.isAssignableFrom(arg.getClass()))
                    {
                        Method m = _callbacks.get(clazz);
                        runCallbackMethod(m, arg);
                    }
                }
            }
        }
    }

    /** Invokes the specified method on the callback target using
     * the specified argument
     */
    private void runCallbackMethod(final Method method, final Object arg)
    {
        if (runCallbackInEventThread)
        {
            Runnable runnable = new Runnable(){
                public void run()
                {
                    runMethodInCurrentThread(method, arg);
                }};
            Display.getDefault().asyncExec(runnable);
        }
        else
        {
            runMethodInCurrentThread(method, arg);
        }
    }
    
    /** Should be invoked from the callback thread */
    private void runMethodInCurrentThread(Method method, Object arg)
    {
        try
        {
            if (! _isCallbackError.get())
                method.invoke(_target, this, arg);
        }
        catch(IllegalAccessException e)
        {
            error("Method [" + method.getName() + "] of " +
                "target [" + _target.getClass() + "] is inaccessible", e);
        } 
        catch(InvocationTargetException e)
        {
            error(MessageFormat.format(
                "Unable to handle request: {0}", 
                        this.getClass()), e);
        }
    }

    
    /** Handle an error from calling a call-back. 
     *
     * @param msg The error message to log
     */
    private void error(String msg, Throwable cause)
    {
        _isCallbackError.set(true);
        Logger.getLogger(this.getClass()).error(msg, cause);
    }
}
