package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * Units that sensor values are given in; the label names them.
 */
public class NbUnits extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
