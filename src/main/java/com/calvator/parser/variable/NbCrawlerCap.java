package com.calvator.parser.variable;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StructType;

/**
 * What the device's SNMP crawlers can do; its "addddfs" field tells whether definition files may
 * be added, which the licence of the advanced crawlers allows.
 */
public class NbCrawlerCap extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean canAddDDFS()
    {
        BoolType addDDFs = (BoolType) getValue().getField("addddfs");
        return addDDFs != null && addDDFs.getValue();
    }
}
