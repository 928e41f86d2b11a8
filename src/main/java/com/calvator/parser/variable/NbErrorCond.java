package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;

/**
 * An error condition (an alert) of the device. Its slots name its enclosure (nbEncID), port
 * (nbPortID), sensor (nbSensorID) and error type (nbErrorTypeID); its value holds its start and
 * resolve times and, once resolved by hand, the fields manualresolve, resolvenote and resolveuid.
 */
public class NbErrorCond extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public NbErrorCond()
    {
    }

    /**
     * An error condition known by its id alone, to write a change of it.
     */
    public NbErrorCond(String varId)
    {
        setId(varId);
        setValue(new StructType());
    }

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }

    public String getPortId()
    {
        return getStringValue("nbPortID");
    }

    public String getSensorId()
    {
        return getStringValue("nbSensorID");
    }

    public String getErrorTypeId()
    {
        return getStringValue("nbErrorTypeID");
    }

    public void setManuallyResolved(boolean resolved)
    {
        getValue().setField("manualresolve", new BoolType(resolved));
    }

    public void setResolvedNote(String note)
    {
        getValue().setField("resolvenote", new StringType(note));
    }

    /**
     * Sets the id of the user who resolved the condition.
     */
    public void setResolvedUid(String uid)
    {
        getValue().setField("resolveuid", new StringType(uid));
    }
}
