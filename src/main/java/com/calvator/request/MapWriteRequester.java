/*
 * Queues a map variable for writing when constructed. updateMapFileObject adds its file object to
 * the same write batch.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbFileObj;
import com.calvator.parser.variable.NbMap;

public class MapWriteRequester 
extends MassConfigWriteRequester
{	
	public MapWriteRequester(Host host, NbMap map) {
		super(host);
		
		getVariableWrite().add(map);
	}
	
	public void updateMapFileObject(NbFileObj fileObj)
	{
		getVariableWrite().add(fileObj);
	}
	
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		return null;
	}
}
