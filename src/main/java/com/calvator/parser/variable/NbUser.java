package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * A user of the device; its label is the user's name. Its value holds the user id it logs in with
 * and whether it is the device's administrator; its nbPrivSetID slot names its privilege set.
 */
public class NbUser extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    /**
     * True for a user not yet on the device: its id asks the device for a new one.
     */
    public boolean isNew()
    {
        return getId().indexOf('*') != -1;
    }

    public boolean isAdmin()
    {
        BoolType admin = (BoolType) getValue().getField("admin");
        return admin != null && admin.getValue();
    }

    public String getUserId()
    {
        return getValue().getFieldString("userid");
    }

    public String getPrivSetId()
    {
        return getStringValue("nbPrivSetID");
    }
}
