/*
 * Reads the host's default alert profile, sets its disable-until value and writes it back to the
 * same host. Both steps run in one call to run. If the read fails, nothing is written and the
 * reader's return code is kept.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAlertProfile;

public class MassConfigDisableAlertsWriteRequester
extends MassConfigWriteRequester
{
    private final long _disableUntil;

    public MassConfigDisableAlertsWriteRequester(Host host, long disableUntil)
    {
        super(host);
        _disableUntil = disableUntil;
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
        if (reader.isSuccess())
        {
            // write out the new value
            NbAlertProfile profile = reader.getDefaultAlertProfile();
            profile.setDisableUntil(_disableUntil);
            AlertProfileWriteRequester writer = new AlertProfileWriteRequester(getHost(), profile);
            writer.setRequestGroup(getRequestGroup());
            // The write uses the same "da" key prefix that MassConfigDisableAlertsRequester puts
            // on its reads.
            writer.setRequestKey("da" + getRequestKey());
            writer.run();
            
            // save response results
            setURLReturnCode(writer.getURLReturnCode());
            // The return code and results saved here are the writer's, so a successful read
            // followed by a failed write reports the failure.
            setVariableWriteResults(writer.getVariableWriteResults());
        }
        else setURLReturnCode(reader.getURLReturnCode());
    }
}
