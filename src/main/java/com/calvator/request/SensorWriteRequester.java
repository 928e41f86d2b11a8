package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableWrite;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;

/**
 * Changes the value of an NbSensor.  It always changes
 * the History Time value and optionally the label value.
 */
public class SensorWriteRequester extends MassConfigWriteRequester
{
    private NbSensor theSensor;
    private NbSensor[] theSensors;
    private boolean changeLabel;

    /**
     * History time is always written and the label only when changeLabel is set. Unplug detection
     * and relay slots are added according to what the sensor supports. Relay switches get on and
     * off schedules, and other relay outputs get a button schedule.
     */
    public SensorWriteRequester(Host host, NbSensor nbSensor, boolean changeLabel)
    {
        super(host);
        this.changeLabel = changeLabel;
        this.theSensor = nbSensor;
        VariableWrite write = getVariableWrite();
        write.add(nbSensor, "nbHistoryTime");

        if (changeLabel)
            write.add(nbSensor, "nbLabel");

        if ( nbSensor.supportsUnpluggedDetection() )
            write.add(nbSensor, "nbSensorPlugged");

        if ( nbSensor.isRelayOutSensor() )
        {
            write.add(nbSensor, "nbPromptOnValSet");
            write.add(nbSensor, "nbValSetACL");

            if ( nbSensor.isRelayOutSwitch() )
            {
                write.add(nbSensor, "nbSwitchOnSched");
                write.add(nbSensor, "nbSwitchOffSched");
            }
            else
            {
                write.add(nbSensor, "nbButtonSched");
            }
        }
    }


    /**
     * Only history time is written for each sensor in the array, and no single sensor is kept, so
     * getSensor returns null; the array is kept for cloneRequester. An empty array queues nothing.
     */
    public SensorWriteRequester(Host host, NbSensor[] nbSensors)
    {
        super(host);
        this.changeLabel = false;
        this.theSensor = null;
        this.theSensors = nbSensors;
        VariableWrite write = getVariableWrite();
        for ( int i = 0; i < nbSensors.length; i++ )
        {
            write.add(nbSensors[i], "nbHistoryTime");
        }
    }

    private SensorWriteRequester(Host host)
    {
        super(host);
    }


    public NbSensor getSensor()
    {
        return theSensor;
    }

    /**
     * The old values are read before the meta list is cleared. After this call only nbHistoryTime
     * and nbLabel for newSensor remain queued, and getSensor still returns the original sensor.
     */
    public void replaceSensor(NbSensor newSensor)
    {
        int currentHistoryTime = theSensor.getHistoryTime();
        String currentLabel = theSensor.getLabel();
        VariableWrite write = getVariableWrite();
        write.clearMetaAddList();

        // Carry the old label and history time over to the replacement sensor.
        newSensor.setLabel(currentLabel);

        newSensor.setHistoryTime(currentHistoryTime);
        write.add(newSensor, "nbHistoryTime");
        write.add(newSensor, "nbLabel");
    }



    /**
     * The clone keeps the request key but queues only the label (when changeLabel is set) and
     * history time of theSensor, or the history times of the sensor array. Plug and relay slots
     * are not carried over.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        SensorWriteRequester retval = theSensor != null ? new SensorWriteRequester(host)
                : new SensorWriteRequester(host, theSensors);

        retval.setRequestKey(getRequestKey());

        VariableWrite writes = retval.getVariableWrite();
        if ( changeLabel )
            writes.add(theSensor, "nbLabel");
        if ( theSensor != null )
            writes.add(theSensor, "nbHistoryTime");
        return(retval);
    }

}
