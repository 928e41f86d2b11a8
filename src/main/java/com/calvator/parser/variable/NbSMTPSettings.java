package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's e-mail (SMTP) settings; its value holds the mail server and the sender address.
 */
public class NbSMTPSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    /**
     * True when a mail server is set.
     */
    public boolean isConfigured()
    {
        String server = getValue().getFieldString("server");
        return server != null && server.trim().length() > 0;
    }
}
