/*
 * Adds nothing to RaptorOnlyAboutRequester beyond passing the host through.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class RebootAboutRequester extends RaptorOnlyAboutRequester {

	public RebootAboutRequester(Host host) {
		super(host);
	}

}
