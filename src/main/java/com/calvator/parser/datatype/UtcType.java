/*
 * Holds a millisecond count and writes its decimal text in a utc element, such as <utc>1500</utc>.
 */
package com.calvator.parser.datatype;

/**
 * A time: milliseconds since 1970-01-01 UTC.
 */
public class UtcType extends DataType
{
    private static final long serialVersionUID = 1L;

    private final long _value;

    public UtcType(long value)
    {
        _value = value;
    }

    public long getValue()
    {
        return _value;
    }

    @Override
    public String getStringValue()
    {
        return String.valueOf(_value);
    }

    @Override
    public String getTypeName()
    {
        return "utc";
    }
}
