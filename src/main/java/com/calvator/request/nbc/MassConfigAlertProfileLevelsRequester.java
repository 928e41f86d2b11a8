package com.calvator.request.nbc;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.AlertProfileSchedule;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbAlertProfile;
import com.calvator.request.AlertProfileRequester;
import com.calvator.request.MassConfigSetRequester;

import java.util.List;
import java.util.Map;

/**
 * This class retrieves the default <code>AlertProfile</code> of a device and
 * the schedule in it whose label matches the configured schedule.
 */
public class MassConfigAlertProfileLevelsRequester extends MassConfigSetRequester {
	/**
	 * Before a read, this holds the caller's schedule, and only its label is used. A read replaces
	 * it with the default profile's schedule that has the same label.
	 */
	private AlertProfileSchedule _schedule;
	private Map<String, NbAlertAction> _actionMap;
	private NbAlertProfile _defaultProfile;

	public MassConfigAlertProfileLevelsRequester(final Host host) {
		super(host);
	}

	@Override
	protected String getXMLQuery() {
		// No XML query is used. run() delegates the read to AlertProfileRequester.
		return null;
	}

	@Override
	public void run() {
		// setSchedule must be called first, because the loop below reads the stored schedule's
		// label.
		final AlertProfileRequester reader = new AlertProfileRequester(this.getHost());
		reader.run();
		// The return code is copied whether or not the read succeeded.
		this.setURLReturnCode(reader.getURLReturnCode());
		if (reader.isSuccess()) {
			this._defaultProfile = reader.getDefaultAlertProfile();
			for (int cnt = 0; cnt < this._defaultProfile.getScheduleSize(); cnt++) {
				final AlertProfileSchedule sched = this._defaultProfile.getSchedule(cnt);
				// If several schedules share the label, the last one wins. If none match, the
				// stored schedule is kept.
				if (sched.getLabel().equals(this._schedule.getLabel())) {
					this._schedule = sched;
				}
			}
			final VariableSet set = new VariableSet();
			// The set holds only the default profile, which getSchedule reads back later.
			set.add(this._defaultProfile);
			this.setVariableSet(set);
		}
	}

	/**
	 * Retrieves the Variable for the default profile the last time it was
	 * retrieved.
	 * 
	 * @return The currently stored default profile, or <code>null</code> if a
	 *         default profile has not been retrieved yet.
	 */
	public NbAlertProfile getDefaultAlertProfile() {
		return this._defaultProfile;
	}

	/**
	 * Retrieves the schedule of the default profile in the current variable set
	 * whose label matches the stored schedule.
	 * 
	 * @return The matching schedule, or the stored schedule if none matches.
	 */
	public AlertProfileSchedule getSchedule() {
		// The match is re-resolved against the first profile in the current set that is marked
		// default. No set or an empty set returns the stored schedule unchanged.
		if (getVariableSet() != null && getVariableSet().getVariableSize() != 0) {
			NbAlertProfile defaultProfile = null;
			VariableSet set = getVariableSet();
			if (set != null) {
				List<NbAlertProfile> profiles = set.getVariableList(NbAlertProfile.class);
				for (int cnt = 0; cnt < profiles.size(); cnt++) {
					NbAlertProfile profile = profiles.get(cnt);
					if (profile.isDefault()) {
						defaultProfile = profile;
						break;
					}
				}
			}
			if (defaultProfile != null) {
				for (int cnt = 0; cnt < defaultProfile.getScheduleSize(); cnt++) {
					final AlertProfileSchedule sched = defaultProfile.getSchedule(cnt);
					if (sched.getLabel().equals(this._schedule.getLabel())) {
						this._schedule = sched;
					}
				}
			}
		}
		return this._schedule;
	}

	/**
	 * Sets the schedule whose alert levels are requested and adds its label to
	 * the request key.
	 * 
	 * @param schedule
	 *            The schedule to look up.
	 */
	public void setSchedule(final AlertProfileSchedule schedule) {
		this._schedule = schedule;
		// The prefix is added on every call. For example, key "k" with label "Night" gives
		// "aplevelsk:Night", and a second call gives "aplevelsaplevelsk:Night:Night".
		this.setRequestKey("aplevels" + this.getRequestKey() + ":" + this._schedule.getLabel());
	}

	public Map<String, NbAlertAction> getActionMap() {
		return this._actionMap;
	}

	public void setActionMap(final Map<String, NbAlertAction> map) {
		this._actionMap = map;
	}
}
