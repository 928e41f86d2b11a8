package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbSoftUpgradeCls;
import com.calvator.parser.variable.Variable;
import com.calvator.util.NBVersion;
import com.calvator.xfer.settings.BotzWareInfoContainer;

import java.util.List;

/**
 * AboutRequester class
 * 
 * <p>
 * The AboutRequester can be used to get information for an about page.
 * 
 * <br>
 */
public class AboutRequester extends MassConfigSetRequester
{
	/**
	 * Constructor.
	 * 
	 * @param host host to request about data from
	 */
	public AboutRequester(Host host)
	{
		super(host);
		
		// Some devices do not support every queried class; setting this to true allows
		// the call to continue with just a log message instead of an error.
		setIgnoreBadClassError(true);
	}
	
	/**
	 * Builds the query to get enclosure, licensing, upgrade, registration and remote link data.
	 * @return the query XML
	 */
	@Override
	protected String getXMLQuery()
	{
		return "<variable-query>" +
					   "<result-filter incguid=\"yes\" inctypeflags=\"yes\"><incmeta/></result-filter>" + // include meta info, mainly guid
						"<type-class-query class=\"nbEnclosure\"/>" +
						"<type-class-query class=\"nbLicensableFunc\"/>" +
						"<type-class-query class=\"nbSoftUpgradeCls\"/>" +
						"<type-class-query class=\"nbRegistration\"/>" +
						"<type-class-query class=\"nbRmtLinkStatus\"/>" +
					   "</variable-query>";
	}
	
	/**
	 * Returns the model of the appliance.
	 * @return the model of the appliance
	 */
	public String getModel()
	{
		String model = "";
		// The architecture id from the upgrade variable is preferred. The first base enclosure's
		// "model" product string is used only when no upgrade variable exists.
		NbSoftUpgradeCls softUpgrade = getVariableSet().getVariable(NbSoftUpgradeCls.class);
		if(softUpgrade == null)
		{
			//if not found, get from the enclosure instead
			NbEnclosure bot = null;
			// Only a base enclosure counts, and the first one found wins. If none is found, the
			// model stays "".
			List<Variable<?>> vars = getVariableSet().getVariables();      
			for (int cnt = 0; cnt < vars.size(); cnt++)
			{
				Variable<?> var = vars.get(cnt);
				if(var instanceof NbEnclosure)
				{
					NbEnclosure enc = (NbEnclosure) var;
					if(enc.isBaseEnclosure())
					{
						bot = enc;
						break;
					}
				}
			}
			if(bot != null)
			{
				model = bot.getProductString("model");
			}
		}
		else
		{
			model = softUpgrade.getArchitectureId();
		}
		return model;
	}
	
	/**
	 * Returns the app version from the product string. 
	 * @return a String containing the app version. 
	 */
	protected String getCurrentAppVersion()
	{
		NbEnclosure bot = null;
		// This never returns null. It gives "" when the variable set is null, no base enclosure
		// exists, or there is no appversion.
		if (getVariableSet() != null)
		{
			List<Variable<?>> vars = getVariableSet().getVariables();      
			for (int cnt = 0; cnt < vars.size(); cnt++)
			{
				Variable<?> var = vars.get(cnt);
				if (var instanceof NbEnclosure)
				{
					NbEnclosure enc = (NbEnclosure) var;
					if (enc.isBaseEnclosure())
					{
						bot = enc;
						break;
					}
				}
			}
		}
		if (bot == null)
		{
			return "";
		}

		String productString = bot.getProductString("appversion");
		if(productString == null)
		{
			return "";
		}
		
		return productString;
	}
	
	/**
	 * Checks to see if an upgrade is available.
	 * @return true if a binary is available with a version greater than the current appvers, false otherwise
	 */
	public boolean isUpgradeAvailable()
	{
		// Stays false when the request failed or either version is unknown.
		boolean available = false;

		if(isSuccess())
		{
			NBVersion upgradeVers = getUpgradeVersion();
			NBVersion currentVers = getCurrentVersion(); 
			if(upgradeVers == null || currentVers == null)
			{
				available = false; 
			}
			else
			{
				//	returns true if current version of appliance < upgrade version.
				available = (currentVers.compareTo(upgradeVers, true) < 0);
			}
		}
		
		return available;
	}
	/**
	 * Returns current app version of appliance.
	 * @return current app version of appliance.
	 */
	public NBVersion getCurrentVersion()
	{
		// if no current version is available, return null.
		NBVersion version = null;
		String appVers = getCurrentAppVersion();
		// An empty app version means no version, so null is returned.
		if (appVers != null && !appVers.isEmpty())
		{
			version = NBVersion.buildNBVersion(appVers);
		}
		return version; 
	}
	/**
	 * Returns latest upgrade version on server for this appliance.
	 * @return upgrade version, or null if unknown.
	 */
	public NBVersion getUpgradeVersion()
	{
		NBVersion version = null;
		
		//the extraneous data object could be a version string or a BotzWareInfoContainer
		if(getExtraneousData() instanceof String)
		{
			String serverVersion = (String) getExtraneousData();
			if (serverVersion != null)
			{
				//split the string on whitespace; exactly three parts are expected.
				String[] serverParts = serverVersion.split("\\s+");
				// For example "4.3.0 (Build 123)" splits into three parts and becomes
				// "V4_3_0_123". The first part needs at least three dot-separated numbers, or
				// indexing throws.
				if(serverParts.length == 3)
				{
					String fullVersion = serverParts[0];
					//split version into separate version components.
					String[] fullVersParts = fullVersion.split("\\.");
					// Only ")" is removed from the build part.
					String build = serverParts[2].replaceAll("\\)","");

					//build version string V<major>_<minor>_<patch>_<build>
					version = NBVersion.buildNBVersion("V" + fullVersParts[0] + "_" + fullVersParts[1]
					        +"_" + fullVersParts[2] + "_" + build);
				}
			}
		}
		else if(getExtraneousData() instanceof BotzWareInfoContainer)
		{
			// The container already supplies a parsed version.
			version = ((BotzWareInfoContainer)getExtraneousData()).getVersion();
		}

		return version;
	}
	/**
	 * Returns upgrade description string from the server.
	 * @return upgrade description string from the server.
	 */
	public String getDescription()
	{
		// This stays null unless the extra data is a BotzWareInfoContainer, because a plain
		// version string carries no description.
		String description =  null;
		
		if(getExtraneousData() instanceof BotzWareInfoContainer)
		{
			BotzWareInfoContainer container = (BotzWareInfoContainer)getExtraneousData();
			description = container.getDescription();
		}
		
		return description;
	}
}
