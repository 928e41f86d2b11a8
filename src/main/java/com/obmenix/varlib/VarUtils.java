package com.obmenix.varlib;

import com.calvator.parser.datatype.NlsStringType;
import com.obmenix.botzware.interfaces.nbVarNLSString;

/**
 * Makes and converts the values of device variables.
 */
public class VarUtils
{
    /**
     * Makes an NLS string holding the given text.
     */
    public static nbVarNLSString makeNLSString(String value)
    {
        return new NlsStringType(value);
    }
}
