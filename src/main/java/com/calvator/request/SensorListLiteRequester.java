/*
 * Builds a sensor list query that leaves out values (incvalue="no") but keeps port, units,
 * alternate units, suggested threshold class and enclosure metadata. Its shape depends on two
 * inherited fields: an optional enclosure id list and an optional sensor class name that replaces
 * nbSensor.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Requester to get a list of the sensors in the device without their values.
 * The list is filtered by sensor class name and enclosure ids, if set.
 * 
 */
public class SensorListLiteRequester extends SensorListRequester {

    /**
     * Requester used to get a list of sensors on a device.
     * 
     * @param host
     *            The host to query.
     */
    public SensorListLiteRequester(Host host) {
        super(host);
    }

    protected String getXMLQuery() {
        // Without an enclosure list, a single type-class-query covers the whole device.
        if (_encIdList == null) {
            if (_sensorClassName == null) {
                return "<variable-query><result-filter incvalue=\"no\" incguid=\"yes\"><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta slotid=\"nbUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbAltUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbSugThreshCls\"/><incmeta slotid=\"nbEncID\"/></result-filter><type-class-query class=\"nbSensor\"></type-class-query></variable-query>";
            } else {
                return "<variable-query><result-filter incvalue=\"no\" incguid=\"yes\"><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta slotid=\"nbUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbAltUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbSugThreshCls\"/><incmeta slotid=\"nbEncID\"/></result-filter><type-class-query class=\"" + _sensorClassName + "\"></type-class-query></variable-query>";
            }
        } else {
            // The capacity of 256 is only a starting size; the builder grows as needed.
            StringBuilder buf = new StringBuilder(256);
            buf.append("<variable-query><result-filter incvalue=\"no\"><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta slotid=\"nbUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbAltUnitsID\" follow-slot=\"yes\"/><incmeta slotid=\"nbSugThreshCls\"/><incmeta slotid=\"nbEncID\"/></result-filter>");
            // Each enclosure id gets its own type-class-query. For ids E1 and E2 with no class
            // name, there are two nbSensor queries, one restricted to E1 and one to E2. An empty
            // list emits no type-class-query at all.
            for (int i = 0; i < _encIdList.size(); i++) {
                if (_sensorClassName == null) {
                    buf.append("<type-class-query class=\"nbSensor\">");
                } else {
                    buf.append("<type-class-query class=\"");
                    buf.append(_sensorClassName);
                    buf.append("\">");
                }

                // The metadata element ties this class query to one enclosure through its nbEncID
                // slot.
                buf.append("<metadata slotid=\"nbEncID\"><varid-val>");
                buf.append(_encIdList.get(i));
                buf.append("</varid-val></metadata></type-class-query>");
            }
            buf.append("</variable-query>");
            return buf.toString();
        }
    }

}
