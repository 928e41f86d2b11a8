/*
 * Lists unregistered rack-access cards with all metadata, using the same three constructor flags
 * as the other rack-access readers.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbRackAccessUnregisteredCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Requester for providing information about RackAccessUnregistereds.
 */
public class RackAccessUnregisteredRequester extends MassConfigSetRequester {

    /**
     * Create Requester to read RackAccessUnregistereds.
     * @param host Host/Device to read/write to.
     */
    public RackAccessUnregisteredRequester( Host host ) {
        super( host );
        
        setIgnoreBadClassError( true );
        setIgnoreBadVariableError( true );
        
        setRunDirect( true );
    }

    /**
     * A missing result set gives a new empty list rather than null.
     */
    public List<NbRackAccessUnregisteredCard> getNbRackAccessUnregisteredCards() {
        VariableSet varSet = getVariableSet();
        
        if ( varSet == null ) {
            return new ArrayList<NbRackAccessUnregisteredCard>();
        }
        
        return varSet.getVariableList( NbRackAccessUnregisteredCard.class );
    }
    
    /**
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // A single filter with incguid and all metadata covers the one class query.
        return "<variable-query>"+
		"<result-filter incguid=\"yes\"><incmeta/></result-filter>"+
		"<type-class-query class=\"nbRackAccessUnregisteredCard\"/>" +
		"</variable-query>";
    }
}
