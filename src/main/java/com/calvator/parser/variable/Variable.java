package com.calvator.parser.variable;

import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.NlsStringType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A device variable: its id, its device class path (e.g. "nbSensor/nbTempSensor"), its value and
 * its metadata slots (nbLabel, nbEncID, nbPortID, ...), each slot a typed value. RaptorParser
 * makes each variable of the Java class named after its device class (nbIPInterface gives
 * NbIPInterface), or of the nearest one along its class path, else a plain Variable.
 * 
 * @param <T> the type of the value
 */
public class Variable<T extends DataType> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _classPath;
    private T _value;
    private final Map<String, DataType> _slots = new LinkedHashMap<String, DataType>();
    private String _displayLabel;

    /**
     * A variable whose device class is named after its Java class: NbLicenseKey gives
     * nbLicenseKey.
     */
    public Variable()
    {
        String name = getClass().getSimpleName();
        _classPath = Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * A copy of another variable: its id, class path, value, slots and display label.
     */
    protected Variable(Variable<T> other)
    {
        _id = other._id;
        _classPath = other._classPath;
        _value = other._value;
        _slots.putAll(other._slots);
        _displayLabel = other._displayLabel;
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    /**
     * The device class path, its classes from the most general to the variable's own, separated
     * by '/'.
     */
    public String getClassPath()
    {
        return _classPath;
    }

    public void setClassPath(String classPath)
    {
        _classPath = classPath;
    }

    /**
     * The variable's own device class: the last one of its class path.
     */
    public String getVariableClass()
    {
        return _classPath.substring(_classPath.lastIndexOf('/') + 1);
    }

    public T getValue()
    {
        return _value;
    }

    public void setValue(T value)
    {
        _value = value;
    }

    /**
     * The value of a metadata slot, or null.
     */
    public Object get(String slot)
    {
        return _slots.get(slot);
    }

    /**
     * Sets a metadata slot to a value, a DataType.
     */
    public void put(String slot, Object value)
    {
        _slots.put(slot, (DataType) value);
    }

    public boolean containsKey(String slot)
    {
        return _slots.containsKey(slot);
    }

    /**
     * The ids of the metadata slots that the variable holds.
     */
    public Set<String> keySet()
    {
        return _slots.keySet();
    }

    /**
     * The text of a metadata slot, or null when the variable has no such slot.
     */
    public String getStringValue(String slot)
    {
        DataType value = _slots.get(slot);
        return value != null ? value.getStringValue() : null;
    }

    /**
     * The nbLabel slot's text, or null.
     */
    public String getLabel()
    {
        return getStringValue("nbLabel");
    }

    public void setLabel(String label)
    {
        if (label == null)
        {
            _slots.remove("nbLabel");
        }
        else
        {
            put("nbLabel", new NlsStringType(label));
        }
    }

    /**
     * The label as the device stores it, the nbLabel slot's text; the one shown is the display
     * label.
     */
    public String getRawLabel()
    {
        return getLabel();
    }

    /**
     * Sets the label shown and the label the device stores.
     */
    public void setLabel(String label, String rawLabel)
    {
        setDisplayLabel(label);
        setLabel(rawLabel);
    }

    /**
     * The label to show the user: the one set by setDisplayLabel, else the variable's label.
     */
    public String getDisplayLabel()
    {
        return _displayLabel != null ? _displayLabel : getLabel();
    }

    public void setDisplayLabel(String displayLabel)
    {
        _displayLabel = displayLabel;
    }

    @Override
    public String toString()
    {
        return _id + " (" + _classPath + ")";
    }
}
