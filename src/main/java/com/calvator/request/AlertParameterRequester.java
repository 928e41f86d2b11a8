package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAlertActionClass;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads enclosures and every class named by the parameters, then builds an "enclosure - port"
 * display label for each variable.
 */
public class AlertParameterRequester extends MassConfigSetRequester
{
	private static final String SLOT_ENC_ID = "nbEncID";
	private static final String SLOT_PORT_ID = "nbPortID";

	// A list of the variable classes we'll need to query
	private final ArrayList<String> _varClasses;

	public AlertParameterRequester(Host host, List<NbAlertActionClass> classes)
	{
		super(host);

		_varClasses = new ArrayList<String>();
		String subtype = null;
		String varClass = null;

		for(int i = 0; i < classes.size(); i++) {
			NbAlertActionClass alert = classes.get(i);
			for(int j = 0; j < alert.getParameterSize(); j++) {
				subtype = alert.getParameter(j).getSubType();
				varClass = getVariableClass(subtype);
				// Each class is queried once, even when several parameters name it. Subtypes
				// without a class are skipped.
				if(varClass != null && !_varClasses.contains(varClass)) {
					_varClasses.add(varClass);
				}
			}
		}
	}

	@Override
	public void run()
	{
		super.run();

		if(isSuccess()) {
			VariableSet set = getVariableSet();
			StringBuilder sb = new StringBuilder();
			Variable<?> var;

			for(int i = 0; i < set.getVariableSize(); i++) {
				var = set.getVariable(i);
				String encId = var.getStringValue(SLOT_ENC_ID);
				String portId = var.getStringValue(SLOT_PORT_ID);
				// The builder is reused for each variable, so it is cleared before each label is
				// built.
				sb.setLength(0);

				if(encId != null && getLabel(encId) != null) {
					sb.append(getLabel(encId));
				}
				// The separator is added only when the port label resolves, giving for example
				// "Rack A - Port 2".
				if(portId != null) {
					String portLabel = getLabel(portId);
					if(portLabel != null) {
						sb.append(" - ");
						sb.append(portLabel);
					}
				}

				// Variables with neither label keep their existing display label.
				if(sb.length() > 0) {
					var.setDisplayLabel(sb.toString());
				}
			}
		}
	}

	@Override
	protected String getXMLQuery()
	{
		StringBuilder buf = new StringBuilder(128);

		buf.append("<variable-query><result-filter incvalue=\"no\"><incmeta slotid=\"nbLabel\"/>");
		buf.append("<incmeta slotid=\"nbEncID\"/><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>");
		// nbEnclosure is always queried so that enclosure and port labels can be resolved in run.
		buf.append("</result-filter><type-class-query class=\"nbEnclosure\"/>");
		for(int i = 0; i < _varClasses.size(); i++) {
			buf.append("<type-class-query class=\"");
			buf.append(_varClasses.get(i));
			buf.append("\"/>");
		}
		buf.append("</variable-query>");

		return buf.toString();
	}

	/**
	 * Get the variable class from a 'singlesel' or 'multisel' type. Follows three forms:
	 * "singlesel", "singlesel:", or "singlesel:classID".
	 * @param subtype The subtype of the parameter.
	 * @return Returns the variable class if not empty, otherwise null.
	 */
	private String getVariableClass(String subtype)
	{
		if(subtype != null && (subtype.startsWith("singlesel") || subtype.startsWith("multisel"))) {
			// find the colon that separates the type from the class
			int colon = subtype.indexOf(':');
			// A trailing colon with nothing after it counts as no class, so "multisel:" yields
			// null and "multisel:nbFoo" yields "nbFoo".
			if(colon != -1 && ((colon + 1) < subtype.length())) {
				// if there is a class defined, return that
				return subtype.substring(colon + 1);
			}
		}
		return null;
	}

	private String getLabel(String varId)
	{
		VariableSet set = getVariableSet();
		Variable<?> var;

		for(int i = 0; i < set.getVariableSize(); i++) {
			var = set.getVariable(i);
			// The first match wins, and an unknown id yields null.
			if(var.getId().equals(varId)) {
				return var.getLabel();
			}
		}

		return null;
	}
}
