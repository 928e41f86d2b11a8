package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's local administrator account; its value holds the root password.
 */
public class NbLocalAdmin extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
