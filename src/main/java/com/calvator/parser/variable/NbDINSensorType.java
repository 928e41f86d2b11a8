package com.calvator.parser.variable;

/**
 * A type of dry-contact sensor, such as a door switch.
 */
public class NbDINSensorType extends NbSensorType
{
    private static final long serialVersionUID = 1L;
}
