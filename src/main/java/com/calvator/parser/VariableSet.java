package com.calvator.parser;

import com.calvator.parser.variable.Variable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The variables of a device's answer to a query, in the order the device gave them, with the
 * query error the device reported, if any.
 */
public class VariableSet
{
    private final List<Variable<?>> _variables = new ArrayList<Variable<?>>();
    private String _queryError;
    private long _timeStamp;

    public void add(Variable<?> var)
    {
        _variables.add(var);
    }

    public int getVariableSize()
    {
        return _variables.size();
    }

    public Variable<?> getVariable(int index)
    {
        return _variables.get(index);
    }

    /**
     * The variable of that id, or null.
     */
    public Variable<?> getVariable(String id)
    {
        for (Variable<?> var : _variables)
        {
            if (id.equals(var.getId()))
            {
                return var;
            }
        }
        return null;
    }

    /**
     * The first variable of the class or one of its subclasses, or null.
     */
    public <T extends Variable<?>> T getVariable(Class<T> clazz)
    {
        for (Variable<?> var : _variables)
        {
            if (clazz.isInstance(var))
            {
                return clazz.cast(var);
            }
        }
        return null;
    }

    /**
     * A new list of the variables of the class or its subclasses.
     */
    public <T extends Variable<?>> List<T> getVariableList(Class<T> clazz)
    {
        List<T> list = new ArrayList<T>();
        for (Variable<?> var : _variables)
        {
            if (clazz.isInstance(var))
            {
                list.add(clazz.cast(var));
            }
        }
        return list;
    }

    /**
     * The variables of the class or its subclasses, in an array of that class.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Variable<?>[] getVariableArray(Class clazz)
    {
        List<Variable<?>> list = getVariableList(clazz);
        return list.toArray((Variable<?>[]) Array.newInstance(clazz, list.size()));
    }

    /**
     * The set's own list: changing it changes the set.
     */
    public List<Variable<?>> getVariables()
    {
        return _variables;
    }

    /**
     * The query error the device reported, such as "nbVarQueryCGI_badclass", or null.
     */
    public String getQueryErrorResponse()
    {
        return _queryError;
    }

    public void setQueryErrorResponse(String error)
    {
        _queryError = error;
    }

    /**
     * The device's time of the answer in milliseconds, or 0 when it gave none.
     */
    public long getTimeStamp()
    {
        return _timeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        _timeStamp = timeStamp;
    }
}
