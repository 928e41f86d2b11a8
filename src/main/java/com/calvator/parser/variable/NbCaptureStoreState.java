package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * The state of the extended storage; its configured field tells whether a drive is set up.
 */
public class NbCaptureStoreState extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isConfiguredDrive()
    {
        BoolType configured = (BoolType) getValue().getField("configured");
        return configured != null && configured.getValue();
    }
}
