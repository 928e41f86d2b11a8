package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;

/**
 * The graphs of the sensors kept with an error condition (slot nbErrorCondID); its value lists the
 * files.
 */
public class NbGraphFileSet extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;
}
