package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;

/**
 * Fetches the serial port and serial port handler variables.
 *
 */
public class SerialPortRequester extends MassConfigSetRequester
{

    /**
     * Constructor
     *
     * @param host      host used to send message
     *
     */
    public SerialPortRequester(Host host)
    {
        super(host);
    }

    /**
     * Generate the xml query for the variable set.
     */
    @Override
    protected String getXMLQuery()
    {
        // One query fetches all three serial port classes. The result filter requests type flags
        // and metadata for all of them.
        return "<variable-query><result-filter inctypeflags=\"yes\">" +
                        "<incmeta/>" +
                     "</result-filter>" +
                     "<type-class-query class=\"nbSerialPort\"/>" +
                     "<type-class-query class=\"nbSerialPortHandler\"/>" +
                     "<type-class-query class=\"nbSerialPortHandlerCls\"/>" +
                     "</variable-query>";
    }

    /**
     * If an error occurs while requesting the URL, return the message
     * as a resolvable <code>Memo</code>.
     *
     * Error message: Error loading serial port settings
     *
     * @return the error message
     */
    @Override
    protected Memo getHttpErrorMemo( String info, String infoKey, Object[] infoArgs )
    {
        // The class name serves as the message key, paired with the English text. The info details
        // from the failed request are passed through unchanged.
        String msgKey = "com.calvator.request.SerialPortRequester";
        Object[] msgArgs = null;
        String msg = "Error loading serial port settings";
        return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
    }

}
