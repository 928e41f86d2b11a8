package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A camera of an enclosure.
 */
public class NbCamera extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }
}
