package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Requester for providing information about NbSimpleThreshPolicyClass 
 * objects.
 * @see com.calvator.parser.variable.NbSimpleThreshPolicyClass
 */
public class PolicyClassRequester extends MassConfigSetRequester 
{
    
    /**
     * Create Requester to read NbSimpleThreshPolicyClass objects.
     * @param host Host/Device to read/write to.
     */
    public PolicyClassRequester( Host host ) {
	super( host );
    }
    
    /**
     * Returns XML Query for requesting NbSimpleThreshPolicyClass(es).
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // Reads every nbSimpleThreshPolicyClass with full metadata. There is no filter and no
        // accessor of its own.
        return "<variable-query>"
                + "<result-filter><incmeta/></result-filter><type-class-query class=\"nbSimpleThreshPolicyClass\"/>"
                + "</variable-query>";
    }

}
