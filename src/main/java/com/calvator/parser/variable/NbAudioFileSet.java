package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;

/**
 * The audio clips kept with an error condition (slot nbErrorCondID); its value lists the files.
 */
public class NbAudioFileSet extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;
}
