/*
 * Reads the ports of one enclosure, or of every enclosure when the id is null, along with port and
 * sensor types, units and the soft-upgrade class. It exposes typed views over the single result
 * set. The enclosure id given at construction shapes the query in getXMLQuery, drives the
 * filtering in the enclosure-port getters, and serves as the request key. addSensorType lets
 * callers put extra sensor types into that same set, creating the set when none exists yet.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbDINSensorType;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbPort;
import com.calvator.parser.variable.NbRelayOutPort;
import com.calvator.parser.variable.NbRelayOutType;
import com.calvator.parser.variable.NbSensorType;
import com.calvator.parser.variable.NbSoftUpgradeCls;
import com.calvator.parser.variable.NbUnits;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Requester for providing information about NbPorts.
 * @see com.calvator.parser.variable.NbPort
 */
public class PortListRequester extends MassConfigSetRequester 
{
    /**
     * May be null, meaning all enclosures; getEnclosurePorts and getXMLQuery each have a branch
     * for that case.
     */
    private final String _nbEncId;
    
    /**
     * Create Requester to read NbPort objects.
     * @param host Host/Device to read/write to.
     * @param nbEncId Enclosure ID to retrieve ports from.
     */
    public PortListRequester( Host host, String nbEncId ) {
	super( host );
	
	_nbEncId = nbEncId;
	
	setIgnoreBadClassError( true );
	
	// The request key is the enclosure id, so it is null for the all-enclosures form.
	setRequestKey(_nbEncId);
    }
    
    public NbSoftUpgradeCls getSoftUpgrade() {
	return getVariable( NbSoftUpgradeCls.class );
    }
    
    /**
     * Retrieve array of NbDINPorts contained in Request.
     * @return Array of NbDINPort objects.
     */
    public NbDINPort[] getDINPorts() {
	return (NbDINPort[])getVariableArray( NbDINPort.class );
    }
    
    public NbRelayOutPort[] getRelayOutPorts() {
	return (NbRelayOutPort[])getVariableArray( NbRelayOutPort.class );
    }
    
    /**
     * Keeps only DIN ports whose enclosure id equals _nbEncId; unlike getEnclosurePorts, there is
     * no separate branch for a null id.
     */
    public NbDINPort[] getDINEnclosurePorts() {
	ArrayList<NbDINPort> list = new ArrayList<NbDINPort>();
	VariableSet set = getVariableSet();
	for ( int i = 0; i < set.getVariableSize(); i++ ) {
	    Variable<?> var = set.getVariable( i );
	    if ( var instanceof NbDINPort ) {
		NbDINPort port = (NbDINPort)var;
		if ( port.getEnclosureId().equals( _nbEncId ) ) {
		    list.add( port );
		}
	    }
	}
	return list.toArray( new NbDINPort[list.size()] );
    }
    
    /** 
     * Retrieve array of NbPorts contained in Request.
     * @return Array of NbPort objects.
     */
    public NbPort[] getEnclosurePorts() {
	ArrayList<NbPort> list = new ArrayList<NbPort>();
	VariableSet set = getVariableSet();
	for ( int i = 0; i < set.getVariableSize(); i++ ) {
	    Variable<?> var = set.getVariable( i );
	    if ( var instanceof NbPort ) {
		NbPort port = (NbPort)var;
		// With a null id every NbPort is kept; otherwise only ports whose enclosure id matches are
		// kept.
		if ( null == _nbEncId ) {
		    list.add( port );
		} else {
		    if ( port.getEnclosureId().equals( _nbEncId ) ) {
			list.add( port );
		    }
		}
	    }
	}
	return list.toArray( new NbPort[list.size()] );
    }
    
    /**
     * Same enclosure-id match as getDINEnclosurePorts, applied to relay-out ports.
     */
    public NbRelayOutPort[] getRelayOutEnclosurePorts() {
        ArrayList<NbRelayOutPort> list = new ArrayList<NbRelayOutPort>();
        VariableSet set = getVariableSet();
        for ( int i = 0; i < set.getVariableSize(); i++ ) {
            Variable<?> var = set.getVariable( i );
            if ( var instanceof NbRelayOutPort ) {
        	NbRelayOutPort port = (NbRelayOutPort)var;
        	if ( port.getEnclosureId().equals( _nbEncId ) ) {
        	    list.add( port );
        	}
            }
        }
        return list.toArray( new NbRelayOutPort[list.size()] );
    }
    
