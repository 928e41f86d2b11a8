package com.calvator.parser.variable.sensor;

/**
 * The motion sensor of a camera (device class nbCamMotSnr).
 */
public class NbCamMotSnr extends NbSensor
{
    private static final long serialVersionUID = 1L;
}
