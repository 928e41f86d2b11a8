/*
 * Applies a list of variable write requests to a device, either once as given or once for each
 * camera in the device's camera list. When the target count is 1, run executes the stored writers
 * in order. With any other count, run first reads the camera list. If policy-block writers are
 * present, it deletes the existing policy blocks of each camera enclosure's door and motion
 * sensors. Then, for each camera, it rebinds the sensor, policy-block, capture and enclosure
 * writers to that camera's own objects and runs every writer. Callers read the outcome through
 * isSuccess after run returns.
 */
package com.calvator.request.nbc;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbCamMotSnr;
import com.calvator.parser.variable.sensor.NbDoorSensor;
import com.calvator.parser.variable.sensor.NbSensor;
import com.calvator.request.CameraListRequester;
import com.calvator.request.CameraRequester;
import com.calvator.request.CameraWriteRequester;
import com.calvator.request.DeleteRequester;
import com.calvator.request.MassConfigWriteRequester;
import com.calvator.request.OwlRequester;
import com.calvator.request.OwlWriteRequester;
import com.calvator.request.PolicyBlockRequester;
import com.calvator.request.PolicyBlockWriteRequester;
import com.calvator.request.SensorWriteRequester;
import com.calvator.request.VariableWriteRequester;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class correctly sets all of the NBC settings for a camera list. Reads
 * from the camera list to determine the correct sensors to configure. Also uses
 * existing (though deletes), policies for the old sensor (if they exist) to
 * make the new ones.
 */
public class CameraListWriteRequester extends MassConfigWriteRequester {
	/**
	 * Writers in execution order. In multi-target mode the same writer objects are rebound and
	 * rerun for each camera, so their state carries over from one camera to the next.
	 */
	private final ArrayList<VariableWriteRequester> varWriteReqs = new ArrayList<VariableWriteRequester>();
	/**
	 * Written only by run, and false until a run finishes every required write.
	 */
	private boolean isSuccess = false;
	/**
	 * Only the value 1 selects the plain sequential mode. Zero, negative and larger counts all
	 * take the per-camera path in run.
	 */
	int numTargets = 1;

	public CameraListWriteRequester(final Host host) {
		super(host);
	}

	/**
	 * Appends without any null or duplicate check. The call order becomes the run order, and a
	 * writer's index also keys the policy-block snapshot taken in run.
	 */
	public void addRequest(final VariableWriteRequester req) {
		this.varWriteReqs.add(req);
	}

	/**
	 * Each stored writer is cast to MassConfigWriteRequester, so a writer of any other type throws
	 * ClassCastException here. The copy is built with the default target count of 1, whatever this
	 * instance holds.
	 */
	@Override
	public MassConfigWriteRequester cloneRequester(final Host host) {
		final CameraListWriteRequester retval = new CameraListWriteRequester(host);

		for (int cnt = 0; cnt < this.varWriteReqs.size(); cnt++) {
			MassConfigWriteRequester req = (MassConfigWriteRequester) this.varWriteReqs.get(cnt);
			// This requester's group is set on the original writer before it is cloned.
			req.setRequestGroup(this.getRequestGroup());
			req = cloneWriteRequester(req);
			// The host is set after cloning, so the copy addresses the new device.
			req.setHost(host);
			retval.addRequest(req);
		}

		return retval;
	}

