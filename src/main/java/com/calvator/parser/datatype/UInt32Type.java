/*
 * Holds a number as a long, wide enough for the whole unsigned 32-bit range, and writes its
 * decimal text in a uint32 element.
 */
package com.calvator.parser.datatype;

/**
 * An unsigned 32-bit number.
 */
public class UInt32Type extends DataType
{
    private static final long serialVersionUID = 1L;

    private final long _value;

    public UInt32Type(long value)
    {
        _value = value;
    }

    public int intValue()
    {
        return (int) _value;
    }

    @Override
    public String getStringValue()
    {
        return String.valueOf(_value);
    }

    @Override
    public String getTypeName()
    {
        return "uint32";
    }
}
