package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

import java.util.ArrayList;

/**
 * A kind of policy (such as a simple threshold) that policy blocks on sensors are instances of.
 * Its value names its parameters: each field is one parameter, a struct whose "subtype" field
 * tells what the parameter takes ("singlesel:nbCamera" picks one camera, "multisel:nbCamera"
 * any) and whose "advanced" field marks it as an advanced setting.
 */
public class NbPolicyClass extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    /**
     * A parameter of the policy class.
     */
    public static class Parameter
    {
        private final String _id;
        private final StructType _definition;

        Parameter(String id, StructType definition)
        {
            _id = id;
            _definition = definition;
        }

        public String getId()
        {
            return _id;
        }

        public boolean isAdvanced()
        {
            BoolType advanced = (BoolType) _definition.getField("advanced");
            return advanced != null && advanced.getValue();
        }

        public String getSubType()
        {
            return _definition.getFieldString("subtype");
        }
    }

    public int getParameterSize()
    {
        return getValue().getFieldIds().size();
    }

    public Parameter getParameter(int index)
    {
        String id = new ArrayList<String>(getValue().getFieldIds()).get(index);
        return new Parameter(id, (StructType) getValue().getField(id));
    }
}