	@Override
	public void run() {
		final Logger logger = Logger.getLogger(this.getClass());
		// Single-target mode runs each writer once, with no camera lookup and no rebinding.
		if (this.numTargets == 1) {
			for (int cnt = 0; cnt < this.varWriteReqs.size();) {
				final VariableWriteRequester writer = this.varWriteReqs.get(cnt);
				writer.setRequestGroup(this.getRequestGroup());
				writer.run();
				// A failed DeleteRequester does not stop the loop. Any other failure logs the HTTP
				// code and the write results (or only the code when there are none), then returns
				// with isSuccess false. The later writers are not run, and the return code set by
				// the writer is not copied here.
				if (!(writer instanceof DeleteRequester) && !writer.isSuccess()) {
					final VariableWriteResults results = writer.getVariableWriteResults();
					if (results == null) {
						logger.error("unknown error writing settings: " + writer.getURLReturnCode());

					} else {
						logger.error("error writing settings: HTTP:" + writer.getURLReturnCode() + " and " + results);
					}
					this.isSuccess = false;
					return;
				} // end if (!writer.isSuccess())
				cnt++;
			}
			this.setURLReturnCode(HttpURLConnection.HTTP_OK);
			this.isSuccess = true;
			return;
		} // end if (numTargets == 1)

		// Multi-target mode. Every lookup and delete below goes to this requester's own host.
		final Host target = this.getHost();
		final CameraListRequester cameras = new CameraListRequester(target);
		cameras.run();
		if (cameras.isSuccess()) {
			final VariableSet cameraVars = cameras.getVariableSet();
			// delete old policies
			for (int camIndex = 0; camIndex < cameraVars.getVariableSize(); camIndex++) {
				final Variable<?> cam = cameraVars.getVariable(camIndex);
				if (cam instanceof NbCamera) {
					final NbCamera camera = (NbCamera) cam;
					// Reads the sensors and enclosures of the enclosure that holds this camera.
					final OwlRequester owlReq = new OwlRequester(target, camera.getEnclosureId());
					owlReq.run();
					if (owlReq.isSuccess()) {
						NbSensor owlSensor = null;
						NbSensor motionSensor = null;
						NbSensor doorSensor = null;
						// When the enclosure reports several sensors of one kind, the last one
						// listed is kept.
						for (int sens = 0; sens < owlReq.getVariableSet().getVariableSize(); sens++) {
							final Variable<?> sensorVar = owlReq.getVariableSet().getVariable(sens);
							if (sensorVar instanceof NbSensor) {
								final NbSensor curSensor = (NbSensor) sensorVar;
								if (curSensor.containsKey("nbSensorPlugged")) {
									owlSensor = curSensor;
								}

								if (curSensor instanceof NbDoorSensor) {
									doorSensor = curSensor;
								} else if (curSensor instanceof NbCamMotSnr) {
									motionSensor = curSensor;
								}
							}
						}
						// Old policy blocks are deleted only when at least one policy-block writer
						// will write new ones.
						boolean hasPolicyBlocks = false;
						for (int cnt = 0; cnt < this.varWriteReqs.size(); cnt++) {
							final VariableWriteRequester req = this.varWriteReqs.get(cnt);
							if (req instanceof PolicyBlockWriteRequester) {
								hasPolicyBlocks = true;
							}
						}
						if (hasPolicyBlocks) {
							// now we delete the old policy blocks of the sensors the pod has
							if (doorSensor != null) {
								PolicyBlockRequester policyReq = new PolicyBlockRequester(target, doorSensor.getId());

								// If reading the blocks fails, nothing is deleted. The results of
								// the individual deletes are not checked.
								policyReq.run();

								if (policyReq.isSuccess()) {
									final VariableSet policies = policyReq.getVariableSet();
									for (int policy = 0; policy < policies.getVariableSize(); policy++) {
										final Variable<?> thisPolicy = policies.getVariable(policy);
										DeleteRequester deleter = new DeleteRequester(target, thisPolicy);
										deleter.run();
									}
								}
							}
							if (motionSensor != null) {
								final PolicyBlockRequester policyReq = new PolicyBlockRequester(target, motionSensor.getId());

								policyReq.run();

								if (policyReq.isSuccess()) {
									final VariableSet policies = policyReq.getVariableSet();
									for (int policy = 0; policy < policies.getVariableSize(); policy++) {
										final Variable<?> thisPolicy = policies.getVariable(policy);
										final DeleteRequester deleter = new DeleteRequester(target, thisPolicy);
										deleter.run();
									}
								}
							}
						}
					}
				}
			}

			// get the old policy blocks before the first camera's blocks replace them, and then
			// create every camera's new policy blocks from them
			final NbPolicyBlock[] oldBlocks = new NbPolicyBlock[this.varWriteReqs.size()];
			// The array is as long as the writer list, so oldBlocks[cnt] lines up with writer cnt.
			// Entries for writers of other types stay null.
			for (int cnt = 0; cnt < oldBlocks.length; cnt++) {
				if (this.varWriteReqs.get(cnt) instanceof PolicyBlockWriteRequester) {
					oldBlocks[cnt] = ((PolicyBlockWriteRequester) this.varWriteReqs.get(cnt)).getPolicyBlock();
				}
			}
			// Second pass over the cameras. The enclosure is read again, and this time the
			// NbEnclosure whose id equals the camera's enclosure id is also kept.
			for (int camIndex = 0; camIndex < cameraVars.getVariableSize(); camIndex++) {
				final Variable<?> cam = cameraVars.getVariable(camIndex);
				if (cam instanceof NbCamera) {
					final NbCamera camera = (NbCamera) cam;
					final OwlRequester owlReq = new OwlRequester(target, camera.getEnclosureId());
					owlReq.run();
					if (owlReq.isSuccess()) {
						NbSensor owlSensor = null;
						NbSensor motionSensor = null;
						NbSensor doorSensor = null;
						NbEnclosure owlEnclosure = null;
						for (int sens = 0; sens < owlReq.getVariableSet().getVariableSize(); sens++) {
							final Variable<?> sensorVar = owlReq.getVariableSet().getVariable(sens);
							if (sensorVar instanceof NbSensor) {
								final NbSensor curSensor = (NbSensor) sensorVar;
								if (curSensor.containsKey("nbSensorPlugged")) {
									owlSensor = curSensor;
								}

								if (curSensor instanceof NbDoorSensor) {
									doorSensor = curSensor;
								} else if (curSensor instanceof NbCamMotSnr) {
									motionSensor = curSensor;
								}
							} else if (sensorVar instanceof NbEnclosure) {
								final NbEnclosure enc = (NbEnclosure) sensorVar;
								if (enc.getId().equals(camera.getEnclosureId())) {
									owlEnclosure = enc;
								}
							}
						}
						// Each writer is adapted to this camera and run before the next writer is
						// touched, so a failure partway through leaves the earlier writers already
						// applied.
						for (int cnt = 0; cnt < this.varWriteReqs.size(); cnt++) {
							VariableWriteRequester req = this.varWriteReqs.get(cnt);
							if (req instanceof SensorWriteRequester) {
								final SensorWriteRequester sensorWriter = (SensorWriteRequester) req;
								final NbSensor existingSensor = sensorWriter.getSensor();
								// A pod without a sensor of that type gets no write of it.
								if (existingSensor instanceof NbDoorSensor && doorSensor == null
										|| existingSensor instanceof NbCamMotSnr && motionSensor == null) {
									// Skipping here also skips req.run for this writer on this
									// camera only. A stored sensor of any other type falls through
									// and is written unchanged.
									continue;
								}
								if (existingSensor instanceof NbDoorSensor) {
									// Rebinding to this enclosure's sensor means the next camera's
									// pass overwrites it again.
									sensorWriter.replaceSensor(doorSensor);
								} else if (existingSensor instanceof NbCamMotSnr) {
									sensorWriter.replaceSensor(motionSensor);
								}
							} else if (req instanceof PolicyBlockWriteRequester) {
								final PolicyBlockWriteRequester policyWriter = (PolicyBlockWriteRequester) req;
								// This entry is non-null because the snapshot recorded every
								// policy-block writer at the same index, as long as the list has
								// not changed since.
								final NbPolicyBlock oldBlock = oldBlocks[cnt];
								// The source sensor type of the old block picks which of this
								// enclosure's sensors becomes the new source. Blocks with any
								// other source type run unchanged. A pod without that sensor gets no copy.
								if (oldBlock.getSourceSensor() instanceof NbDoorSensor && doorSensor == null
										|| oldBlock.getSourceSensor() instanceof NbCamMotSnr && motionSensor == null) {
									continue;
								}
								// The new block takes its policy class from the snapshot, not from
								// the writer's current block, which a previous camera may already
								// have replaced.
								if (oldBlock.getSourceSensor() instanceof NbDoorSensor) {

									final NbPolicyBlock newBlock = new NbPolicyBlock(doorSensor,
											oldBlock.getPolicyClass(), oldBlock);
									
									// The label is copied; the parameters are rebuilt one by one
									// below.
									newBlock.setLabel(oldBlock.getLabel());

									for (int parm = 0; parm < oldBlock.getParameterSize(); parm++) {
										final NbPolicyBlock.Parameter theParm = oldBlock.getParameter(parm);
										// The "camera" parameter holds a placeholder. ALLSOURCES
										// becomes every camera's id, SOURCESOURCE
										// becomes this camera's id, and NOSOURCE becomes an empty
										// string. Any other value is not copied. All other
										// parameters are copied unchanged.
										if (theParm.getId().equals("camera")) {
											if (theParm.getSetting().getStringValue().equals("ALLSOURCES")) {
												final StringBuilder buffer = new StringBuilder();
												// This joins the ids of the cameras of the list (it holds
												// them first) with single spaces. For example, "c1",
												// "c2", "c3" gives "c1 c2 c3".
												for (int sourceCam = 0; sourceCam < cameraVars.getVariableSize(); sourceCam++) {
													if (!(cameraVars.getVariable(sourceCam) instanceof NbCamera)) {
														continue;
													}
													if (sourceCam == 0) {
														buffer.append(cameraVars.getVariable(sourceCam).getId());
													} else {
														buffer.append(' ');
														buffer.append(cameraVars.getVariable(sourceCam).getId());
													}
												}
	
												newBlock.addParameter(theParm.getId(), new StringType(buffer.toString()));
	
											} else if (theParm.getSetting().getStringValue().equals("SOURCESOURCE")) {
												newBlock.addParameter(theParm.getId(), new StringType(cam.getId()));
											} else if (theParm.getSetting().getStringValue().equals("NOSOURCE")) {
												newBlock.addParameter(theParm.getId(), new StringType(""));
											}
										} else {
											newBlock.addParameter(theParm.getId(), theParm.getSetting());
										}
									}

									logger.debug("writing doorSensor " + newBlock + " to " + target.getHostString()
											+ " for sensor " + doorSensor.getId());
									
									// Only the text before the first underscore is kept, followed
									// by "_*". For example, "pb3_17" becomes "pb3_*", and an id
									// with no underscore such as "pb3" also becomes "pb3_*".
									final String[] idParts = newBlock.getId().split("_");
									final String newId = idParts[0] + "_*";
									
									newBlock.setId(newId);
									
									// From here the writer holds the new block, which is why the
									// source for later cameras comes from oldBlocks.
									policyWriter.replacePolicyBlock(newBlock);
								} else if (oldBlock.getSourceSensor() instanceof NbCamMotSnr) {
									// The motion sensor branch builds the block the same way, with
									// the same parameter handling and id rewrite, but uses this
									// enclosure's motion sensor as the source.
									final NbPolicyBlock newBlock = new NbPolicyBlock(motionSensor,
											oldBlock.getPolicyClass(), oldBlock);

									newBlock.setLabel(oldBlock.getLabel());

									for (int parm = 0; parm < oldBlock.getParameterSize(); parm++) {
										final NbPolicyBlock.Parameter theParm = oldBlock.getParameter(parm);
										if (theParm.getId().equals("camera")) {
											if (theParm.getSetting().getStringValue().equals("ALLSOURCES")) {
												final StringBuilder buffer = new StringBuilder();
												for (int sourceCam = 0; sourceCam < cameraVars.getVariableSize(); sourceCam++) {
													if (!(cameraVars.getVariable(sourceCam) instanceof NbCamera)) {
														continue;
													}
													if (sourceCam == 0) {
														buffer.append(cameraVars.getVariable(sourceCam).getId());
													} else {
														buffer.append(' ');
														buffer.append(cameraVars.getVariable(sourceCam).getId());
													}
												}
	
												newBlock.addParameter(theParm.getId(), new StringType(buffer.toString()));
	
											} else if (theParm.getSetting().getStringValue().equals("SOURCESOURCE")) {
												newBlock.addParameter(theParm.getId(), new StringType(cam.getId()));
											} else if (theParm.getSetting().getStringValue().equals("NOSOURCE")) {
												newBlock.addParameter(theParm.getId(), new StringType(""));
											}
										} else {
											newBlock.addParameter(theParm.getId(), theParm.getSetting());
										}
									}

									logger.debug("writing camMotion " + newBlock + " to " + target.getHostString()
											+ " for camMotion " + motionSensor.getId());

									final String[] idParts = newBlock.getId().split("_");
									final String newId = idParts[0] + "_*";
									
									newBlock.setId(newId);

									policyWriter.replacePolicyBlock(newBlock);
								}
							} else if (req instanceof CameraWriteRequester) {
								final CameraWriteRequester camCapWriter = (CameraWriteRequester) req;
								// Reads the camera and audio input of this camera's enclosure from
								// the writer's own host rather than from target.
								final CameraRequester cameraReq = new CameraRequester(req.getHost(), camera
										.getEnclosureId());
								cameraReq.run();
								if (cameraReq.isSuccess()) {
									NbCamera thisCam = null;
									NbAudioIn thisMic = null;
									final VariableSet camVars = cameraReq.getVariableSet();
									// If several of either kind are returned, the last one listed
									// is used.
									for (int camVar = 0; camVar < camVars.getVariableSize(); camVar++) {
										final Variable<?> thisCamVar = camVars.getVariable(camVar);
										if (thisCamVar instanceof NbCamera) {
											thisCam = (NbCamera) thisCamVar;
										} else if (thisCamVar instanceof NbAudioIn) {
											thisMic = (NbAudioIn) thisCamVar;
										}
									}
									// Without both a camera and a microphone, the writer is not
									// rebound and runs with whatever source it held before, either
									// its original one or the one from a previous camera.
									if (thisCam != null && thisMic != null) {
										logger.debug("setting capture settings for cam " + thisCam.getId() + " on "
												+ req.getHost().getHostString());
										camCapWriter.applyToNewSource(thisCam, thisMic);
									}
								}
							} else if (req instanceof OwlWriteRequester) {
								final OwlWriteRequester owlWriter = (OwlWriteRequester) req;
								// The enclosure writer is rebound only when the enclosure lookup
								// found an enclosure whose id matches this camera's enclosure.
								if (camera != null && owlEnclosure != null) {
									owlWriter.applyToNewOwl(camera, owlEnclosure);
								}
							}
							req.run();
							// In this mode any failure, including a DeleteRequester's, ends the
							// whole run. Later writers and later cameras are skipped, and the
							// deletions and writes already made are not undone.
							if (!req.isSuccess()) {
								final VariableWriteResults results = req.getVariableWriteResults();
								if (results == null) {
									logger.error("unknown error writing settings: " + req.getURLReturnCode());

								} else {
									logger.error("error writing settings: HTTP:" + req.getURLReturnCode() + " and "
											+ results);
								}
								this.isSuccess = false;
								return;
							} // end if (!req.isSuccess())
						}
					} else {
						// A failed enclosure lookup is only logged. The run continues with the
						// next camera, and the overall result can still be success.
						Logger.getLogger(this.getClass()).error(
								MessageFormat.format("Unable to determine camera enclosure sensors for device {0}",
										target.getHostString()));
					}
				}
			}
			// Reached when every camera either finished all its writes or was skipped after a
			// failed enclosure lookup.
			this.isSuccess = true;
			this.setURLReturnCode(HttpURLConnection.HTTP_OK);
		} else {
			// The return code is not set on this path, so it keeps any earlier value.
			this.isSuccess = false;
			Logger.getLogger(this.getClass()).error(
					MessageFormat.format("Unable to determine list of cameras for device {0}", target.getHostString()));
		}
	}

	@Override
	public boolean isSuccess() {
		// Reports this class's own flag, which only run sets.
		return this.isSuccess;
	}

	/**
	 * Set this before run. A count of 1 runs the writers once as given, and any other value runs
	 * them per camera.
	 */
	public void setNumTargets(final int numTargets) {
		this.numTargets = numTargets;
	}
}
