package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A user of the device; its label is the user's name.
 */
public class NbUser extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
