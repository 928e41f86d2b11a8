package com.obmenix.botzware.interfaces;

/**
 * A text that the device translates for display.
 */
public interface nbVarNLSString
{
    /**
     * The text.
     */
    String getValue();
}
