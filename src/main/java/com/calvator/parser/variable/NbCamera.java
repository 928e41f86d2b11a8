package com.calvator.parser.variable;

import com.calvator.camera.SurveillanceCameraSettings;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;

/**
 * A camera of an enclosure, whose nbEncID slot names the enclosure. Its nbCameraModes slot lists
 * its image modes (such as "320x240"); its other slots hold the interactive rate and mode, when
 * it is disabled and the sensors associated with it.
 */
public class NbCamera extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public NbCamera()
    {
    }

    public NbCamera(NbCamera other)
    {
        super(other);
    }

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }

    /**
     * The image mode of the given index in the nbCameraModes slot.
     */
    public String getMode(int index)
    {
        return ((ListType) get("nbCameraModes")).getItems().get(index).getStringValue();
    }

    /**
     * The nbCameraMaxIntPct slot, the most of the camera's rate given to interactive viewing, or
     * 0 when it has none.
     */
    public int getInteractiveRatePercent()
    {
        UInt32Type percent = (UInt32Type) get("nbCameraMaxIntPct");
        return percent != null ? percent.intValue() : 0;
    }

    public void setInteractiveRatePercent(int percent)
    {
        put("nbCameraMaxIntPct", new UInt32Type(percent));
    }

    /**
     * Sets the index of the largest image mode for interactive viewing.
     */
    public void setMaxMode(int modeIndex)
    {
        put("nbCameraMaxIntMode", new UInt32Type(modeIndex));
    }

    public void setDisabled(boolean disabled)
    {
        put("nbCameraDisable", new BoolType(disabled));
    }

    /**
     * Sets the schedule of the times the camera is disabled.
     */
    public void setSchedule(String schedule)
    {
        put("nbCameraDisableSched", new StringType(schedule));
    }

    public void setAssocSensors(CameraAssocSensors sensors)
    {
        put("nbCameraAssocSensors", sensors);
    }

    /**
     * The camera's surveillance settings for the first central server given, by its correlator,
     * that the nbCameraSurveil slot holds settings for (a field of that id), or null.
     */
    public SurveillanceCameraSettings getSurveillanceSettings(String... correlators)
    {
        StructType surveil = (StructType) get("nbCameraSurveil");
        for (int i = 0; surveil != null && i < correlators.length; i++)
        {
            StructType settings = (StructType) surveil.getField(correlators[i]);
            if (settings != null)
            {
                return new SurveillanceCameraSettings(settings);
            }
        }
        return null;
    }
}
