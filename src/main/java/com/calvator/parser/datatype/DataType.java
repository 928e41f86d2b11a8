package com.calvator.parser.datatype;

import java.io.Serializable;

/**
 * A typed value of a device variable or of one of its metadata slots. In the device's XML a value
 * is an element named by its type, e.g. <code>&lt;uint32&gt;5&lt;/uint32&gt;</code>.
 */
public abstract class DataType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The value as text, as the device's XML carries it.
     */
    public abstract String getStringValue();

    /**
     * The name of the type: the element that holds a value of it in the device's XML.
     */
    public abstract String getTypeName();

    /**
     * Appends the value as the device's XML.
     */
    public void appendXml(StringBuilder buf)
    {
        buf.append('<').append(getTypeName()).append('>').append(escape(getStringValue()))
                .append("</").append(getTypeName()).append('>');
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass()
                && getStringValue().equals(((DataType) obj).getStringValue());
    }

    @Override
    public int hashCode()
    {
        return getStringValue().hashCode();
    }

    @Override
    public String toString()
    {
        return getStringValue();
    }

    /**
     * Escapes the characters that XML text and attribute values cannot hold.
     */
    public static String escape(String s)
    {
        StringBuilder buf = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }
}
