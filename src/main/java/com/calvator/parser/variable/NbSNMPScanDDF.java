package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A definition file of the SNMP scan, which finds the values of an SNMP device to read; the
 * user's own is nbSNMPScanDDF_user.
 */
public class NbSNMPScanDDF extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
