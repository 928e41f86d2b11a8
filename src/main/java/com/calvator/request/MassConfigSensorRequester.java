/*
 * Reads one sensor by id from a host, with its port through the nbPortID follow-slot, plus every
 * nbUser variable. After a successful run each sensor's display label is set to its port's label.
 * The setters let callers install a sensor or append users to the current set without a query.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbUser;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.List;

/**
 * This class is used to retrieve the current settings for a sensor on a device.
 */

public class MassConfigSensorRequester extends MassConfigSetRequester {
	private final String _sensorId;

	public MassConfigSensorRequester(Host host, String sensorId) {
		super(host);
		_sensorId = sensorId;

	}

	public NbSensor getSensor() {
		return getVariable(NbSensor.class);
	}

	/**
	 * Replaces the whole set with one holding only this sensor, dropping any users.
	 */
	public void setSensor(NbSensor sensor) {
		VariableSet newSet = new VariableSet();
		newSet.add(sensor);
		setVariableSet(newSet);
	}

	public List<?> getUsers() {
		return getVariableList(NbUser.class);
	}

	/**
	 * Appends to the existing set, so setSensor or a run must have created one first; a null list
	 * does nothing.
	 */
	public void setUsers(List<?> users) {
		if (users != null) {
			VariableSet set = getVariableSet();
			for (int i = 0; i < users.size(); i++) {
				set.add((Variable<?>) users.get(i));
			}
		}
	}

	protected String getXMLQuery() {
		return "<variable-query><result-filter>" +
			"<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>" +
			"<incmeta/>" +
			"</result-filter>" +
			"<id-query varid=\"" + _sensorId + "\"/>" +
			"<type-class-query class=\"nbUser\"/>" +
			"</variable-query>";
	}

	private String getPort(String portId) {
		VariableSet set = getVariableSet();
		for (int i = 0; i < set.getVariableSize(); i++) {
			Variable<?> var = set.getVariable(i);
			// The first variable with the port id supplies the label; a port missing from the
			// result gives null.
			if (var.getId().equals(portId) == true) {
				return var.getLabel();
			}
		}

		return null;
	}

	public void run() {
		super.run();
		if (isSuccess() == true) {
			VariableSet set = getVariableSet();
			for (int i = 0; i < set.getVariableSize(); i++) {
				Variable<?> var = set.getVariable(i);
				if (var instanceof NbSensor) {
					NbSensor sensor = (NbSensor) var;
					sensor.setDisplayLabel(getPort(sensor.getPortId()));
				}
			}
		}
	}

}
