package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;

/**
 * Base class for mass configuration requesters that work with variable
 * queries.
 * 
 * isSameRequest lets callers detect a request which is still in progress, so
 * the same information is not requested again.
 */

public abstract class MassConfigSetRequester extends VariableSetRequester {
	private Object extraneousData;

	public MassConfigSetRequester(Host host) {
		super(host, 3);
	}

	public Object getExtraneousData() {
		return extraneousData;
	}

	public void setExtraneousData(Object data) {
		extraneousData = data;
	}

	/**
	 * Base rule: any request to the same host counts as the same. Subclasses may narrow this.
	 */
	public boolean isSameRequest(MassConfigSetRequester other) {
		return other.getHost().equals(getHost());
	}

	/**
	 * Replaces the variable set, so getters read these readings instead of a query result.
	 */
	public void setCurrentReadings(VariableSet vars) {
		setVariableSet(vars);
	}

}
