package com.calvator.parser.variable.sensor;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.DataType;
import com.calvator.parser.variable.Variable;

/**
 * A sensor; its value is its reading. Its device class tells its kind: a relay output switch is
 * of class nbSwitch.
 */
public class NbSensor extends Variable<DataType>
{
    private static final long serialVersionUID = 1L;

    public boolean isRelayOutSwitch()
    {
        return "nbSwitch".equals(getVariableClass());
    }

    /**
     * Gives each sensor of the set the label of its port as its display label, when the set holds
     * the port (a query following the nbPortID slot brings it).
     */
    public static void setDisplayLabel(VariableSet set)
    {
        for (NbSensor sensor : set.getVariableList(NbSensor.class))
        {
            String portId = sensor.getStringValue("nbPortID");
            Variable<?> port = portId != null ? set.getVariable(portId) : null;
            if (port != null)
            {
                sensor.setDisplayLabel(port.getLabel());
            }
        }
    }
}
