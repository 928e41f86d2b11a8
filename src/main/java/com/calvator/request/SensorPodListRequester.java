/*
 * Builds a query for nbEnclosure variables with their metadata, which the inherited set requester
 * sends and parses.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class SensorPodListRequester extends MassConfigSetRequester
{
    /**
     * constructor.
     *
     */
    public SensorPodListRequester(Host host)
    {
        super(host);
    }

    @Override
    protected String getXMLQuery()
    {
        // No metadata match narrows the class query, so enclosures are not filtered.
        return "<variable-query>" +
            "<result-filter><incmeta/></result-filter>" +
            "<type-class-query class=\"nbEnclosure\"></type-class-query>" +
        "</variable-query>";
    }

}
