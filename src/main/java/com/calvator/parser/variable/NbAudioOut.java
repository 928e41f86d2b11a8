package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A speaker of an enclosure.
 */
public class NbAudioOut extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
