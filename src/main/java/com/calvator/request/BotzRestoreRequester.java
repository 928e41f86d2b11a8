package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;

public class BotzRestoreRequester extends MassConfigSetRequester
{
	/**
	 * Time last backup was done.
	 */
	private long timeLastBackup;
	
	public BotzRestoreRequester(Host host) {
		super(host);
	}
	
	@Override
	protected String getXMLQuery() 
	{
		return "";
	}
	
	@Override
	public boolean isSuccess()
	{
		return super.isSuccess();
	}
	
	/**
	 * Same as the backup requester: only an about request, then an empty variable set. The return
	 * code changes only when the about request succeeds.
	 */
	@Override
	public void run() {
		AboutRequester about = new AboutRequester(getHost());
		about.run();
		if(about.isSuccess()) {
			setURLReturnCode(about.getURLReturnCode());
		}
		setVariableSet(new VariableSet());
	}
	
	/**
	 * Sets the time when the last backup was done.
	 * @param timeLastBackup The time when the last backup was done.
	 */
	public void setTimeLastBackup(long timeLastBackup)
	{
		this.timeLastBackup = timeLastBackup;
	}
}
