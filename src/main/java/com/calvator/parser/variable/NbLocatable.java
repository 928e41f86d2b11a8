package com.calvator.parser.variable;

/**
 * A variable that can be placed on a map, such as an enclosure; its nbLocationData slot tells
 * where.
 */
public interface NbLocatable
{
}
