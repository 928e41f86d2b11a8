package com.calvator.parser.variable;

/**
 * An enclosure made by an SNMP crawler for the SNMP device it reads.
 */
public class NbSNMPEnclosure extends NbEnclosure
{
    private static final long serialVersionUID = 1L;
}
