/*
 * Reads the policy blocks tied to one sensor, together with their port and sensor variables, and
 * on a full pass also every nbUnits variable. run tries a direct query unless the host is
 * post-only, and retries without direct mode on failure. On success it labels each sensor with its
 * port's label, rebuilds the units map and, when a sensor came back, fetches parameters for the
 * given policy classes through a PolicyParameterRequester. Calling haveUnitsAndPolicy beforehand
 * drops the units query and the parameter fetch. A result without a sensor nulls the units and
 * parameters and turns off result reporting.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.NbPolicyClass;
import com.calvator.parser.variable.NbUnits;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to retrieve the current settings for a policy block on a
 * device.
 */

public class MassConfigPolicyBlockRequester extends MassConfigSetRequester {
    /**
     * Classes whose parameters are fetched after a successful run; nulled by haveUnitsAndPolicy.
     */
    private List<NbPolicyClass> _policyClasses;
	private final String _sensorId;
	private String _myPolicyBlockId;
	private Map<String, NbUnits> _units;
	private Map<String, List<Variable<?>>> _policyClassBasedParms;
	/**
	 * Pending flags per policy block id, kept only for callers; run never resets them.
	 */
	private final Map<String, Boolean> _jobPending;
	private boolean _haveUnitsAndPolicy;

	/**
	 * isHawk is not stored or used.
	 */
	public MassConfigPolicyBlockRequester(Host host, String sensorId, boolean isHawk, List<NbPolicyClass> policyClasses) {
		super(host);
		_sensorId = sensorId;
		_units = new HashMap<String, NbUnits>();
		_policyClassBasedParms = new HashMap<String, List<Variable<?>>>();
		_jobPending = new HashMap<String, Boolean>();
		_policyClasses = policyClasses;
		_haveUnitsAndPolicy = false;
	}
	
	/**
	 * Turns off the nbUnits query and the parameter fetch for later runs, and nulls the cached
	 * units, parameters and class list, so their getters then return null.
	 */
	public void haveUnitsAndPolicy() {
	    _haveUnitsAndPolicy = true;
	    _policyClassBasedParms = null;
	    _policyClasses = null;
	    _units = null;
	}

