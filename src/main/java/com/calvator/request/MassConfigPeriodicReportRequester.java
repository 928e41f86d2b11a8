/*
 * Queries a host for every nbPeriodicReport variable with metadata, then picks reports out of the
 * returned set by variable class and, for a single report, by id. The class comes from the
 * constructor, but getReport may switch it. The report id, server id and tab number are values
 * callers set and read back. Both lookups return null while no set exists.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbPeriodicReport;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to retrieve the current settings for periodic reports on a
 * device.
 */

public class MassConfigPeriodicReportRequester extends MassConfigSetRequester {
	/**
	 * Tab number given at construction; it is only stored and returned.
	 */
	private final int _tabNum;
	private String _myReportId;
	private String _reportClass;
	private String _serverId;

	public MassConfigPeriodicReportRequester(Host host, String reportClass, int tab) {
		super(host);
		_tabNum = tab;
		_reportClass = reportClass;
	}
	
	public NbPeriodicReport getReport() {
		VariableSet vars = getVariableSet();
		if (vars == null) {
			return null;
		}
		// With no report id set, getReport returns null without scanning.
		if (_myReportId != null) {
			// An id ending in nbPeriodicReportPostOnlyNBC switches the class filter to
			// nbPeriodicReportPostOnly; the change persists, so later getReports calls filter by
			// that class too.
			if (_myReportId.endsWith("nbPeriodicReportPostOnlyNBC")) {
				_reportClass = "nbPeriodicReportPostOnly";
			}
			for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
				Variable<?> var = vars.getVariable(cnt);
				if (var instanceof NbPeriodicReport) {
					NbPeriodicReport report = (NbPeriodicReport) var;
					// A report must match both the current class and the id; the first such report
					// in set order is returned.
					if (report.getVariableClass().equals(_reportClass)) {
						if (_myReportId != null) {
							if (report.getId().equals(_myReportId)) {
								return report;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public List<NbPeriodicReport> getReports() {
		ArrayList<NbPeriodicReport> retval = new ArrayList<NbPeriodicReport>();
		VariableSet vars = getVariableSet();
		// Returns null rather than an empty list when no set exists, while a set with no matching
		// reports gives an empty list.
		if (vars == null) {
			return null;
		}
		for (int cnt = 0; cnt < vars.getVariableSize(); cnt++) {
			Variable<?> var = vars.getVariable(cnt);
			if (var instanceof NbPeriodicReport) {
				NbPeriodicReport report = (NbPeriodicReport) var;
				if (report.getVariableClass().equals(_reportClass)) {
						retval.add(report);
				}
			}
		}
		return retval;
	}

	protected String getXMLQuery() {
		// Asks for all periodic reports; class and id filtering happens only in the getters.
		return "<variable-query><result-filter><incmeta/></result-filter>" +
			"<type-class-query class=\"nbPeriodicReport\"/></variable-query>";
	}

	public String getReportId() {
		return _myReportId;
	}

	public void setReportId(String reportId) {
		_myReportId = reportId;
	}

	public int getTabNum() {
		return _tabNum;
	}

	public void setServerId(String serverId) {
		_serverId = serverId;
	}
	
	public String getServerId() {
		return _serverId;
	}
}
