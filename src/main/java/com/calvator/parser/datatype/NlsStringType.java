package com.calvator.parser.datatype;

import com.obmenix.botzware.interfaces.nbVarNLSString;

/**
 * A text that the device translates for display, such as a label.
 */
public class NlsStringType extends StringType implements nbVarNLSString
{
    private static final long serialVersionUID = 1L;

    public NlsStringType(String value)
    {
        super(value);
    }

    public String getValue()
    {
        return getStringValue();
    }

    @Override
    public String getTypeName()
    {
        return "nlsstring";
    }
}
