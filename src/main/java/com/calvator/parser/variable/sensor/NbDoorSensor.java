package com.calvator.parser.variable.sensor;

/**
 * A door sensor, such as the one of a rack access handle (device class nbAlinkRADoorSensor, of
 * class path nbSensor/nbDoorSensor/nbAlinkRADoorSensor).
 */
public class NbDoorSensor extends NbSensor
{
    private static final long serialVersionUID = 1L;
}
