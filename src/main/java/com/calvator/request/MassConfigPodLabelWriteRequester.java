/*
 * Queues a write of the nbLabel slot for an enclosure and for each of its camera, microphone and
 * speaker that is non-null, keyed by the enclosure id. All of this happens in the constructor.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbAudioOut;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.Variable;

/**
 * This class writes the label a pod and its camera.
 */

public class MassConfigPodLabelWriteRequester extends MassConfigWriteRequester {
	private final String _encId;
	
	public MassConfigPodLabelWriteRequester(Host host, NbEnclosure enclosure, NbCamera camera, NbAudioIn mic, NbAudioOut spkr) {
		super(host);
		_encId = enclosure.getId();
		setRequestKey(_encId);
		getVariableWrite().add(enclosure, "nbLabel"); //$NON-NLS-1$
		if (camera != null) {
			getVariableWrite().add(camera, "nbLabel");
		}
		if (mic != null) {
			getVariableWrite().add(mic, "nbLabel");
		}
		if (spkr != null) {
			getVariableWrite().add(spkr, "nbLabel");
		}
	}

	/**
	 * Returns null, so this requester offers no copy for another host.
	 */
	public MassConfigWriteRequester cloneRequester(Host host) {
		return null;
	}

}
