package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A remote link: another device linked to this one.
 */
public class NbRmtLinkCfg extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
