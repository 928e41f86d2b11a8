/*
 * Builds a variable query for all nbEnclosure variables, with GUIDs and metadata included; when a
 * parent ID is set, it also asks for nbEnclosureSet variables whose nbEnclosureSetID metadata
 * equals that ID.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Creates an XML Query to get a list of the enclosures available from a
 * Server.
 *
 */
public class EnclosureListRequester extends VariableSetRequester
{
    private String _parentId = null;


    public EnclosureListRequester(Host host)
    {
        super(host, 3);
    }

    /**
     * Only takes effect if called before the query is built; a later call replaces the earlier ID,
     * and null drops the enclosure-set clause again.
     */
    public void addChildEnclosureSets(String parentId)
    {
        _parentId = parentId;
    }

    protected String getXMLQuery()
    {
        StringBuilder xmlQuery = new StringBuilder("<variable-query>")
          .append("<result-filter incguid=\"yes\">")
          .append("<incmeta/>")
          .append("</result-filter>")
          .append("<type-class-query class=\"nbEnclosure\"/>");

        if (_parentId != null) {
            xmlQuery.append("<type-class-query class=\"nbEnclosureSet\">")
              .append("<metadata slotid=\"nbEnclosureSetID\">")
              .append("<varid-val>").append(_parentId).append("</varid-val>")
              .append("</metadata>")
              .append("</type-class-query>");
        }

        xmlQuery.append("</variable-query>");

        return xmlQuery.toString();
    }
}
