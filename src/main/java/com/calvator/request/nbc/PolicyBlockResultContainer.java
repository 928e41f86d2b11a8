package com.calvator.request.nbc;

/**
 * Holds the sensor Id and the policy Id of a policy block.
 */
public class PolicyBlockResultContainer {
	/**
	 * Both ids are fixed at construction and are not checked, so either may be null.
	 */
	private final String _sensorId;
	private final String _policyId;

	/**
	 * Creates a new <code>PolicyBlockResultContainer</code> instance for the
	 * specified ids.
	 * 
	 * @param sensorId
	 *            The Id of the sensor.
	 * @param policyId
	 *            The Id of the policy.
	 */
	public PolicyBlockResultContainer(final String sensorId, final String policyId) {
		this._sensorId = sensorId;
		this._policyId = policyId;
	}

	public String getPolicyId() {
		return this._policyId;
	}

	public String getSensorId() {
		return this._sensorId;
	}
}
