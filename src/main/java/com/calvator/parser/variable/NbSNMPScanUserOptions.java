package com.calvator.parser.variable;

import com.calvator.device.model.snmp.SnmpUserOption;
import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.ListType;

import java.util.ArrayList;
import java.util.List;

/**
 * The SNMP v3 user options that the device's SNMP scan offers: a list of their names.
 */
public class NbSNMPScanUserOptions extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;

    public List<SnmpUserOption> getUserOptions()
    {
        List<SnmpUserOption> list = new ArrayList<SnmpUserOption>();
        for (DataType item : getValue().getItems())
        {
            list.add(new SnmpUserOption(item.getStringValue()));
        }
        return list;
    }
}