	public List<NbPolicyBlock> getPolicyBlocks() {
		List<NbPolicyBlock> retval = new ArrayList<NbPolicyBlock>();
		VariableSet vars = getVariableSet();
		if (vars == null) {
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var instanceof NbPolicyBlock) {
				retval.add((NbPolicyBlock) var);
			}
		}
		return retval;
	}

	/**
	 * Throws NullPointerException once the parameter map has been nulled by haveUnitsAndPolicy or
	 * by a run without a sensor; a class that was not fetched gives null.
	 */
	public List<?> getParmsForClass(String classId) {
		return _policyClassBasedParms.get(classId);
	}

	/**
	 * Any variable whose id matches is cast, so the id must name a sensor; the first match in set
	 * order wins.
	 */
	public NbSensor getSensorForId(String id) {
		VariableSet vars = getVariableSet();
		if (vars == null) {
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var.getId().equals(id)) {
				return (NbSensor) var;
			}
		}
		return null;
	}

	/**
	 * As with getSensorForId, the id must name a DIN port, since the first variable with a
	 * matching id is cast.
	 */
	public NbDINPort getPortForId(String id) {
		VariableSet vars = getVariableSet();
		if (vars == null) {
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var.getId().equals(id)) {
				return (NbDINPort) var;
			}
		}
		return null;
	}

	protected String getXMLQuery() {
		// Once units and policy are known, the query is the same but leaves out the nbUnits class.
		if (_haveUnitsAndPolicy) {
		    return "<variable-query><result-filter><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>" +
	            "<incmeta slotid=\"nbSensorID\" follow-slot=\"yes\"/>" +
	            "<incmeta/></result-filter>" +
	            "<type-class-query class=\"nbPolicyBlock\">" +
	            "<metadata slotid=\"nbSensorID\"><varid-val>" + _sensorId + "</varid-val></metadata></type-class-query>" +
	            "</variable-query>";
		}
		return "<variable-query><result-filter><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>" +
			"<incmeta slotid=\"nbSensorID\" follow-slot=\"yes\"/>" +
			"<incmeta/></result-filter>" +
			"<type-class-query class=\"nbPolicyBlock\">" +
			"<metadata slotid=\"nbSensorID\"><varid-val>" + _sensorId + "</varid-val></metadata></type-class-query>" +
			"<type-class-query class=\"nbUnits\"/></variable-query>";
	}

	/**
	 * Returns the label of the first variable whose id equals portId, or null; it assumes a set
	 * exists, which holds when run calls it after success.
	 */
	private String getPort(String portId) {
		VariableSet set = getVariableSet();
		for (int i = 0; i < set.getVariableSize(); i++) {
			Variable<?> var = set.getVariable(i);
			if (var.getId().equals(portId) == true) {
				return var.getLabel();
			}
		}

		return null;
	}

	/** 
	 * Runs the query directly unless the host is post-only. If the direct run is
	 * unsuccessful, the query is run again without running directly.
	 */
	public void run() {
		// Post-only hosts are never queried directly.
		boolean runDirect = getHost().isPostOnly() == false;
		setRunDirect(runDirect);
		super.run();
		// A failed direct run is retried once in non-direct mode; a non-direct first run gets no
		// retry.
		if ((isSuccess() == false) && (runDirect == true)) {
			setRunDirect(false);
			super.run();
		}
		if (isSuccess() == true) {
			boolean haveSensor = false;
			// Clearing only on full passes lets the new nbUnits variables replace the old map.
			if (!_haveUnitsAndPolicy) {
			    _units.clear();
			}
			VariableSet set = getVariableSet();
			for (int cnt = 0; cnt < set.getVariableSize(); cnt++) {
				Variable<?> var = set.getVariable(cnt);
				if (var instanceof NbUnits) {
					_units.put(var.getId(), (NbUnits) var);
				}
				else if (var instanceof NbSensor) {
					NbSensor sensor = (NbSensor) var;
					// The port label comes from the port variable returned through the nbPortID
					// follow-slot in the same result.
					sensor.setDisplayLabel(getPort(sensor.getPortId()));
					haveSensor = true;
				}
			}
			if (haveSensor == true) {
			    if (!_haveUnitsAndPolicy) {
    				// A single PolicyParameterRequester covers all of the classes.
    				PolicyParameterRequester innerJob = new PolicyParameterRequester(getHost(), _policyClasses.iterator());
    				innerJob.run();
    				if (innerJob.isSuccess() == true) {
    					// Each class is mapped to the same list, the inner job's whole variable
    					// list, not a per-class subset.
    					for (int cnt = 0; cnt < _policyClasses.size(); cnt++) {
    						NbPolicyClass policyClass = _policyClasses.get(cnt);
    						_policyClassBasedParms.put(policyClass.getId(), innerJob.getVariableSet().getVariables());
    					}
    				}
			    }
			}
			else {
				// Without a sensor, units and parameters become null and setReportResults(false)
				// is called.
				_units = null;
				_policyClassBasedParms = null;
				setReportResults(false);
			}
		}
	}

	public String getPolicyBlockId() {
		return _myPolicyBlockId;
	}

	public void setPolicyBlockId(String policyBlockId) {
		_myPolicyBlockId = policyBlockId;
		setRequestKey(policyBlockId);
	}

	public void setJobPending(String blockId, boolean pending) {
		// A later call for the same block id overwrites the earlier flag.
		_jobPending.put(blockId, pending);
	}

	public boolean isJobPending(String blockId) {
		// Ids never set count as not pending.
		boolean pending = false;
		Boolean stored = _jobPending.get(blockId);
		if (stored != null) {
			pending = stored.booleanValue();
		}
		return pending;
	}

	public Map<String, NbUnits> getUnits() {
		return _units;
	}

	public Map<String, List<Variable<?>>> getPolicyParms() {
		return _policyClassBasedParms;
	}
}
