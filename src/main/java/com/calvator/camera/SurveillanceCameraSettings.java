package com.calvator.camera;

import com.calvator.parser.datatype.StructType;

/**
 * A camera's surveillance settings for one central server: the named fields the device holds for
 * it.
 */
public class SurveillanceCameraSettings extends StructType
{
    private static final long serialVersionUID = 1L;

    public SurveillanceCameraSettings(StructType settings)
    {
        for (String id : settings.getFieldIds())
        {
            setField(id, settings.getField(id));
        }
    }
}
