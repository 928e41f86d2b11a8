/*
 * Fetches alert profiles with type flags and metadata, alert actions with labels only, and the
 * base enclosure's product data in one query, then offers lookups over the returned variable set.
 * The field-support checks parse the base enclosure's appversion against 2.1 for capture and 2.4
 * for map. Actions are indexed by id in a map that is built on first use and then cached.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbAlertProfile;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.Variable;
import com.calvator.util.NBVersion;

import java.util.HashMap;
import java.util.Map;

public class AlertProfileRequester extends MassConfigSetRequester
{
	private HashMap<String, NbAlertAction> _actions;
	
	public AlertProfileRequester(Host host)
	{
		super(host);
	}

	public boolean isCaptureFieldSupported()
	{
		// Relies on nbBaseEnclosure being in the results, which the last id-query in getXMLQuery
		// requests.
		NbEnclosure baseEnc = getVariable(NbEnclosure.class);
		NBVersion version = NBVersion.buildNBVersion(baseEnc.getProductString("appversion"));
		// A non-negative compare result is read as at or above 2.1, so a device reporting 2.0 gets
		// false here.
		return (version.compare(2.1f, 0) >= 0);
	}
	
	public boolean isMapFieldSupported()
	{
		NbEnclosure baseEnc = getVariable(NbEnclosure.class);
		NBVersion version = NBVersion.buildNBVersion(baseEnc.getProductString("appversion"));
		return (version.compare(2.4f, 0) >= 0);
	}
	
	public Map<String, NbAlertAction> getNbAlertActions()
	{
		// Built once and never reset, so call it only after run has filled the variable set.
		if(_actions == null) {
			VariableSet set = getVariableSet();
			_actions = new HashMap<String, NbAlertAction>();
			
			for(int i = 0; i < set.getVariableSize(); i++) {
				Variable<?> var = set.getVariable(i);
				if(var instanceof NbAlertAction) {
					// Keyed by variable id, so when two actions share an id the last one seen
					// wins.
					_actions.put(var.getId(), (NbAlertAction)var);
				}
			}
		}
		
		return _actions;
	}
	
	public NbAlertProfile getAlertProfile()
	{
		return getVariable(NbAlertProfile.class);
	}
	
	/**
	 * Searches the default variable set to find the default Alert Profile.
	 * @return Returns the default profile if found, otherwise null.
	 */
	public NbAlertProfile getDefaultAlertProfile()
	{
		return getDefaultAlertProfile(this.getVariableSet());
	}
	
	/**
	 * Scans in set order, skips non-profile variables, and returns the first profile flagged
	 * default; a null set or no match gives null.
	 */
	public static NbAlertProfile getDefaultAlertProfile(VariableSet set)
	{
		NbAlertProfile defaultProfile = null;

		if(set != null) {
			int cnt = 0;
			Variable<?> var = null;
			NbAlertProfile profile = null;

			while(cnt < set.getVariableSize()) {
				var = set.getVariable(cnt);
				if((var instanceof NbAlertProfile) == true) {
					profile = (NbAlertProfile)var;
					if(profile.isDefault() == true) {
						defaultProfile = profile;
						break;
					}
				}

				cnt++;
			}
		}

		return defaultProfile;
	}
	
	/**
	 * Searches the default variable set to find the 'global' Alert Profile.
	 * @return Returns the global profile if found, otherwise null.
	 */
	public NbAlertProfile getGlobalAlertProfile()
	{
		return getGlobalAlertProfile(this.getVariableSet());
	}
	
	/**
	 * Same scan as the default lookup, testing the global flag instead.
	 */
	public static NbAlertProfile getGlobalAlertProfile(VariableSet set)
	{
		NbAlertProfile globalProfile = null;

		if(set != null) {
			int cnt = 0;
			Variable<?> var = null;
			NbAlertProfile profile = null;

			while(cnt < set.getVariableSize()) {
				var = set.getVariable(cnt);
				if((var instanceof NbAlertProfile) == true) {
					profile = (NbAlertProfile)var;
					if(profile.isGlobal() == true) {
						globalProfile = profile;
						break;
					}
				}

				cnt++;
			}
		}

		return globalProfile;
	}	
	
	// adds an additional query for base enclosure of the device so that we can get the firmware version
	@Override
	protected String getXMLQuery() 
	{
		// The later filters use incvalue="no" and name one slot each, so actions return only
		// nbLabel and the base enclosure only nbProductData.
		return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter><type-class-query class=\"nbAlertProfile\"/>"
		+ "<result-filter incvalue=\"no\"><incmeta slotid=\"nbLabel\"/></result-filter><type-class-query class=\"nbAlertAction\"/><result-filter incvalue=\"no\"><incmeta slotid=\"nbProductData\"/></result-filter><id-query varid=\"nbBaseEnclosure\"/></variable-query>";
	}	
}
