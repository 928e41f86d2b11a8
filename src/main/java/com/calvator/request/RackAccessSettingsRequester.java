/*
 * Reads rack-access settings and options, plus the card list by id, and sets the same three
 * constructor flags as the other rack-access readers.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbRackAccessOptions;
import com.calvator.parser.variable.NbRackAccessSettings;

/**
 * Requester for providing information about the Rack Access Settings variables.
 */
public class RackAccessSettingsRequester extends MassConfigSetRequester
{

    public RackAccessSettingsRequester( Host host ) {
        super( host );

        setIgnoreBadClassError( true );
        setIgnoreBadVariableError( true );

        setRunDirect( true );
    }

    /**
     * Returns null when no result set exists; otherwise returns whatever the set yields for the
     * options class.
     */
    public NbRackAccessOptions getRackAccessOptions() {
        VariableSet varSet = getVariableSet();

        if ( varSet == null ) {
            return null;
        }

        return varSet.getVariable( NbRackAccessOptions.class );
    }

    /**
     * Same null rule as getRackAccessOptions.
     */
    public NbRackAccessSettings getRackAccessSettings() {
        VariableSet varSet = getVariableSet();

        if ( varSet == null ) {
            return null;
        }

        return varSet.getVariable( NbRackAccessSettings.class );
    }
    
    /**
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // Both classes and the nbRackAccessCards id query share one filter that includes all
        // metadata.
        return "<variable-query>" +
                "<result-filter><incmeta/></result-filter>" +
                "<type-class-query class=\"nbRackAccessSettings\"/>" +
                "<type-class-query class=\"nbRackAccessOptions\"/>"+
                "<id-query varid=\"nbRackAccessCards\"/>" +
                "</variable-query>";
    }
}
