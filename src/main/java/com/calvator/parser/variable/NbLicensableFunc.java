package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * A function of the device that needs a licence key; the nbIsLicensed slot tells whether it has
 * one, the nbNeedReboot slot whether adding or removing its key reboots the device.
 */
public class NbLicensableFunc extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isLicensed()
    {
        return isSlotTrue("nbIsLicensed");
    }

    public boolean isNeedReboot()
    {
        return isSlotTrue("nbNeedReboot");
    }

    private boolean isSlotTrue(String slot)
    {
        BoolType value = (BoolType) get(slot);
        return value != null && value.getValue();
    }
}
