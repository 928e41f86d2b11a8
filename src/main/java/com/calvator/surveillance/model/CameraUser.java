/*
 * Records which user, session and client host has a camera open in a given window, and whether the
 * camera is locked there.
 */
package com.calvator.surveillance.model;

/**
 * Camera ID/User/Session ID relationships.
 */
public class CameraUser
{
	private final String _cameraId;
	private final String _sessionId;
	private final String _user;
	private final String _clientHost;
	private final int _windowId;
	private boolean _isLocked;	// Is this camera locked for the specified window id by the specified user?

	public CameraUser(String cameraId, String sessionId, String user, String clientHost, int windowId) {
		// New entries start unlocked.
		this(cameraId, sessionId, user, clientHost, windowId, false);
	}

	public CameraUser(String cameraId, String sessionId, String user, String clientHost, int windowId, boolean isLocked) {
		_cameraId = cameraId;
		_sessionId = sessionId;
		_user = user;
		_clientHost = clientHost;
		_windowId = windowId;
		_isLocked = isLocked;
	}

	public String getCameraId() { return _cameraId; }
	public String getSessionId() { return _sessionId; }
	public String getUser() { return _user; }
	public String getClientHost() { return _clientHost; }
	public int getWindowId() { return _windowId; }
	public boolean isLocked() { return _isLocked; }
	/**
	 * The lock flag is the only field that can change after construction; camera, session, user,
	 * host and window are fixed.
	 */
	public void setLocked(boolean isLocked) { _isLocked = isLocked; }
}
