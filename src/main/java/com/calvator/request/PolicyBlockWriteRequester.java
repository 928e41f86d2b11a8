package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableWrite;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.Variable;

/**
 * Requester for adding new PolicyBlocks.
 * @see com.calvator.parser.variable.NbPolicyBlock
 */
public class PolicyBlockWriteRequester extends MassConfigWriteRequester 
{

    private NbPolicyBlock _block;
    
    /**
     * Create a Requester that can be used to add a new PolicyBlock.
     * @param host Host/Device to read/write to.
     * @param block NbPolicyBlock to add.
     */
    public PolicyBlockWriteRequester( Host host, NbPolicyBlock block ) {
	super( host );
	
	_block = block;
	// The varid is generated before the add, so getId below returns the key of this block.
	_block.generateVarid();
	
	getVariableWrite().add( block );
	setRequestKey(block.getId());
    }
    
    /**
     * Retrieve the NbPolicyBlock that used by the Requester.
     * @return NbPolicyBlock added by the Requester.
     */
    public NbPolicyBlock getPolicyBlock() {
	return _block;
    }
    
    public void replacePolicyBlock(NbPolicyBlock newBlock ) {
	// A fresh write replaces the queued one, so only the new block is sent.
	_block = newBlock;
	_varWrite = new VariableWrite();
	newBlock.generateVarid();
	getVariableWrite().add( newBlock );
	setRequestKey(newBlock.getId());
    }

    /**
     * Unimplemented function.
     */
    public MassConfigWriteRequester cloneRequester( Host host ) {
	return null;
    }

}
