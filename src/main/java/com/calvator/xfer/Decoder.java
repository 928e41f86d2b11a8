package com.calvator.xfer;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the objects that an Encoder wrote: one object from a document, or many from an object
 * stream.
 */
public class Decoder
{
    private static final Decoder INSTANCE = new Decoder();

    private final XStream _xstream = Encoder.createXStream();

    /**
     * True when the text is the XML of an object that this Decoder can read.
     */
    public boolean isDecodable(String xml)
    {
        try
        {
            fromXml(xml);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public Object fromXml(String xml) throws IOException
    {
        try
        {
            return _xstream.fromXML(xml);
        }
        catch (RuntimeException e)
        {
            throw new IOException(e);
        }
    }

    public static Object staticFromXml(String xml) throws IOException
    {
        return INSTANCE.fromXml(xml);
    }

    /**
     * Reads one object written as a document.
     */
    public Object readObject(InputStream in) throws IOException
    {
        try
        {
            return _xstream.fromXML(in);
        }
        catch (RuntimeException e)
        {
            throw new IOException(e);
        }
    }

    public ObjectInputStream createObjectInputStream(InputStream in) throws IOException
    {
        return _xstream.createObjectInputStream(in);
    }
}
