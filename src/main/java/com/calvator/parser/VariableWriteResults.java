package com.calvator.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's results of a write, one per operation, in the order of the operations.
 */
public class VariableWriteResults
{
    private final List<VariableWriteResult> _results = new ArrayList<VariableWriteResult>();

    public void add(VariableWriteResult result)
    {
        _results.add(result);
    }

    public int size()
    {
        return _results.size();
    }

    public VariableWriteResult get(int index)
    {
        return _results.get(index);
    }

    /**
     * The id the device gave the first added variable, or null when nothing was added.
     */
    public String getVariableId()
    {
        for (VariableWriteResult result : _results)
        {
            if (result.getVariableId() != null)
            {
                return result.getVariableId();
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return _results.toString();
    }
}
