package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A relay output port. Its nbRelayOutDef slot, when the port has one, defines the output
 * attached to it and names its NbRelayOutType.
 */
public class NbRelayOutPort extends NbPort
{
    private static final long serialVersionUID = 1L;

    /**
     * The nbRelayOutDef slot, or null when no output is defined on the port.
     */
    public StructType getRelayOutDefinition()
    {
        return (StructType) get("nbRelayOutDef");
    }

    /**
     * The id of the relay output type of the port's definition, or null.
     */
    public String getTypeId()
    {
        return getTypeId("nbRelayOutDef");
    }
}
