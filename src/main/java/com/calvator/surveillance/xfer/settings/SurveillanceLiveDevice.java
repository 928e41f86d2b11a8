package com.calvator.surveillance.xfer.settings;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbCamera;

/**
 * This holds all of the information for a live device.  This will contain
 * the camera (image processing object), the bot that it came from, and the variable
 * set that was used to create it.
 */
public class SurveillanceLiveDevice 
{
	/**
	 * All three references are set once in the constructor and never replaced; null is not
	 * checked.
	 */
	private final Host _bot;
	private final NbCamera _cameraDef;
	private final VariableSet _varSet;
	
	/**
	 * Constructor.
	 * @param target the bot
	 * @param camera the camera
	 * @param varSet the variableset
	 */
	public SurveillanceLiveDevice(
			Host target, NbCamera camera,VariableSet varSet)
	{
		_bot = target;
		_cameraDef = camera;
		// The variable set is kept with the camera so callers can reach the data it was built
		// from.
		_varSet = varSet;
	}
	
	/**
	 * Get the bot for this device.
	 * 
	 * @return the bot
	 */
	public Host getBot()
	{
		return _bot;
	}
	
	/**
	 * Get the camera.
	 * 
	 * @return the camera
	 */
	public NbCamera getCameraDef()
	{
		return _cameraDef;
	}
	
	/**
	 * Get the variable set that this device came from.
	 * 
	 * @return the variable set
	 */
	public VariableSet getVariableSet()
	{
		return _varSet;
	}
}
