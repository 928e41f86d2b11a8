package com.calvator.parser.variable.sensor;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.Variable;

/**
 * A sensor; its value is its reading. Its device class tells its kind: a relay output switch is
 * of class nbSwitch, a relay output button of class nbButton. Its slots name its enclosure
 * (nbEncID), its port (nbPortID) and its units (nbUnitsID).
 */
public class NbSensor extends Variable<DataType>
{
    private static final long serialVersionUID = 1L;

    /**
     * Labels each sensor of the set whose port the set holds with the port's label.
     */
    public static void setDisplayLabel(VariableSet set)
    {
        for (NbSensor sensor : set.getVariableList(NbSensor.class))
        {
            Variable<?> port = sensor.getPortId() != null ? set.getVariable(sensor.getPortId()) : null;
            if (port != null)
            {
                sensor.setDisplayLabel(port.getLabel());
            }
        }
    }

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }

    public String getPortId()
    {
        return getStringValue("nbPortID");
    }

    public String getUnitsId()
    {
        return getStringValue("nbUnitsID");
    }

    public boolean isRelayOutSwitch()
    {
        return "nbSwitch".equals(getVariableClass());
    }

    /**
     * True for a relay output's sensor: a switch or a button.
     */
    public boolean isRelayOutSensor()
    {
        return isRelayOutSwitch() || "nbButton".equals(getVariableClass());
    }

    /**
     * The sensor tells whether it is plugged in when the device gives it the nbSensorPlugged slot.
     */
    public boolean supportsUnpluggedDetection()
    {
        return containsKey("nbSensorPlugged");
    }

    /**
     * The nbHistoryTime slot, the interval of the sensor's history, or 0 when it has none.
     */
    public int getHistoryTime()
    {
        UInt32Type time = (UInt32Type) get("nbHistoryTime");
        return time != null ? time.intValue() : 0;
    }

    public void setHistoryTime(int historyTime)
    {
        put("nbHistoryTime", new UInt32Type(historyTime));
    }
}
