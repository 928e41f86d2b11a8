package com.obmenix.isxc.massconfig;

import com.obmenix.isxc.fileTransferClient.FileTransferStatus;
import com.obmenix.varlib.model.devices.Device;
import com.calvator.model.devices.DeviceEvent;

/**
 * MassCfgRetrievalEvent, container for event data dispatched to registered listeners when these
 * events occur.
 */
public class MassCfgRetrievalEvent extends DeviceEvent
{
	private final FileTransferStatus transferStatus;
	
	private final float progress;
	
	
	/**
	 * supported constructor.
	 * @param device
	 *            target whose progress the observers want to know.
	 * @param transferStatus
	 *            new state of transfer
	 * @param progress
	 *            amount of progress 0.xx percentage or -1.0f for indeterminate.
	 */
	public MassCfgRetrievalEvent(Device device, FileTransferStatus transferStatus, float progress) throws NullPointerException
	{
		super(device, 1);
		
		// This check can only run after the required super call, so a null device reaches
		// DeviceEvent before this exception is thrown.
		if (device == null || transferStatus == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		this.transferStatus = transferStatus;
		// Progress is not range-checked; -1.0f marks indeterminate, and any other value is taken
		// as a fraction such as 0.25.
		this.progress = progress;
	}

	/**
	 * @return transferStatus, current state of the retrieval transfer.
	 */
	public FileTransferStatus getTransferStatus()
	{
		return transferStatus;
	}

	/**
	 * 
	 * @return float, amount of progress 0.xx percentage or -1.0f for indeterminate.
	 */
	public float getProgress()
	{
		return progress;
	}
	
}
