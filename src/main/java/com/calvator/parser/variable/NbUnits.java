package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * Units that sensor values are given in; the label names them, the nbAltUnitsID slot the units
 * the same values may be shown in instead (degrees Fahrenheit for degrees Celsius).
 */
public class NbUnits extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    /**
     * The id of the alternate units, or null when there are none.
     */
    public String getAlternateId()
    {
        return getStringValue("nbAltUnitsID");
    }
}
