package com.obmenix.varlib.model.devices;

/**
 * The severity of an alert, from the least to the most severe.
 */
public enum Severity
{
    INFO, WARNING, ERROR, CRITICAL, FAILURE
}
