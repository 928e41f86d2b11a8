package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The extended storage configuration; its value names the drive that captures are stored on.
 */
public class NbCaptureStoreConfig extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
