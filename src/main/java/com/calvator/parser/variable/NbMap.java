package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A map, a picture of a site on which enclosures and sensors are placed; its picture is a file
 * object.
 */
public class NbMap extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
