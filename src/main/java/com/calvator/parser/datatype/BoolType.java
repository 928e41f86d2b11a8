/*
 * Holds a fixed boolean that DataType writes into the device's XML as a bool element.
 */
package com.calvator.parser.datatype;

/**
 * A boolean value: "true" or "false".
 */
public class BoolType extends DataType
{
    private static final long serialVersionUID = 1L;

    private final boolean _value;

    public BoolType(boolean value)
    {
        _value = value;
    }

    public boolean getValue()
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
        // appendXml wraps the value's text in this element, so true is written as
        // <bool>true</bool>.
        return "bool";
    }
}
