package com.obmenix.isxc.massconfig;

import com.obmenix.varlib.model.devices.Device;
import com.calvator.model.devices.DeviceEvent;

/**
 * MassCfgResultEvent
 */
public class MassCfgResultEvent extends DeviceEvent
{
    /**
     * A fixed serialVersionUID keeps serialized events readable while the fields stay the same.
     */
    private static final long serialVersionUID = -5953751899642482133L;
    
    private final MassCfgResult result;
    private final MassCfgProgress progress;

    /**
     * Supported constructor.
     */
    public MassCfgResultEvent(Device device, MassCfgResult result, MassCfgProgress progress)
    {
        super(device, 1);

        this.result = result;
        // Progress is stored by reference, so later changes to that object show through this event
        // unless the caller passes a clone.
        this.progress = progress;
    }
    
    /**
     * Mass Configuration result of targeted Device.
     * 
     * @return MassCfgResult, describes the result including status, completed time and number of differences.
     */
    public MassCfgResult getResult()
    {
        return result;
    }
    
    /**
     * 
     * @return MassCfgProgress, describes the complete operation progress (all devices) at the moment of post.
     */
    public MassCfgProgress getProgress()
    {
        return progress;
    }
}
