package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.StructType;

/**
 * A class of alert actions, such as sending an e-mail: its id is the device class of its actions,
 * and its value lists its parameters, each a struct of the parameter's id, its subtype and
 * whether it is advanced or hidden.
 */
public class NbAlertActionClass extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;

    public int getParameterSize()
    {
        return getValue().getItems().size();
    }

    public Parameter getParameter(int index)
    {
        return new Parameter((StructType) getValue().getItems().get(index));
    }

    /**
     * A parameter of the actions of the class.
     */
    public static class Parameter
    {
        private final StructType _struct;

        Parameter(StructType struct)
        {
            _struct = struct;
        }

        public String getId()
        {
            return _struct.getFieldString("id");
        }

        /**
         * The kind of the parameter's choices, or null: "singlesel:&lt;class&gt;" and
         * "multisel:&lt;class&gt;" choose among the variables of that class.
         */
        public String getSubType()
        {
            return _struct.getFieldString("subtype");
        }

        public boolean isAdvanced()
        {
            return Boolean.parseBoolean(_struct.getFieldString("advanced"));
        }

        public boolean isHidden()
        {
            return Boolean.parseBoolean(_struct.getFieldString("hidden"));
        }
    }
}
