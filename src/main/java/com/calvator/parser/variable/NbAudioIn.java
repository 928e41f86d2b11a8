package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A microphone of an enclosure, whose nbEncID slot names the enclosure.
 */
public class NbAudioIn extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public NbAudioIn()
    {
    }

    public NbAudioIn(NbAudioIn other)
    {
        super(other);
    }

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }

    /**
     * The microphone can be turned on for interactive viewing, as it can on alarms, when the
     * device gives it the setting's slot.
     */
    public boolean isEnableSupported()
    {
        return containsKey("nbAudioIntEnable");
    }

    public boolean isEnableOnAlarmSupported()
    {
        return containsKey("nbAudioIntEnableOnAlarm");
    }
}
