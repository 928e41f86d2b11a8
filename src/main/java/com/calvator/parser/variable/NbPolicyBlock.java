package com.calvator.parser.variable;

import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.ArrayList;

/**
 * A policy block: an instance of a policy class on a sensor, such as a threshold that raises an
 * alert. Its nbSensorID slot names the sensor, its nbPolicyClassID slot the policy class; its
 * value holds the setting of each parameter, a field each.
 */
public class NbPolicyBlock extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    /**
     * A parameter of the block and its setting.
     */
    public static class Parameter
    {
        private final String _id;
        private final DataType _setting;

        Parameter(String id, DataType setting)
        {
            _id = id;
            _setting = setting;
        }

        public String getId()
        {
            return _id;
        }

        /**
         * The block's own setting: changing it changes the block.
         */
        public DataType getSetting()
        {
            return _setting;
        }
    }

    private NbSensor _sourceSensor;
    private NbPolicyClass _policyClass;

    public NbPolicyBlock()
    {
    }

    /**
     * A block of the policy class on the sensor, with the template's id and device class and no
     * parameters set yet.
     */
    public NbPolicyBlock(NbSensor source, NbPolicyClass policyClass, NbPolicyBlock template)
    {
        _sourceSensor = source;
        _policyClass = policyClass;
        setId(template.getId());
        setClassPath(template.getClassPath());
        setValue(new StructType());
        put("nbSensorID", new StringType(source.getId()));
        put("nbPolicyClassID", new StringType(policyClass.getId()));
    }

    /**
     * The sensor the block was made for, or null for a block read from the device.
     */
    public NbSensor getSourceSensor()
    {
        return _sourceSensor;
    }

    /**
     * The policy class the block was made of, or null for a block read from the device.
     */
    public NbPolicyClass getPolicyClass()
    {
        return _policyClass;
    }

    public boolean isInstanceOf(NbPolicyClass policyClass)
    {
        return policyClass.getId().equals(getStringValue("nbPolicyClassID"));
    }

    /**
     * Gives the block an id that asks the device for a new one, so that writing it adds a block.
     */
    public void generateVarid()
    {
        setId(getVariableClass() + "_*");
    }

    public int getParameterSize()
    {
        return getValue().getFieldIds().size();
    }

    public Parameter getParameter(int index)
    {
        return getParameter(new ArrayList<String>(getValue().getFieldIds()).get(index));
    }

    /**
     * The parameter, or null when the block sets none of that id.
     */
    public Parameter getParameter(String id)
    {
        DataType setting = getValue().getField(id);
        return setting != null ? new Parameter(id, setting) : null;
    }

    public void addParameter(String id, DataType setting)
    {
        getValue().setField(id, setting);
    }
}
