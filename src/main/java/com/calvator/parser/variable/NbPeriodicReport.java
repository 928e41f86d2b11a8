package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A report the device mails or posts at set times; its device class, nbPeriodicReport or
 * nbPeriodicReportPostOnly, tells which.
 */
public class NbPeriodicReport extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
