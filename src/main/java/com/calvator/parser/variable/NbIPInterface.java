package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * An IP interface of the device; its value holds the interface's settings.
 */
public class NbIPInterface extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
