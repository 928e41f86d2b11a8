package com.calvator.xfer.events;

/**
 * This event is sent out when the user is being forced to log out.
 */
public class ForceLogoutEvent extends ServerEvent {
	/**
	 * Text IDs for getMessage() and getInformation(); the *_MSG and *_INFO constants come in
	 * matching pairs.
	 */
	public static final String WEB_RESTARTING = "web.restarting";
	public static final String NBC_SSL_LOGOUT = "nbc.ssl.logout";
	
	public static final String PLUGIN_RESTART_MSG = "apcplugins.restartGui.msg";
	public static final String PLUGIN_RESTART_INFO = "apcplugins.restartGui.info";
	public static final String IP_UPDATE_MSG = "nbc.ipUpdate.msg";
	public static final String IP_UPDATE_INFO = "nbc.ipUpdate.info";
	public static final String TIME_UPDATE_MSG = "time.restartGui.msg";
	public static final String TIME_UPDATE_INFO = "time.restartGui.info";
	public static final String USERNAME_UPDATE_MSG = "nbc.userNameUpdated.msg";
	public static final String USERNAME_UPDATE_INFO = "nbc.userNameUpdated.info";
	public static final String LICENSE_UPDATE_MSG = "license.restartGui.msg";
	public static final String LICENSE_UPDATE_INFO = "license.restartGui.info";
	public static final String ISXM_MIGRATION_UPDATE_MSG = "isxm.datalog.migration.msg";
	public static final String ISXM_MIGRATION_UPDATE_INFO = "isxm.datalog.migration.info";
	public static final String SESSION_TERMINATED_MSG = "session.terminated.by.admin.msg";
	public static final String SESSION_TERMINATED_INFO = "session.terminated.by.admin.info";
	
	
	private final String _msg;
	private final String _info;
	private final String _username;
	
	
	/**
	 * Leaves both the information and the username null.
	 */
	public ForceLogoutEvent(String msg) {
		this(msg, null);
	}
	
	/**
	 * @param msg
	 * @param info
	 */
	public ForceLogoutEvent(String msg, String info) {
		this(msg, info, null);
	}
	
	/**
	 * Any argument may be null; nothing here checks the values against the constants above.
	 */
	public ForceLogoutEvent(String msg, String info, String username) {
		_msg = msg;
		_info = info;
		_username = username;
	}
	
	
	/**
	 * What message to send to the user. This message is a text ID.
	 * @return
	 */
	public String getMessage() {
		return _msg;
	}
	
	/**
	 * Optional information to attach to the logout message.
	 * @return Information. Can be null.
	 */
	public String getInformation() {
		return _info;
	}
	
	
	/**
	 * Username of this logout. Might be null.
	 * @return
	 */
	public String getUsername() {
		return _username;
	}
	
}
