package com.calvator.surveillance.request.bot;

import com.obmenix.isxc.util.Host;
import com.calvator.camera.SurveillanceCameraSettings;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbCaptureStoreState;
import com.calvator.parser.variable.NbSurveilSettings;
import com.calvator.request.VariableSetRequester;

/**
 * A requester that can be used to talk to a camera on a bot.
 */
public class SurveillanceRequester extends VariableSetRequester
{
	private final String _encId;
	private NbCamera _camera;
	private boolean _isDriveConfigured;
	
	/**
	 * Constructor.
	 * @param host
	 *            the bot
	 * @param enclosure
	 *            the enclosure
	 */
	public SurveillanceRequester(Host host, String enclosure)
	{
		super(host, 3);
		_encId = enclosure;
		setIgnoreBadClassError(true);
	}

	/**
	 * Get the camera definition.
	 * 
	 * @return the camera
	 */
	public NbCamera getSurveillanceCamera()
	{
		return _camera;
	}
	
	@Override
	public void run()
	{
		// Fields are only updated after a successful request; a failed run leaves them as they
		// were, so the camera stays null and the drive flag false if no run has succeeded.
		super.run();
		if(isSuccess())
		{
			_camera = getVariable(NbCamera.class);
			NbCaptureStoreState capture = 
				getVariable(NbCaptureStoreState.class);
			// Without a capture store state in the result, the drive flag keeps its previous
			// value.
			if(capture != null)
			{
				_isDriveConfigured = capture.isConfiguredDrive();
			}
		}	
	}
	
	
	/**
	 * Get the NbSurveilSettings if availble.
	 * @return the settings.
	 */
	public NbSurveilSettings getSurveillanceAgentSettings()
	{
		return getVariable(NbSurveilSettings.class);
	}
	
	
	/**
	 * Get the SurveillanceCameraSettings if available.
	 * @param nbcCorrelator a variable number of correlators.
	 * 
	 * @return the settings.
	 */
	public SurveillanceCameraSettings getSurveillanceSettings(
			String ... nbcCorrelator)
	{
		SurveillanceCameraSettings retval = null;
		NbCamera camera = getSurveillanceCamera();
		// Null is returned when no camera was found or run has not succeeded yet.
		if (camera != null)
		{
			retval = camera.getSurveillanceSettings(nbcCorrelator);
		}
	
		return retval;
	}
	
	/**
	 * Does this bot have a drive encosure configured? Default is false.
	 * 
	 * @return true if has a drive configuration
	 */
	public boolean isDriveConfigured()
	{
		return _isDriveConfigured;
	}
	
	protected String getXMLQuery()
	{
		// One request fetches all three classes, with the camera filtered by enclosure id; a null
		// id becomes the text "null".
		return
		"<variable-query><result-filter><incmeta/></result-filter>" + 
			"<type-class-query class=\"nbCamera\"><metadata slotid=\"nbEncID\">" +
				"<varid-val>" + escapeXml(String.valueOf(_encId)) + "</varid-val></metadata>" +
			"</type-class-query>" +
			"<type-class-query class=\"nbSurveilSettings\"/>" +
			"<type-class-query class=\"nbCaptureStoreState\"/>" +
		"</variable-query>";
	}

	/**
	 * Escape the XML special characters of a value placed in the query.
	 * 
	 * @param value the raw value
	 * @return the escaped value
	 */
	private static String escapeXml(String value)
	{
		// The ampersand must be replaced first, or the entities added later would be escaped
		// again, turning "<" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

}
