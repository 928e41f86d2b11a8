package com.calvator.parser.variable;

import com.calvator.parser.datatype.DataType;

/**
 * A type of error condition, such as a door left open; the label names it.
 */
public class NbErrorType extends Variable<DataType>
{
    private static final long serialVersionUID = 1L;
}
