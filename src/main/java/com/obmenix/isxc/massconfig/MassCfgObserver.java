package com.obmenix.isxc.massconfig;

import com.obmenix.varlib.model.devices.Device;

/**
 * MassCfgObserver
 */
public interface MassCfgObserver
{

	/**
	 * Triggered when Mass Configuration on target device closes and status is determined.
	 * 
	 * @param device
	 *            Device, this device's configuration falls under control of the mass configuration in progress.
	 * @param result
	 *            MassCfgResult, description of the result (success or failure) of this devices Mass Configuration
	 *            operation.
	 * @param progress
	 *            MassCfgProgress, provides the complete progress of the Mass Configuration operation thus far (all
	 *            devices).
	 */
	public void massCfgUpdate(Device device, MassCfgResult result, MassCfgProgress progress);

}
