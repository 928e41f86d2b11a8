/*
 * Runs its added requesters in order, stops at the first that fails, and reports success only when
 * all of them succeed. It sends no query of its own.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

import java.util.ArrayList;

/**
 * This class runs a list of VariableSetRequesters in order.
 */

public class MassConfigSetRequestListRequester extends MassConfigSetRequester {
	private final ArrayList<VariableSetRequester> setRequesters = new ArrayList<VariableSetRequester>();
	/**
	 * False until a run completes every requester.
	 */
	private boolean isSuccess = false;

	public MassConfigSetRequestListRequester(Host host) {
		super(host);
	}

	public void addRequester(VariableSetRequester req) {
		setRequesters.add(req);
	}

	public VariableSetRequester get(int index) {
		if (index >= setRequesters.size()) {
			return null;
		}

		return setRequesters.get(index);
	}

	protected String getXMLQuery() { return null; }

	public void run() {
		for (int cnt = 0; cnt < setRequesters.size(); cnt++) {
			VariableSetRequester worker = get(cnt);
			worker.run();
			if (!worker.isSuccess()) {
				// Requesters after the failing one are not run.
				isSuccess = false;
				return;
			}
		}
		// An empty list counts as success.
		isSuccess = true;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
}
