package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.datatype.NlsStringType;
import com.calvator.parser.variable.NbSerialPort;
import com.calvator.parser.variable.NbSerialPortHandler;
import com.calvator.parser.variable.Variable;

/**
 * Writes serial port and serial port handler changes to a CalvaTor.
 *
 */
public class SerialPortWriteRequester extends MassConfigWriteRequester
{
    /**
     * Constructor
     *
     * @param host      host used to send message
     *
     */
    public SerialPortWriteRequester(Host host)
    {
        // Every write from this requester is marked to be queued as a config job.
        super(host);
        setQueueConfigJob(true);
    }


    /**
     * Delete the handler object on the box.
     *
     */
    public void delete(NbSerialPortHandler handler)
    {
        getVariableWrite().delete(handler);
    }

    /**
     * Delete the serial port object on the box.
     *
     */
    public void delete(NbSerialPort port)
    {
        getVariableWrite().delete(port);
    }

    /**
     * Add a new Serial Port Handler to the device
     *
     */
    public void add(NbSerialPortHandler handler)
    {
        // Only handlers whose id contains '*' are accepted. An id without '*' names an existing
        // handler and is rejected with IllegalArgumentException.
        if ( handler.getId().indexOf('*') == -1 )
        {
            throw new IllegalArgumentException( "Cannot update existing NbSerialPortHandler: " + handler.getId() );
        }
        getVariableWrite().add(handler);
    }

    /**
     * Set the serial port's label.
     *
     */
    public void setSerialPortLabel(NbSerialPort port, String label)
    {
        // The label is wrapped in NlsStringType and written as the nbLabel slot only.
        getVariableWrite().add(port, "nbLabel", new NlsStringType(label));
    }

    /**
     * Returns null, so this write is not copied to other hosts.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        return(null);
    }

    /**
     * If an error occurs while requesting the URL, return the message
     * as a resolvable <code>Memo</code>.
     *
     * Error message: Error saving serial port settings
     *
     * @return the error message
     */
    @Override
    protected Memo getHttpErrorMemo( String info, String infoKey, Object[] infoArgs )
    {
        // The class name serves as the message key, paired with the English text.
        String msgKey = "com.calvator.request.SerialPortWriteRequester";
        Object[] msgArgs = null;
        String msg = "Error saving serial port settings";
        return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
    }
}
