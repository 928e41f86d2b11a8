package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * A function of the device that needs a licence key; the nbIsLicensed slot tells whether it has
 * one.
 */
public class NbLicensableFunc extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isLicensed()
    {
        BoolType licensed = (BoolType) get("nbIsLicensed");
        return licensed != null && licensed.getValue();
    }
}
