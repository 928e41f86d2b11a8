package com.calvator.parser.variable;

import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UtcType;

/**
 * An alert profile: its value holds its schedules (field "schedules", a list of structs) and the
 * time until which its alerts are disabled (field "disableuntil"). The device's default profile
 * has the id nbAlertProfile_default, its global profile nbAlertProfile_global.
 */
public class NbAlertProfile extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    private static final String SCHEDULES = "schedules";

    public NbAlertProfile()
    {
    }

    /**
     * A copy of the profile without its schedules: its id, class, slots and other settings.
     */
    public NbAlertProfile(NbAlertProfile profile)
    {
        setId(profile.getId());
        setClassPath(profile.getClassPath());
        for (String slot : profile.keySet())
        {
            put(slot, profile.get(slot));
        }
        setValue(AlertProfileSchedule.copy(profile.getValue()));
        getValue().setField(SCHEDULES, new ListType());
    }

    public boolean isDefault()
    {
        return "nbAlertProfile_default".equals(getId());
    }

    public boolean isGlobal()
    {
        return "nbAlertProfile_global".equals(getId());
    }

    public int getScheduleSize()
    {
        return getSchedules().getItems().size();
    }

    public AlertProfileSchedule getSchedule(int index)
    {
        return new AlertProfileSchedule((StructType) getSchedules().getItems().get(index));
    }

    public void add(AlertProfileSchedule schedule)
    {
        getSchedules().getItems().add(schedule.getStruct());
    }

    /**
     * Disables the profile's alerts until that time, in milliseconds.
     */
    public void setDisableUntil(long time)
    {
        getValue().setField("disableuntil", new UtcType(time));
    }

    private ListType getSchedules()
    {
        return (ListType) getValue().getField(SCHEDULES);
    }
}
