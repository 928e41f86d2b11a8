package com.calvator.parser.datatype;

/**
 * A text that the device translates for display, such as a label.
 */
public class NlsStringType extends StringType
{
    private static final long serialVersionUID = 1L;

    public NlsStringType(String value)
    {
        super(value);
    }

    @Override
    public String getTypeName()
    {
        return "nlsstring";
    }
}
