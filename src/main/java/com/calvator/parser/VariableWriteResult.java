package com.calvator.parser;

/**
 * The device's result of one operation of a write: the operation (1 add, 2 update, 3 delete; the
 * add or delete of one slot counts as an add or a delete), the result code (0 success, 1 no such
 * variable, 2 refused, 8 the device's limit reached) and, for the add of a variable, the id the
 * device gave it.
 */
public class VariableWriteResult
{
    public static final int OP_ADD = 1;
    public static final int OP_UPDATE = 2;
    public static final int OP_DELETE = 3;

    private final int _operation;
    private final int _result;
    private final String _variableId;

    public VariableWriteResult(int operation, int result, String variableId)
    {
        _operation = operation;
        _result = result;
        _variableId = variableId;
    }

    public int getOperation()
    {
        return _operation;
    }

    public int getResult()
    {
        return _result;
    }

    public boolean isSuccess()
    {
        return _result == 0;
    }

    /**
     * The id the device gave an added variable, or null.
     */
    public String getVariableId()
    {
        return _variableId;
    }

    @Override
    public String toString()
    {
        return "op=" + _operation + " result=" + _result + (_variableId != null ? " varid=" + _variableId : "");
    }
}
