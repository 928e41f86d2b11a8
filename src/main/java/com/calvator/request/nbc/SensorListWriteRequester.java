package com.calvator.request.nbc;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;
import com.calvator.request.CameraListRequester;
import com.calvator.request.CameraRequester;
import com.calvator.request.DeleteRequester;
import com.calvator.request.MassConfigWriteRequester;
import com.calvator.request.PolicyBlockWriteRequester;
import com.calvator.request.VariableWriteRequester;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This file takes care of running a series of write requesters to apply settings to multiple bots.
 */
public class SensorListWriteRequester extends MassConfigWriteRequester {

    /**
     * Writers run in list order. cloneRequester casts every entry to MassConfigWriteRequester, so
     * only those belong here, including entries added through the list from getWriteRequesters.
     */
    private final List<VariableWriteRequester> varWriteReqs;
    private boolean isSuccess;
    /**
     * A value of 1 selects the single-target path in run; any other value selects the per-sensor
     * rebuild path.
     */
    private int numTargets;
    /**
     * Used only by the multi-target path, where each sensor gets its own copy of every policy
     * block. cloneRequester does not carry it over.
     */
    private final List<NbSensor> sensorList;
    
    /**
     * Only ever appended to, so results from repeated run calls accumulate.
     */
    private final List<PolicyBlockResultContainer> policyResults;

    
    
    
    
