package com.calvator.parser.variable.sensor;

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
}
