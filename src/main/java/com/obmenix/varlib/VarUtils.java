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

    /**
     * The id of the device variable that a GUID names. A GUID names one variable among all
     * devices: the device's id and the variable's id, joined by a colon
     * ("NB500-000123:nbErrorCond_2").
     */
    public static String convertGuidToVarId(String guid)
    {
        return guid.substring(guid.lastIndexOf(':') + 1);
    }
}
