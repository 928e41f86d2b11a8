package com.obmenix.isxc.massconfig;

import com.obmenix.isxc.fileTransferClient.FileTransferStatus;
import com.obmenix.varlib.model.devices.Device;

/**
 * MassCfgRetrievalObserver
 * 
 * This interface provides hook to listen in on the status of the configuration file retrieval operation.
 */
public interface MassCfgRetrievalObserver
{
	/**
	 * Provide notification of status associated with the configuration file transfer, this progress indicator does
	 * not take into account the progress of loading or diff operations that follow retrieval of the remote target
	 * device file.
	 * 
	 * @param device
	 *            target whose progress the observers want to know.
	 * @param transferStatus
	 *            new state of transfer
	 * @param progress
	 *            amount of progress 0.xx percentage or -1.0f for indeterminate.
	 */
	public void massCfgRetrievalUpdate(Device device, FileTransferStatus transferStatus, float progress);
}
