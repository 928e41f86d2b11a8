package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's software upgrade settings; its value names the device's architecture, the model
 * that its software images are built for.
 */
public class NbSoftUpgradeCls extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public String getArchitectureId()
    {
        return getValue().getFieldString("archid");
    }
}
