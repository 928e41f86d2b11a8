package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;

/**
 * The maps kept with an error condition (slot nbErrorCondID); its value lists the files.
 */
public class NbMapFileSet extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;
}