    /**
     * Retrieve an array of NbDINSensorType objects from the requested 
     * NbDINPort.
     * @return Array of NbDINSensorType objects.
     * @see NbDINSensorType
     */
    public NbDINSensorType[] getDINSensorTypes() {
	return (NbDINSensorType[])getVariableArray( NbDINSensorType.class );
    }

    public NbRelayOutType[] getRelayOutTypes() {
	return (NbRelayOutType[])getVariableArray( NbRelayOutType.class );
    }
    
    /**
     * Retrieve an array of NbUnits from the NbPortRequester
     * @return Array of NbUnits.
     * @see NbUnits
     */
    public NbUnits[] getUnits() {
	return (NbUnits[])getVariableArray( NbUnits.class );
    }

    /**
     * Stops at the first NbDINPort found; an empty set gives false.
     */
    public boolean containsDINPorts() {
	VariableSet set = getVariableSet();
	for ( int i = 0; i < set.getVariableSize(); i++ ) {
	    if ( set.getVariable( i ) instanceof NbDINPort ) {
		return true;
	    }
	}
	
	return false;
    }

    /**
     * Collects every NbSensorType in the result, including DIN sensor types and any added through
     * addSensorType.
     */
    public List<NbSensorType> getSensorTypesArray() {
	ArrayList<NbSensorType> retval = new ArrayList<NbSensorType>();
	
	VariableSet set = getVariableSet();
	for ( int cnt = 0; cnt < set.getVariableSize(); cnt++ ) {
	    Variable<?> var = set.getVariable( cnt );
	    if ( var instanceof NbSensorType ) {
		retval.add( (NbSensorType)var );
	    }
	}
	
	return retval;
    }

    /**
     * Appends to the current result set, first creating and storing an empty one when none exists,
     * so types can be added before or without a run.
     */
    public void addSensorType( NbSensorType sensorType ) {
	VariableSet set = getVariableSet();
	if ( set == null ) {
	    set = new VariableSet();
	    setVariableSet( set );
	}
	set.add( sensorType );
    }
    
    /**
     * An NbDINSensorType is an NbSensorType, so it lands in the same set and shows up in
     * getSensorTypesArray.
     */
    public void addDINSensorType( NbDINSensorType sensorType ) {
	addSensorType( sensorType );
    }
    
    /**
     * Retrieve the NbEnclosure from the NbPortRequester
     */
    public NbEnclosure getEnclosure(){
  	return getVariable( NbEnclosure.class );
    }
    
    /**
     * Retrieve an array of NbEnclosures from the NbPortRequester
     */
     public NbEnclosure[] getEnclosures(){
	return (NbEnclosure[])getVariableArray( NbEnclosure.class );
  }
    
    /**
     * Returns XML Query for requesting NbDINPort objects.
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
	StringBuilder xml = new StringBuilder( "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter><type-class-query class=\"nbSoftUpgradeCls\"/><type-class-query class=\"nbUnits\"/>" );
	// Without an id, a result-filter that follows the nbEncID slot is inserted before the port
	// queries. With an id, only an id-query for that one enclosure is added.
	if ( null == _nbEncId ) {
	    xml.append( "<result-filter inctypeflags=\"yes\"><incmeta slotid=\"nbEncID\" follow-slot=\"yes\"/><incmeta/></result-filter>" );
	} else {
	    xml.append( "<id-query varid=\"" + _nbEncId + "\"/>" );
	}
	
	// Port and type classes are queried in both cases; the enclosure-port getters narrow the
	// results to _nbEncId afterwards.
	xml.append( "<type-class-query class=\"nbRelayOutPort\"/><type-class-query class=\"nbRelayOutType\"/><type-class-query class=\"nbDINPort\"/><type-class-query class=\"nbDINSensorType\"/></variable-query>" );
	
	return xml.toString();
    }
    
}
