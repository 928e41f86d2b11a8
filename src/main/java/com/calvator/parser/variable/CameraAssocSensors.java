package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;

/**
 * The ids of the sensors associated with a camera (its nbCameraAssocSensors slot).
 */
public class CameraAssocSensors extends ListType
{
    private static final long serialVersionUID = 1L;
}
