package com.calvator.parser.variable;

import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.StructType;

/**
 * An alert action: its device class is the id of its alert action class (class path
 * "nbAlertAction/nbSendEmail"), and its value holds the setting of each parameter of that class,
 * a field named by the parameter's id. A new action's id holds '*' until the device gives it one.
 */
public class NbAlertAction extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isNew()
    {
        return getId().indexOf('*') >= 0;
    }

    public boolean isInstanceOf(NbAlertActionClass actionClass)
    {
        return getVariableClass().equals(actionClass.getId());
    }

    /**
     * The parameter of that id, or null when the action has no setting for it.
     */
    public Parameter getParameter(String id)
    {
        DataType setting = getValue().getField(id);
        return setting != null ? new Parameter(setting) : null;
    }

    /**
     * A parameter of the action with its setting.
     */
    public static class Parameter
    {
        private final DataType _setting;

        Parameter(DataType setting)
        {
            _setting = setting;
        }

        public DataType getSetting()
        {
            return _setting;
        }
    }
}
