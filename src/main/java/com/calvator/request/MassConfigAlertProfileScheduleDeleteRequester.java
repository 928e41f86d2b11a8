package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.AlertProfileSchedule;
import com.calvator.parser.variable.NbAlertProfile;

/**
 * Delete a schedule from the default alert profile of a host.
 */
public class MassConfigAlertProfileScheduleDeleteRequester
extends MassConfigWriteRequester
{
    private final AlertProfileSchedule _schedule;
    
    public MassConfigAlertProfileScheduleDeleteRequester(Host host,
        AlertProfileSchedule schedule)
    {
        super(host);
        _schedule = schedule;
    }
    
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // not implemented
        return null;
    }
    
    public void run()
    {
        // get the alert profile from one host
        AlertProfileRequester reader = new AlertProfileRequester(getHost());
        reader.run();
        // The reader's code is recorded first, so a failed read reports it. A completed write
        // overwrites it.
        setURLReturnCode(reader.getURLReturnCode());
        if (!reader.isSuccess()) return;
        NbAlertProfile profile = reader.getDefaultAlertProfile();
        NbAlertProfile newProfile = new NbAlertProfile(profile);
        
        // remove the schedule from the new profile
        for (int cnt = 0; cnt < profile.getScheduleSize(); cnt++)
        {
            AlertProfileSchedule oldSched = profile.getSchedule(cnt);
            // Matching is by label only, so every schedule with that label is dropped. If none
            // match, the profile is written back with all schedules copied.
            if (!oldSched.getLabel().equals(_schedule.getLabel()))
            {
                newProfile.add(new AlertProfileSchedule(oldSched));
            }
        }
        
        // write the new profile back
        AlertProfileWriteRequester writer = new AlertProfileWriteRequester(getHost(), newProfile);
        writer.setRequestGroup(getRequestGroup());
        writer.run();
        
        // save the write response
        setURLReturnCode(writer.getURLReturnCode());
        setVariableWriteResults(writer.getVariableWriteResults());
    }
}
