package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbPPPInterface;
import com.calvator.parser.variable.Variable;

/**
 * Requester for updating a NbPPPInterface object using the 
 * massconfigset method.
 * @see com.calvator.parser.variable.NbPPPInterface
 */
public class PPPWriteRequester extends MassConfigWriteRequester 
{

    /**
     * Constructor.  
     * @param host Host/Device to read/write to.
     * @param pppIntf NbPPPInterface object containing the variable values to write.
     */
    public PPPWriteRequester( Host host, NbPPPInterface pppIntf ) {
	// Queues the whole interface object as one update. This request queues no adds or deletes.
	super( host );
	// The object is stored in the write as given, so changes made to it after construction and
	// before the request runs are part of what gets sent.
	getVariableWrite().update( pppIntf );
    }

    /**
     * Unimplemented method.
     */
    public MassConfigWriteRequester cloneRequester( Host host ) {
	return null;
    }

}
