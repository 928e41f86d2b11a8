package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;

public class BotzBackupRequester extends MassConfigSetRequester
{
//PRIVATE MEMBERS
	/**
	 * Time last backup was done.
	 */
	private long timeLastBackup = 0L;

	public BotzBackupRequester(Host host)
	{
		super(host);
	}
	
	/**
	 * Sets the time when the last backup was done.
	 * @param timeLastBackup The time when the last backup was done.
	 */
	public void setTimeLastBackup(long timeLastBackup)
	{
		this.timeLastBackup = timeLastBackup;
	}

	/**
	 * Gets the time when the last backup was done.
	 * @return The time when the last backup was done.
	 */
	public long getTimeLastBackup()
	{
		return this.timeLastBackup;
	}
	
	@Override
	protected String getXMLQuery() 
	{
		return "";
	}
	
	/**
	 * No variable query is sent. An about request checks the host, and its return code is copied
	 * only on success. The variable set is always left empty.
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
}
