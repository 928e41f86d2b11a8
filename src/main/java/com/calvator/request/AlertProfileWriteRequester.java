package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAlertProfile;
import com.calvator.parser.variable.Variable;

public class AlertProfileWriteRequester extends MassConfigWriteRequester
{
	private final NbAlertProfile _profile;
	
	public AlertProfileWriteRequester(Host host, NbAlertProfile profile)
	{
		super(host);
		_profile = profile;
		getVariableWrite().add(profile);
	}
	
	public NbAlertProfile getAlertProfile()
	{
		return _profile;
	}
	
	/**
	 * Creates a profile write requester for the host using the profile object
	 * of this requester.
	 * @param host Host identifying the target to be used.
	 * @return The profile write requester.
	 */
	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		// The clone shares the same profile object, so every host gets identical settings, and
		// edits made after cloning affect all of them.
		return new AlertProfileWriteRequester(host, _profile);
	}
}
