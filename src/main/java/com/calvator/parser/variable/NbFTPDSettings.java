package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The settings of the device's FTP server.
 */
public class NbFTPDSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
