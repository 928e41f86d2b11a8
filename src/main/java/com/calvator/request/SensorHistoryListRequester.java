package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class SensorHistoryListRequester extends SensorListRequester {

    /**
     * Requester used to get a list of sensors on a device with all of the
     * history data included for each sensor.
     * 
     * @param host
     *            The host to query.
     */
    public SensorHistoryListRequester(Host host) {
        super(host);
    }

    /**
     * Queries a remote device to get the list of sensors and their histories,
     * along with the enclosures.
     */
    protected String getXMLQuery() {
        // The history limit is Integer.MAX_VALUE (2147483647), the largest int. The second
        // result-filter, for nbEnclosure, has no inchist, so enclosures come back without history.
        return "<variable-query><result-filter incguid=\"yes\" inchist=\"" + Integer.MAX_VALUE + "\"><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta/></result-filter><type-class-query class=\"nbSensor\"/><result-filter incguid=\"yes\"><incmeta/></result-filter><type-class-query class=\"nbEnclosure\"/></variable-query>";
    }

}