    public SensorListWriteRequester(Host newHost) {
        super(newHost);
        varWriteReqs = new ArrayList<VariableWriteRequester>();
        isSuccess = false;
        numTargets = 1;
        sensorList = new ArrayList<NbSensor>();
        policyResults = new ArrayList<PolicyBlockResultContainer>();
    }
    
    
    
    
    public void addSensor(NbSensor nbSensor) {
        sensorList.add(nbSensor);
    }
    
    
    
    
    public void addRequest(MassConfigWriteRequester request) {
        varWriteReqs.add(request);
    }
    
    
    
    
    public List<VariableWriteRequester> getWriteRequesters() {
        return varWriteReqs;
    }

    
    

    
    /**
     * Each writer is cloned and pointed at the new host. The clone starts with no sensors.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host newHost) {
        SensorListWriteRequester retval = new SensorListWriteRequester(newHost);
        for (int cnt = 0; cnt < varWriteReqs.size(); cnt++) {
            MassConfigWriteRequester req = (MassConfigWriteRequester)varWriteReqs.get(cnt);
            MassConfigWriteRequester newReq = cloneWriteRequester(req);
            // Set after cloning so the copy writes to newHost.
            newReq.setHost(newHost);
            retval.addRequest(newReq);
            retval.setNumTargets(numTargets);
        }
        
        return retval;
    }

    
    
    
    @Override
    public void run() {
        Logger logger = Logger.getLogger(this.getClass());
        
        if (numTargets == 1) {
            for (int cnt = 0; cnt < varWriteReqs.size(); cnt++) {
                VariableWriteRequester writer = varWriteReqs.get(cnt);
                writer.setRequestGroup(getRequestGroup());
                
                // if this is a policy request, we need to check the camera settings
                if (writer instanceof PolicyBlockWriteRequester) {
                    PolicyBlockWriteRequester policyWriter = (PolicyBlockWriteRequester)writer;
                    
                    // get the sensor used in this policy block and log some information about it
                    NbSensor sensor = policyWriter.getPolicyBlock().getSourceSensor();
                    // The source sensor must be non-null. It is logged here, and its enclosure id
                    // drives the SOURCESOURCE lookup below.
                    logger.debug("sensor bot class is " + sensor.getVariableClass());
                    
                    // get the policy block in question
                    NbPolicyBlock policy = policyWriter.getPolicyBlock();
                    // get the parameter that set the cameras
                    NbPolicyBlock.Parameter parm = policy.getParameter("camera");
                    // if the parameter was not null, then we can go ahead and replace the cameras field properly
                    if (parm != null) {
                        // get the current string value of the cameras
                        StringType value = (StringType)parm.getSetting();
                        // if we are in ALLSOURCES mode, then we need to set all the cameras
                        if (value.getStringValue().equals("ALLSOURCES")) {
                            // get a list of all the cameras
                            CameraListRequester camReader = new CameraListRequester(policyWriter.getHost());
                            // The camera list is read from the policy writer's host before the
                            // write, so ALLSOURCES expands to the cameras present at that moment.
                            camReader.run();
                            NbCamera[] cams = (NbCamera[])camReader.getVariableArray(NbCamera.class);
                            
                            // if the list of cameras is good, then we can generate the new string for the settings
                            if (cams != null) {
                                StringBuilder camList = new StringBuilder();
                                for (int cam = 0; cam < cams.length; cam++) {
                                    if (cam != 0) {
                                        // only want to add the space if we are not at the first camera
                                        camList.append(' ');
                                    }
                                    camList.append(cams[cam].getId());
                                }
                                // set the system to the newly built string
                                value.setStringValue(camList.toString());
                            }
                        } else if (value.getStringValue().equals("SOURCESOURCE")) {
                            // get the sensor's parent pod
                            String sensorEncId = sensor.getEnclosureId();
                            
                            // look up the camera belonging to the sensor's pod
                            CameraRequester camReader = new CameraRequester(policyWriter.getHost(),sensorEncId);
                            camReader.run();
                            NbCamera camera = camReader.getCamera();
                            // With no camera for that enclosure, the setting stays SOURCESOURCE.
                            if (camera != null)
                                value.setStringValue(camera.getId());
                        }// end if value.getStringValue().equals("SOURCESOURCE")
                    }// end if parameter !=  null
                }// end if writer instanceof PolicyBlockWriteRequester
                        
                // run the request
                writer.run();
                
                // record the result of the policy block write
                if (writer instanceof PolicyBlockWriteRequester) {
                	PolicyBlockWriteRequester policyWriter = (PolicyBlockWriteRequester)writer;
                    
                    // get the sensor used in this policy block
                    NbSensor sourceSensor = policyWriter.getPolicyBlock().getSourceSensor();
                    String sensorId = sourceSensor.getId();
                    // Recorded before the success check, so a failed policy write is still listed
                    // in policyResults.
                    PolicyBlockResultContainer blockResult = new PolicyBlockResultContainer(sensorId,policyWriter.getVariableId());
                    policyResults.add(blockResult);
                    
                } else if (writer instanceof DeleteRequester) {
                    // the outcome of deletes is not checked
                    continue;
                }
                        
                        
                
                
                // if any of the writes fail, then we need to return an error message
                if (writer.isSuccess() == false) {
                    // get the results set
                    VariableWriteResults results = writer.getVariableWriteResults();
                    // if there are no results, then it is an unknown error, otherwise we can give the status of the failed variables
                    if (results == null) {
                        logger.error("unknown error writing settings: " + writer.getURLReturnCode());
                    } else {
                        logger.error("error writing settings: HTTP:" + writer.getURLReturnCode() + " and "+ results);   
                    }
                    // Stops at the first failed writer. Later writers never run, and the return
                    // code is not set to HTTP_OK.
                    isSuccess = false;
                    return;
                }
                
            } // end for cnt < varWriteReqs.size()

            // Reached only when every writer other than a delete reported success.
            setURLReturnCode(HttpURLConnection.HTTP_OK);
            isSuccess = true;
            return;
        } // end numTargets == 1
        else {
            // more than one target, so we are going have to apply the combination of sensors to specified targets
            Host target = this.getHost();
            // step through each write requester in the list
            for (int cnt = 0; cnt < varWriteReqs.size(); cnt++) {
                // Only policy block writers run on this path; every other writer is skipped.
                VariableWriteRequester writer = varWriteReqs.get(cnt);
                writer.setRequestGroup(getRequestGroup());
                
                // if this is a policy request, build the list
                if (writer instanceof PolicyBlockWriteRequester) {
                    // first get a list of all the cameras attached to the bot, if any
                    CameraListRequester cameras = new CameraListRequester(target);
                    // One camera read per policy writer, shared by every sensor below. The set may
                    // hold other variables, which the loop filters out.
                    cameras.run();
                    VariableSet cameraVars = cameras.getVariableSet();
                    
                    // step through each sensor we want to include in the policy block settings
                    PolicyBlockWriteRequester policyWriter = (PolicyBlockWriteRequester)writer;
                    // get the old policy block, and then create the new policy blocks from it
                    NbPolicyBlock oldBlock = policyWriter.getPolicyBlock();
                    for (int sensor = 0; sensor < sensorList.size(); sensor++) {
                        // get the individual nbsensor
                        NbSensor nbSensor = sensorList.get(sensor);
                        // The new block is built from the old one but bound to this sensor,
                        // keeping the old policy class and label.
                        NbPolicyBlock newBlock = new NbPolicyBlock(nbSensor, oldBlock.getPolicyClass(), oldBlock);
                        newBlock.setLabel(oldBlock.getLabel());
                        
                        // we have to step through all the parameters to check them
                        for (int parm = 0; parm < oldBlock.getParameterSize(); parm++) {
                            // A camera parameter set to anything other than ALLSOURCES or NOSOURCE
                            // is not copied into the new block.
                            NbPolicyBlock.Parameter theParm = oldBlock.getParameter(parm);
                            // since this is a special case, we need to replace camera field with the current cameras in the system
                            if (theParm.getId().equals("camera")) {
                                // if we are in all cameras mode, we have to build the set of cameras
                                if (theParm.getSetting().getStringValue().equals("ALLSOURCES")) {
                                    // with no answer to the camera read there are no cameras to name, so the run fails
                                    if (cameraVars == null) {
                                        isSuccess = false;
                                        return;
                                    }
                                    StringBuilder buffer = new StringBuilder();
                                    int camCount = 0;
                                    // step through the variables, looking for cameras and building the list
                                    for (int sourceCam = 0; sourceCam < cameraVars.getVariableSize(); sourceCam++) {
                                        Variable<?> cameraVar = cameraVars.getVariable(sourceCam);
                                        if (cameraVar instanceof NbCamera) {
                                            // need to add a space if we are not at the first camera
                                            if (camCount == 0) {
                                                buffer.append(cameraVars.getVariable(sourceCam).getId());
                                            } else {
                                                buffer.append(' '); // separator
                                                buffer.append(cameraVars.getVariable(sourceCam).getId());
                                            }
                                            camCount++;
                                        }
                                    }
                                    // set the parameter, even if it has no cameras
                                    newBlock.addParameter(theParm.getId(), new StringType(buffer.toString()));
                                } else if (theParm.getSetting().getStringValue().equals("NOSOURCE")) {
                                    // NOSOURCE is written as an empty camera list.
                                    newBlock.addParameter(theParm.getId(), new StringType(""));
                                }
                            } else {
                                // Other parameters reuse the old setting object itself.
                                newBlock.addParameter(theParm.getId(), theParm.getSetting());
                            }
                        }
                        
                        // add the new block to the new write requester
                        logger.debug("writing sensor " + newBlock + " to " + target.getHostString() + " for sensor " + nbSensor.getId());
                        // Keeps the text before the first underscore and makes the rest a
                        // wildcard: "abc_12" becomes "abc_*". An id with no underscore gets "_*"
                        // appended to the whole id.
                        String[] idParts = newBlock.getId().split("_");
                        String newId = idParts[0] + "_*"; 
                        newBlock.setId(newId);
                        // The same writer is reused, so each sensor's block replaces the previous
                        // one and is written at once.
                        policyWriter.replacePolicyBlock(newBlock);
                        // write the new policy block to the target
                        policyWriter.run();
                        
                        // Read back from the writer, so the id belongs to the block just written.
                        PolicyBlockResultContainer blockResult = new PolicyBlockResultContainer(policyWriter.getPolicyBlock().getSourceSensor().getId(),policyWriter.getVariableId());
                        policyResults.add(blockResult);
                        // as on the single-target path, a failed write stops the run
                        if (policyWriter.isSuccess() == false) {
                            isSuccess = false;
                            return;
                        }

                    }// end for sensor < sensorList.size()

                }// end if write requester is policy block write
                
            }// end for cnt < varWriteReqs.size()
            
            // if we got here, then we must have succeeded
            setURLReturnCode(HttpURLConnection.HTTP_OK);
            // Reaching here always reports HTTP_OK and success on this path.
            isSuccess = true;
            return;
            
        } // end else  numTargets == 1 
        
        
    }// end method

    
    
    
    
    @Override
    public boolean isSuccess() {
        return isSuccess;
    }
    
    
    
    
    /**
     * This function tells us how many bots we are going to be applying the settings to.
     * @param targets the number of bots that will be receiving the settings
     */
    public void setNumTargets(int targets) {
        this.numTargets = targets;
    }
    
    
    
    
    /**
     * This method makes it easier to return all the variable results.  It allows us to 
     * see which variables succeeded and which ones failed.
     * 
     * @return the list of all the results
     */
    public List<VariableWriteResults> getResultSets() {
        // One entry per writer, in list order. An entry may be null for a writer that produced no
        // results.
        List<VariableWriteResults> retval = new ArrayList<VariableWriteResults>();
        for (int cnt = 0; cnt < varWriteReqs.size(); cnt++) {
            VariableWriteRequester request = varWriteReqs.get(cnt);
            retval.add(request.getVariableWriteResults());
        }
        return retval;
    }




	/**
	 * @return the policyResults
	 */
	public List<PolicyBlockResultContainer> getPolicyResults() {
		// Returns the live list.
		return policyResults;
	}


    

}
