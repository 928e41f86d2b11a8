package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A schedule of an alert profile: a struct of the profile's value, holding its label, the times it
 * covers and the alert actions it runs.
 */
public class AlertProfileSchedule
{
    private final StructType _struct;

    AlertProfileSchedule(StructType struct)
    {
        _struct = struct;
    }

    /**
     * A copy of the schedule, with the same settings.
     */
    public AlertProfileSchedule(AlertProfileSchedule schedule)
    {
        _struct = copy(schedule._struct);
    }

    public String getLabel()
    {
        return _struct.getFieldString("label");
    }

    StructType getStruct()
    {
        return _struct;
    }

    /**
     * A new struct holding the same fields.
     */
    static StructType copy(StructType struct)
    {
        StructType copy = new StructType();
        for (String id : struct.getFieldIds())
        {
            copy.setField(id, struct.getField(id));
        }
        return copy;
    }
}
