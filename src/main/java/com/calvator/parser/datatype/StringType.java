package com.calvator.parser.datatype;

/**
 * A text value. Variable ids held in slots, such as nbEncID, are text values too.
 */
public class StringType extends DataType
{
    private static final long serialVersionUID = 1L;

    private String _value;

    public StringType(String value)
    {
        _value = value;
    }

    @Override
    public String getStringValue()
    {
        return _value;
    }

    public void setStringValue(String value)
    {
        _value = value;
    }

    @Override
    public String getTypeName()
    {
        return "string";
    }
}
