package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbModemSettings;
import com.calvator.parser.variable.NbSMSSettings;

/**
 * This class is a set requester for the SMS settings in a calvator device
 * configuration. It allows for reading and setting of the device's SMS
 * settings.
 * 
 */
public class SMSRequester extends MassConfigSetRequester {

    /**
     * This span the set requester to set get the SMS information on the device
     * 
     * @param host
     */
    public SMSRequester(Host host) {
        super(host);
    }

    /**
     * This method returns the NbSMSSettings object that was read from the
     * device
     * 
     * @return The NbSMSSettings object read from the device, or null if a
     *         problem was encountered or unplugged is true.
     */
    public NbSMSSettings getSMS() {
        // Null when the response held no NbSMSSettings.
        return getVariable(NbSMSSettings.class);
    }

    /**
     * This method returns the NbModemSettings object that was read from the
     * device
     * 
     * @return The NbModemSettings object read from the device, or null if a
     *         problem was encountered or unplugged is true.
     */
    public NbModemSettings getSettings() {
        // The query names only nbSMSSettings, so modem settings can only come back through the
        // followed nbModemID slot.
        return getVariable(NbModemSettings.class);
    }

    /**
     * Gets whether or not a modem is plugged into the device or not
     * 
     * @return true if there is no modem plugged into the device
     */
    public boolean isUnplugged() {
        // Any bad-variable error reads as "unplugged", not only a missing modem.
        return isBadVariable();
    }

    /**
     * This method implements the getXMLQuery method specifically for SMS
     * 
     * @see com.calvator.request.MassConfigSetRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // follow-slot on nbModemID ties the modem variable to this query; getSettings() depends on
        // it.
        return "<variable-query><result-filter incguid=\"yes\"><incmeta slotid=\"nbModemID\" follow-slot=\"yes\"/><incmeta/></result-filter><type-class-query class=\"nbSMSSettings\"/></variable-query>";
    }

}
