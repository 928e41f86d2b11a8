package com.calvator.device.model.snmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP v3 user option of the SNMP scan, named by the device: a security level, such as
 * "authPriv", and on newer devices the protocols it uses.
 */
public class SnmpUserOption implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _name;

    public SnmpUserOption(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * The options of devices whose software is older than 2.7, which do not report theirs: the
     * three security levels of SNMP v3.
     */
    public static List<SnmpUserOption> getPreBotzWare27Options()
    {
        List<SnmpUserOption> list = new ArrayList<SnmpUserOption>();
        for (String name : new String[] { "noAuthNoPriv", "authNoPriv", "authPriv" })
        {
            list.add(new SnmpUserOption(name));
        }
        return list;
    }
}
