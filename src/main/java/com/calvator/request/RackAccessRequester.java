/*
 * Reads the base enclosure, rack-access door sensors, the card list and the card maps in one
 * query, and exposes them through getters that handle a missing result. The constructor sets
 * error-ignoring and direct-run flags before any run.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbRackAccessCardMap;
import com.calvator.parser.variable.NbRackAccessCards;
import com.calvator.parser.variable.sensor.NbDoorSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Requester for providing information about RackAccesss.
 */
public class RackAccessRequester extends MassConfigSetRequester {

    /**
     * Create Requester to read RackAccesss.
     * @param host Host/Device to read/write to.
     */
    public RackAccessRequester( Host host ) {
        super( host );
        
        setIgnoreBadClassError( true );
        setIgnoreBadVariableError( true );
        
        setRunDirect( true );
    }

    /**
     * Returns null both when no result set exists and when the set holds no NbRackAccessCards.
     */
    public NbRackAccessCards getRackAccessCards() {
        VariableSet varSet = getVariableSet();
        if (varSet != null && varSet.getVariable(NbRackAccessCards.class) != null)
        	return varSet.getVariable(NbRackAccessCards.class);

         return null; 
    }
    
    /**
     * Like getRackAccessCards, this returns null rather than an empty list when nothing matched,
     * so callers must check before iterating.
     */
    public List<NbRackAccessCardMap> getRackAccessCardMaps() {
        VariableSet varSet = getVariableSet();
        if (varSet != null && varSet.getVariable(NbRackAccessCardMap.class) != null)
        	return varSet.getVariableList(NbRackAccessCardMap.class);

         return null; 
    }
    
    /**
     * Here and in getEnclosures, a missing result set yields a new empty list instead of null.
     */
    public List<NbDoorSensor> getDoorSensors() {
        VariableSet varSet = getVariableSet();
        
        if ( varSet == null ) {
            return new ArrayList<NbDoorSensor>();
        }
        
        return varSet.getVariableList( NbDoorSensor.class );
    }
    
    public List<NbEnclosure> getEnclosures() {
    	VariableSet varSet = getVariableSet();
        
        if ( varSet == null ) {
            return new ArrayList<NbEnclosure>();
        }
        
        return varSet.getVariableList( NbEnclosure.class );
        
    }
    
    /**
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // The first result-filter, with values, guids, menu icons, label and a followed nbEncID
        // slot, comes before the base enclosure and door-sensor queries. The second, with all
        // metadata, comes before the card and card-map queries.
        return "<variable-query>"+
        		"<result-filter incvalue=\"yes\" incguid=\"yes\"><incmeta slotid=\"nbEncMenuIcons\"/><incmeta slotid=\"nbLabel\"/><incmeta slotid=\"nbEncID\" follow-slot=\"yes\"/></result-filter><id-query varid=\"nbBaseEnclosure\"/><type-class-query class=\"nbAlinkRADoorSensor\"/>"+
        		"<result-filter><incmeta/></result-filter>"+
        		"<id-query varid=\"nbRackAccessCards\"/><type-class-query class=\"nbRackAccessCardMap\"/>"+
                "</variable-query>";
    }
}
