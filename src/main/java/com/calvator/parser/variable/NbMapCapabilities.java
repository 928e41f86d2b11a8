package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * What the device can do with maps; maps need a licence, which the nbIsLicensed slot tells.
 */
public class NbMapCapabilities extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isLicensed()
    {
        BoolType licensed = (BoolType) get("nbIsLicensed");
        return licensed != null && licensed.getValue();
    }
}
