package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.event.EventChannel;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.Encoder;
import com.calvator.xfer.events.CommunicationsLostEvent;
import com.thoughtworks.xstream.io.StreamException;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.commons.httpclient.NameValuePair;

/**
 * An abstract class for all requesters who deal with an server.  This class 
 * handles the conversions between xml and objects -- allowing subclasses
 * to deal directly with the object contents.
 */
public abstract class AbstractXmlServerRequester extends
    AbstractServerRequester
{
    /** Cached instance at the first time it is needed */
    private Encoder encoder;

    /** Flag whether to read the result as an XML object stream */
    private boolean isXmlResult;
    
    /** Cached instance at the first time it is needed */
    private Decoder decoder = null;

    /** Base class -- reads results as XML */
    public AbstractXmlServerRequester(Host host, String page)
    {
        this(host, page, true);
    }
    
    public AbstractXmlServerRequester(Host host, String page, 
                                      boolean isXmlResult)
    {
        super(host, page);
        this.isXmlResult = isXmlResult;
    }

    /**
     * Handle the result of the executed HTTP request. If the resulting
     * document was encoded with XML, parses the document and handles its
     * content using the
     * {@link #handleXmlResult(ObjectInputStream)} method.
     * Otherwise, does nothing.
     */
    protected void handleHttpResult(HttpResult result) 
        throws IOException
    {
      try
      {
        if (isXmlResult)
        {
          Decoder decoder = new Decoder();
          ObjectInputStream input = null;
          try
          {
            input = decoder.createObjectInputStream(result.getInputStream());
          }
          catch (StreamException e)
          {
              // The result is not a readable object stream -- the input
              // passed on stays null, and the request fails
              setProblem(e);
          }
          handleXmlResult(input);
        }
      }
      catch (ClassNotFoundException e)
      {
          setProblem(e);
      }
    }
    
    /** 
     * Creates and sends a CommunicationsLostEvent off to the 
     * EventChannel.  Subclasses can override this.
     *
     * @param hints the http hints used to make the request that generated
     * this exception.  Used to find the host sent with the request.
     */
    protected void sendCommLostEvent(HttpHints hints)
    {
        CommunicationsLostEvent cle = new CommunicationsLostEvent();
        
        // Figure out the alternate host, if there is one 
        // the hints hold no parameters (null) when the request has none
        NameValuePair[] parameters = hints.getParameters() != null ? hints.getParameters() : new NameValuePair[0];
        try
        {
            for (NameValuePair nameValuePair : parameters)
            {
                if (nameValuePair.getName().equals("host"))
                {
                    cle.setHost((Host)xmlToObject(nameValuePair.getValue()));
                    break;
                }
            }
        } 
        catch (IOException e)
        {
        }
            
        EventChannel.getInstance().send(cle);
    }

    
    /**
     * Allows subclasses to handle the result of parsing the result document
     * of an XML-encoded HTTP request using the <tt>input</tt> stream, which
     * is null if the result could not be read as an object stream. Called
     * by the {@link #handleHttpResult(HttpResult)} method.
     */
    protected void handleXmlResult(ObjectInputStream input)
        throws ClassNotFoundException, IOException
    {
      // Do nothing by default
    }

    /** Serialize an object to xml */
    protected String objectToXml(Object obj) throws IOException
    {
        if (encoder == null)
            encoder = new Encoder();

        return encoder.toXml(obj);
    }

    /** Reconstitute an object from its xml serialized form     */
    protected Object xmlToObject(String xml) throws IOException
    {
        if (decoder == null)
            decoder = new Decoder();

        return decoder.fromXml(xml);
    }
}
