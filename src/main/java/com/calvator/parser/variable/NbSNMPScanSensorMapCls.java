package com.calvator.parser.variable;

import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.StructType;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of sensor that numbers found by the SNMP scan can become: a list of structs, each
 * with the fields "class" and "units".
 */
public class NbSNMPScanSensorMapCls extends Variable<ListType>
{
    private static final long serialVersionUID = 1L;

    public List<SNMPScanSensorMapInfo> getSNMPSensorMapInfo()
    {
        List<SNMPScanSensorMapInfo> list = new ArrayList<SNMPScanSensorMapInfo>();
        for (DataType item : getValue().getItems())
        {
            StructType info = (StructType) item;
            list.add(new SNMPScanSensorMapInfo(info.getFieldString("class"), info.getFieldString("units")));
        }
        return list;
    }
}
