package com.calvator.nls;

import java.io.Serializable;

/**
 * A message for the user: a message and further information, each an English text with the NLS
 * key and arguments that translate it.
 */
public interface Memo extends Serializable
{
    public String getMessage();

    public String getInformation();
}
