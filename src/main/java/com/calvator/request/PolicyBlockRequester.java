package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Requester for getting a list of Policy Block objects.  These PolicyBlocks 
 * can also be filtered by sensor.
 * @see com.calvator.parser.variable.NbPolicyBlock
 */
public class PolicyBlockRequester extends MassConfigSetRequester 
{
    /**
     * Null means no sensor filter, so every policy block is requested.
     */
    private String _sensorId;
    
    /**
     * Create a Requester that retrieves a list of PolicyBlocks for a specific 
     * sensor slot.
     * @param host Host/Device to read/write to.
     * @param sensorId Sensor ID to request PolicyBlocks for.
     * @see com.calvator.parser.variable.NbPolicyBlock
     */
    public PolicyBlockRequester( Host host, String sensorId ) {
	super( host );
	_sensorId = sensorId;
    }

    /**
     * Create a Requester that retrieves a list of all PolicyBlocks.
     * @param host Host/Device to read/write to.
     * @see com.calvator.parser.variable.NbPolicyBlock
     */
    public PolicyBlockRequester( Host host ) {
	super( host );
    }
    
    /**
     * Construct a XML String ready to send to the Raptor containing a request 
     * for the list of PolicyBlocks.
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
	String retval = "<variable-query>"
		+ "<result-filter><incmeta/></result-filter>"
		+ "<type-class-query class=\"nbPolicyBlock\">";
	// Adds a metadata match on nbSensorID inside the type-class query, so only blocks for that
	// sensor are returned.
	if ( null != _sensorId ) {
	    retval += "<metadata slotid=\"nbSensorID\"><varid-val>" + _sensorId + "</varid-val></metadata>";
	}
	retval += "</type-class-query></variable-query>";
	
	return retval;
    }

    /**
     * Returns a List of all PolicyBlocks returned.
     * @return Returns a List of NbPolicyBlock objects.
     * @see com.calvator.parser.variable.NbPolicyBlock
     */
    public List<NbPolicyBlock> getPolicyBlocks() {
	// Variables that are not policy blocks are skipped. The list is empty when none match.
	List<NbPolicyBlock> retval = new ArrayList<NbPolicyBlock>();
	VariableSet vars = getVariableSet();
	
	for ( int cnt = 0; cnt < vars.getVariableSize(); cnt++ ) {
	    Variable<?> var = vars.getVariable( cnt );
	    if ( var instanceof NbPolicyBlock ) {
		retval.add( (NbPolicyBlock)var );
	    }
	}
	
	return retval;
    }
    
    /**
     * Return the Sensor ID associated with the PolicyBlocks returned by this 
     * request.
     * @return Sensor ID.
     */
    public String getSensorId() {
        return _sensorId;
    }

}
