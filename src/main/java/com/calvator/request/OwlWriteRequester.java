/*
 * Builds a write of selected slots of an enclosure, its camera and audio inputs and outputs for
 * one host. The main constructor queues both labels and keeps the two objects. Each setter changes
 * a value on the kept object and queues the matching slot, so only touched slots are written.
 * applyToNewOwl moves the pending change onto a new enclosure and camera.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Severity;
import com.calvator.parser.variable.CameraAssocSensors;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbAudioOut;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbEnclosure;

public class OwlWriteRequester extends MassConfigWriteRequester
{
	/**
	 * The camera and enclosure setters use these fields, so they need the three-argument
	 * constructor; the host-only constructor leaves both null.
	 */
	private NbEnclosure enclosure;
	private NbCamera camera;
			
    public OwlWriteRequester(Host host, NbEnclosure enc, NbCamera cam)
    {
    	super(host);
        getVariableWrite().add(enc, "nbLabel");
        getVariableWrite().add(cam, "nbLabel");
        
        enclosure = enc;
        camera = cam;
    }

	public OwlWriteRequester(Host host)
	{
		super(host);
	}
    
    public void setAudioIn(NbAudioIn audio)
    {
        getVariableWrite().add(audio, "nbLabel");
        // Enable slots are queued only when the input supports them, and the on-alarm slot only
        // when enabling is supported too.
        if(audio.isEnableSupported()){
            getVariableWrite().add(audio, "nbAudioIntEnable");
            if(audio.isEnableOnAlarmSupported()){
                getVariableWrite().add(audio, "nbAudioIntEnableOnAlarm");
            }
        }            
    }

    public void setAudioOut(NbAudioOut audio)
    {
        getVariableWrite().add(audio, "nbLabel");
    }
    
    public void setInteractiveRatePercent(int percent)
    {
    	camera.setInteractiveRatePercent(percent);
        getVariableWrite().add(camera, "nbCameraMaxIntPct");
    }

    public void setMaxMode(int modeIndex)
    {
    	camera.setMaxMode(modeIndex);
        getVariableWrite().add(camera, "nbCameraMaxIntMode");
    }

    public void setUnplugSeverity(Severity sev)
    {
        enclosure.setUnplugSeverity(sev);
        getVariableWrite().add(enclosure, "nbEncUnplugSev");
    }

    public void setUnplugProfile(String profileId)
    {
        enclosure.setUnplugProfile(profileId);
        getVariableWrite().add(enclosure, "nbEncUnplugProfile");
    }
    
    public void setDisabled(boolean disabled)
    {
    	camera.setDisabled(disabled);
        getVariableWrite().add(camera, "nbCameraDisable");   
    }
    
    public void setSchedule(String schedule)
    {
    	// A null schedule leaves both the camera and the write set unchanged.
    	if (schedule != null)
    	{
        	camera.setSchedule(schedule);
	        getVariableWrite().add(camera, "nbCameraDisableSched");   
    	}
    }
    
    public void setAssocSensors(CameraAssocSensors cameraAssocSensors)
    {
        camera.setAssocSensors(cameraAssocSensors);
        getVariableWrite().add(camera, "nbCameraAssocSensors");
    }
    
    public void applyToNewOwl(NbCamera cam, NbEnclosure owl)
    {
        // Labels are copied before the add list is cleared, so the new objects carry the old
        // names.
        cam.setLabel(camera.getLabel(), camera.getRawLabel());
        owl.setLabel(enclosure.getLabel(), enclosure.getRawLabel());

        // start over with only the new owl's fields
        _varWrite.clearMetaAddList();

        getVariableWrite().add(cam, "nbLabel");
        getVariableWrite().add(owl, "nbLabel");
        // Besides the labels, only the interactive rate is carried over, and only if the old
        // camera had that slot set; other pending slots are dropped.
        if(camera.get("nbCameraMaxIntPct") != null){
        	cam.setInteractiveRatePercent(camera.getInteractiveRatePercent());
            getVariableWrite().add(cam, "nbCameraMaxIntPct");
        }
        // Later setters now act on the new objects.
        enclosure = owl;
        camera = cam;
    }

	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		OwlWriteRequester retval;
		// The clone gets only the two label slots; other slot changes made through setters are not
		// carried over.
		if(enclosure != null){
		    retval = new OwlWriteRequester (host, enclosure,camera); 
		}else{
		    retval = new OwlWriteRequester(host);
		}		
		return retval;
	}    
}
