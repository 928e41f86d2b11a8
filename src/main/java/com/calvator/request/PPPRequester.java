/*
 * Reads a host's PPP interface and its status with a query whose filter follows the nbModemID
 * slot, and exposes those and the modem settings by class.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbModemSettings;
import com.calvator.parser.variable.NbPPPInterface;
import com.calvator.parser.variable.NbPPPInterfaceStatus;

public class PPPRequester extends MassConfigSetRequester
{
	public PPPRequester(Host host)
	{
		super(host);
	}
	
	public NbPPPInterface getPPP()
	{
		return getVariable(NbPPPInterface.class);
	}

	public NbPPPInterfaceStatus getPPPStatus()
	{
		return getVariable(NbPPPInterfaceStatus.class);
	}
	
	public NbModemSettings getSettings()
	{
		return getVariable(NbModemSettings.class);
	}
	
	/**
	 * A bad-variable reply is reported as the modem being unplugged.
	 */
	public boolean isUnplugged()
	{
		return isBadVariable();
	}

	@Override
	protected String getXMLQuery()
	{
		return
			"<variable-query>" +
				"<result-filter incguid=\"yes\">" + 
					"<incmeta slotid=\"nbModemID\" follow-slot=\"yes\"/>" +
					"<incmeta/>" +  
				"</result-filter>" + 
				"<type-class-query class=\"nbPPPInterface\"/>" +  
				"<type-class-query class=\"nbPPPInterfaceStatus\"/>" +  
			"</variable-query>";
	}
}
