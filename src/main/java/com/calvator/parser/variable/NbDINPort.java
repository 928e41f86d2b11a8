package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A dry-contact input port. Its nbDINSensorDef slot, when the port has one, defines the sensor
 * attached to it and names its NbDINSensorType.
 */
public class NbDINPort extends NbPort
{
    private static final long serialVersionUID = 1L;

    /**
     * The nbDINSensorDef slot, or null when no sensor is defined on the port.
     */
    public StructType getDINSensorDefinition()
    {
        return (StructType) get("nbDINSensorDef");
    }

    /**
     * The id of the sensor type of the port's definition, or null.
     */
    public String getTypeId()
    {
        return getTypeId("nbDINSensorDef");
    }
}
