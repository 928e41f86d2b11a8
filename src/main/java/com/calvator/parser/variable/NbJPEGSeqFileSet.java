package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;

/**
 * The JPEG image sequences of the cameras kept with an error condition (slot nbErrorCondID); its
 * value lists the files.
 */
public class NbJPEGSeqFileSet extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;
}
