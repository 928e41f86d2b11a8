package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's rules for users' passwords, such as their least length.
 */
public class NbUserSecurity extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
