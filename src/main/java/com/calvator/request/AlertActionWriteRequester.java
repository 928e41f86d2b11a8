/*
 * Builds a variable write for one alert action under a request key equal to its id. New actions
 * and actions whose id ends in "nbc" are added, and all others are updated. An alert profile can
 * be appended to the same write. For an existing "nbc" action, run first deletes it on the device
 * so that the inherited write adds it back.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbAlertProfile;

public class AlertActionWriteRequester extends VariableWriteRequester
{
	private final NbAlertAction _action;
	
	public AlertActionWriteRequester(Host host, NbAlertAction action)
	{
		super(host);
		_action = action;
		this.setRequestKey(_action.getId());
		if(action.isNew()) {
			this.getVariableWrite().add(action);	
		} else if(action.getId().endsWith("nbc")) {			
			this.getVariableWrite().add(action);
		} else {
			this.getVariableWrite().update(action);
		}		
	}
	
	public NbAlertAction getNbAlertAction()
	{
		return _action;
	}
	
	public void updateAlertProfile(NbAlertProfile alertProfile)
	{
		if(alertProfile != null) {
			getVariableWrite().add(alertProfile);
		}
	}
	
	@Override
	public void run()
	{
		// an existing action with an "nbc" id is deleted first, so the write adds it again
		if(_action.getId().endsWith("nbc") && !_action.isNew()) {
			DeleteRequester deleter = new DeleteRequester(getHost(), _action);
			deleter.run();
		}		
		super.run();
	}
}
