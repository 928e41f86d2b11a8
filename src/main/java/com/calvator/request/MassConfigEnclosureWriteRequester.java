/*
 * Collects sensor-type additions and deletions for one host, queues the matching variable writes,
 * and then runs them. Deletions also queue a delete of the definition slot on each DIN or
 * relay-out port in _ports whose type id matches the deleted type. run first sends any new types
 * through a DryContactWriteRequester that shares this request's group and key, and runs the
 * inherited write only if that succeeds. The results are then narrowed to the failures that are
 * not deletes.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableWriteResult;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbRelayOutPort;
import com.calvator.parser.variable.NbSensorType;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles changing the definition for dry I/O sensors on a pod.
 */

public class MassConfigEnclosureWriteRequester extends EnclosureWriteRequester {
	/**
	 * Types queued for addition, in call order; run hands them to the DryContactWriteRequester
	 * before the inherited write.
	 */
	private final List<NbSensorType> _newSensorTypes = new ArrayList<NbSensorType>();
	/**
	 * Types queued for deletion; run never reads this list, so it only serves getDelSensorTypes.
	 */
	private final List<NbSensorType> _delSensorTypes = new ArrayList<NbSensorType>();

	public MassConfigEnclosureWriteRequester(Host host) {
		super(host);
		setQueueConfigJob(true);
	}

	public void addSensorType(NbSensorType def) {
		_newSensorTypes.add(def);
		// Besides recording the type for run, the definition is also passed to the inherited
		// addSensorDef.
		addSensorDef(def);
	}

	public void delSensorType(NbSensorType def) {
		_delSensorTypes.add(def);
		getVariableWrite().delete(def);
		// The null check on _ports sits in the loop condition, so a null port list skips the port
		// cleanup; ports of other classes are ignored.
		for (int cnt = 0; _ports != null && cnt < _ports.size(); cnt++) {
			if (_ports.get(cnt) instanceof NbDINPort) {
				NbDINPort port = (NbDINPort) _ports.get(cnt);
				String portType = port.getTypeId();
				// Ports with no type id are skipped; a DIN port whose type id is "x" is cleared
				// only when def.getId() is also "x".
				if ((portType != null) && portType.equals(def.getId())) {
					// Deletes the port's nbDINSensorDef slot as a struct, so the port no longer
					// refers to the removed type.
					getVariableWrite().delete(port, "nbDINSensorDef", "struct");
				}
			}
			else if (_ports.get(cnt) instanceof NbRelayOutPort) {
				NbRelayOutPort port = (NbRelayOutPort) _ports.get(cnt);
				String portType = port.getTypeId();
				if ((portType != null) && portType.equals(def.getId())) {
					// Relay-out ports are cleared the same way, through their nbRelayOutDef slot.
					getVariableWrite().delete(port, "nbRelayOutDef", "struct");
				}
			}
		}
	}

	/**
	 * Attempts to delete or change the port and the sensor. <br>
	 * 
	 * {@inheritDoc}
	 */
	public void run() {
		if (_newSensorTypes.isEmpty() == false) {
			NbSensorType[] types = new NbSensorType[_newSensorTypes.size()];
			// toArray fills the pre-sized array in insertion order.
			types = _newSensorTypes.toArray(types);
			DryContactWriteRequester dryWriter = new DryContactWriteRequester(getHost(), types);
			// Sharing this request's group and key puts the inner write under the same request.
			dryWriter.setRequestGroup(getRequestGroup());
			dryWriter.setRequestKey(getRequestKey());
			dryWriter.run();
			// On failure the inner writer's return code and results become this request's, and the
			// inherited write is not attempted.
			if (dryWriter.isSuccess() == false) {
				setURLReturnCode(dryWriter.getURLReturnCode());
				setVariableWriteResults(dryWriter.getVariableWriteResults());
				return;
			}
		}
		// Runs the queued writes, including the deletes queued by delSensorType.
		super.run();
		VariableWriteResults results = getVariableWriteResults();
		if (results != null) {
			// Successes drop out of the filtered copy, and so do failed deletes: one failed
			// non-delete write, one failed delete and one success leave just the failed non-delete
			// write.
			VariableWriteResults delResults = new VariableWriteResults();
			for (int res = 0; res < results.size(); res++) {
				VariableWriteResult result = results.get(res);
				if (result.isSuccess() == false) {
					// failed deletes are not reported
					if (result.getOperation() != VariableWriteResult.OP_DELETE) {
						delResults.add(result);
					}
				}
			}
			setVariableWriteResults(delResults);

		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers reach this request.
	 */
	public List<NbSensorType> getDelSensorTypes() {
		return _delSensorTypes;
	}

	public List<NbSensorType> getNewSensorTypes() {
		return _newSensorTypes;
	}

}
