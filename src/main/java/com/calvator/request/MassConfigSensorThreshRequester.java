/*
 * Reads one sensor, its policy blocks and all nbUnits from a host, following port and both units
 * slots. The constructor keeps the ids of the class's non-advanced parameters and keys the request
 * by sensor id. run picks out the sensor, labels it with its port's label, and narrows the units
 * to the sensor's default units and their alternate. Policy blocks are read from the set by class
 * and, for one block, by a chosen id. Setters let callers install a sensor, block, units and
 * parameters without a query.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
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
 * This class is used to retrieve the current settings for a sensor on a device.
 */

public class MassConfigSensorThreshRequester extends MassConfigSetRequester {
	private final NbPolicyClass _policyClass;
	/**
	 * Ids of non-advanced parameters in class order; filled once here and not read elsewhere in
	 * this class.
	 */
	private final ArrayList<String> _policyIdList;
	private NbSensor _sensor;
	private Map<String, NbUnits> _units;
	private final int _tabNum;
	private List<?> _policyParms;
	private final String _sensorId;
	private String _myPolicyBlockId;
	/**
	 * Always false; didConvert returns it.
	 */
	private final boolean _converted;

	/**
	 * isHawk is not stored or used.
	 */
	public MassConfigSensorThreshRequester(Host host, NbPolicyClass policyClass, String sensorId, int tab, boolean isHawk) {
		super(host);
		_policyClass = policyClass;
		int parmCount = policyClass.getParameterSize();
		_policyIdList = new ArrayList<String>();
		_units = new HashMap<String, NbUnits>();
		_tabNum = tab;
		_converted = false;
		_sensorId = sensorId;

		for (int parm = 0; parm < parmCount; parm++) {
			NbPolicyClass.Parameter policyParm = policyClass.getParameter(parm);
			if (policyParm.isAdvanced() == false) {
				_policyIdList.add(policyParm.getId());
			}
		}
		setRequestKey(_sensorId);
	}

	public NbPolicyBlock getPolicyBlock() {
		VariableSet vars = getVariableSet();
		if (vars == null) {
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var instanceof NbPolicyBlock) {
				NbPolicyBlock block = (NbPolicyBlock) var;
				if (block.isInstanceOf(_policyClass) == true) {
					// With no chosen block id, null is returned even when blocks of the class
					// exist.
					if (_myPolicyBlockId != null) {
						if (block.getId().equals(_myPolicyBlockId)) {
							return block;
						}
					}
				}
			}
		}
		return null;
	}

	public List<NbPolicyBlock> getPolicyBlocks() {
		List<NbPolicyBlock> retval = new ArrayList<NbPolicyBlock>();
		VariableSet vars = getVariableSet();
		if (vars == null) {
			// Returns null rather than an empty list when no set exists.
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var instanceof NbPolicyBlock) {
				NbPolicyBlock block = (NbPolicyBlock) var;
				if (block.isInstanceOf(_policyClass) == true) {
					retval.add(block);
				}
			}
		}
		return retval;
	}

	public NbSensor getSensor() {
		return _sensor;
	}

	public String getSensorId() {
		return _sensorId;
	}

	public Map<String, NbUnits> getUnits() {
		return _units;
	}

	protected String getXMLQuery() {
		// The three follow-slot entries bring in the port and both units variables, and the id
		// query fetches the sensor itself.
		return "<variable-query><result-filter incguid=\"yes\">" +
			"<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>" +
			"<incmeta slotid=\"nbUnitsID\" follow-slot=\"yes\"/>" +
			"<incmeta slotid=\"nbAltUnitsID\" follow-slot=\"yes\"/>" +
			"<incmeta/>" +
			"</result-filter>" +
			"<type-class-query class=\"nbPolicyBlock\">" +
			"<metadata slotid=\"nbSensorID\"><varid-val>" + _sensorId + "</varid-val></metadata>" +
			"</type-class-query>" +
			"<id-query varid=\"" + _sensorId + "\"/>" +
			"<type-class-query class=\"nbUnits\"/>" +
			"</variable-query>";
	}

	public boolean isSuccess() {
		return super.isSuccess();
	}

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

	public void run() {
		super.run();
		if (isSuccess() == true) {
			// Reset first, so a result without a sensor leaves _sensor null; with several sensors,
			// the last one in set order wins.
			_sensor = null;
			Map<String, NbUnits> allUnits = new HashMap<String, NbUnits>();
			VariableSet set = getVariableSet();
			for (int cnt = 0; cnt < set.getVariableSize(); cnt++) {
				Variable<?> var = set.getVariable(cnt);
				if (var instanceof NbUnits) {
					allUnits.put(var.getId(), (NbUnits) var);
				}
				if (var instanceof NbSensor) {
					_sensor = (NbSensor) var;
					_sensor.setDisplayLabel(getPort(_sensor.getPortId()));
				}
			}
			// Cleared in place, so a map passed earlier to setUnits is emptied too.
			_units.clear();
			if (_sensor != null) {
				// If the sensor's units id is "u1" and that units' alternate id is "u2", the map
				// ends with u1 and u2; if u1 is not in the result, the map stays empty.
				NbUnits defaultUnits = allUnits.get(_sensor.getUnitsId());
				if (defaultUnits != null) {
					_units.put(defaultUnits.getId(), defaultUnits);
					NbUnits alternateUnits = allUnits.get(defaultUnits.getAlternateId());
					if (alternateUnits != null) {
						_units.put(alternateUnits.getId(), alternateUnits);
					}
				}
			}
		}
	}

	public boolean isSameRequest(MassConfigSetRequester other) {
		// Other requester types, other hosts and every case not handled below leave the result
		// false.
		boolean retval = false;
		if (other instanceof MassConfigSensorThreshRequester) {
			MassConfigSensorThreshRequester req = (MassConfigSensorThreshRequester) other;
			if (req.getHost().equals(getHost())) {
				// Same host and no sensor on either side counts as the same request.
				if ((_sensor == null) && (req._sensor == null)) {
					return true;
				}
				if ((_sensor != null) && (req._sensor != null) && _sensor.getId().equals(req._sensor.getId())) {
					VariableSet vars = getVariableSet();
					for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
						Variable<?> var = vars.getVariable(cnt);
						if (var instanceof NbPolicyBlock) {
						}
					}
				}
			}
		}
		return retval;
	}

	public int getTabNum() {
		return _tabNum;
	}

	public List<?> getPolicyParms() {
		return _policyParms;
	}

	public boolean didConvert() {
		return _converted;
	}

	public void setPolicyParms(List<?> parms) {
		_policyParms = parms;

	}

	public String getPolicyBlockId() {
		return _myPolicyBlockId;
	}

	public void setPolicyBlockId(String policyBlockId) {
		_myPolicyBlockId = policyBlockId;
	}

	public void setSensor(NbSensor sensor) {
		_sensor = sensor;
	}

	public void setPolicyBlock(NbPolicyBlock block) {
		// Replaces the set with one holding only this block, dropping the sensor and units
		// variables from it; _sensor and _units are untouched.
		VariableSet vars = new VariableSet();
		vars.add(block);
		setVariableSet(vars);
	}

	public void setUnits(Map<String, NbUnits> map) {
		// Stores the caller's map itself, which run later clears and refills.
		_units = map;
	}
}
