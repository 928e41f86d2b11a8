package com.calvator.parser.variable;

/**
 * A type of relay output: a switch or a button.
 */
public class NbRelayOutType extends NbSensorType
{
    private static final long serialVersionUID = 1L;
}
