package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAPCTrapReceiverSettings;
import com.calvator.parser.variable.NbFTPDSettings;
import com.calvator.parser.variable.NbSNMPSettings;

/**
 * The APCWriteRequester writes APC info to a device.
 */
public class APCWriteRequester extends MassConfigWriteRequester
{
	/**
	 * Constructor
	 * 
	 * @param host the Host to contact
	 */
	public APCWriteRequester(Host host)
	{
		super(host);
		
	}
	
	/**
	 * Sets the FTPD settings.
	 * 
	 * @param ftpdSettings the FTPD settings
	 */
	public void setFTPDSettings(NbFTPDSettings ftpdSettings)
	{
		if(ftpdSettings != null)
		{
			// A null argument adds nothing to the write.
			getVariableWrite().update(ftpdSettings);
		}
	}
	
	/**
	 * Sets the SNMP settings.
	 * 
	 * @param snmpSettings the SNMP settings
	 */
	public void setSNMPSettings(NbSNMPSettings snmpSettings)
	{
		if(snmpSettings != null)
		{
			getVariableWrite().update(snmpSettings);
		}
	}
	
	/**
	 * Sets the APC trap receiver settings.
	 * 
	 * @param apcTrapSettings the APC trap receiver settings
	 */
	public void setAPCTrapReceiverSettings(NbAPCTrapReceiverSettings apcTrapSettings)
	{
		if(apcTrapSettings != null)
		{
			// Trap receiver settings are passed to add(), while FTPD and SNMP settings go through
			// update().
			getVariableWrite().add(apcTrapSettings);
		}
	}

	@Override
	public MassConfigWriteRequester cloneRequester(Host host) {
		
		// This always returns null, so callers get no copy for another host.
		return null;
	}
	

}
