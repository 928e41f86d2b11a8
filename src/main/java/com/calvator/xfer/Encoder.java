package com.calvator.xfer;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes objects as XStream XML, one object as a document or many as an object stream. Decoder
 * reads them back.
 */
public class Encoder
{
    private static final Encoder INSTANCE = new Encoder();

    private final XStream _xstream = createXStream();

    public String toXml(Object obj) throws IOException
    {
        try
        {
            return _xstream.toXML(obj);
        }
        catch (RuntimeException e)
        {
            throw new IOException(e);
        }
    }

    public static String staticToXml(Object obj) throws IOException
    {
        return INSTANCE.toXml(obj);
    }

    public ObjectOutputStream createObjectOutputStream(OutputStream out) throws IOException
    {
        return _xstream.createObjectOutputStream(out);
    }

    /**
     * The XStream that Encoder and Decoder share the settings of: the converters of this library,
     * and the types a Decoder may create.
     */
    static XStream createXStream()
    {
        XStream xstream = new XStream();
        xstream.allowTypesByWildcard(new String[] { "com.calvator.**", "com.obmenix.**", "java.**" });
        xstream.registerConverter(new SSLCertificateConverter());
        return xstream;
    }
}
