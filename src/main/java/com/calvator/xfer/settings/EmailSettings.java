/*
 * Holds the sender address, two sets of SMTP connection data (server, port, user, password, SSL
 * flag) and a connection timeout, with plain getters and setters. isOk decides whether an email
 * can be sent from the sender address and the first server's host and port only; credentials, SSL
 * flags and all second-server fields play no part in it. String fields start null and the timeout
 * starts at DEFAULT_TIMEOUT, 5000 ms.
 */
package com.calvator.xfer.settings;

/**
 * This is a class for the email settings.
 */
@SuppressWarnings("javadoc")
public class EmailSettings {
	/** Default timeout in msec to use when connecting */
	private static final int DEFAULT_TIMEOUT = 5000;
	
	/**
	 * Fields ending in 1 belong to the first SMTP server and those ending in 2 to the second.
	 */
	private String fromAddress = null;
	private String smtpServer1 = null;
	/**
	 * Ports are kept as strings, so nothing here checks that they are numeric or within range.
	 */
	private String smtpPort1 = null;
	private String smtpUser1 = null;
	private String smtpPass1 = null;
	private boolean isSSL1 = false;
	private String smtpServer2 = null;
	private String smtpPort2 = null;
	private String smtpUser2 = null;
	private String smtpPass2 = null;
	private boolean isSSL2 = false;
	
	/** connection timeout */
	private int connectionTimeout = DEFAULT_TIMEOUT;
	
	/**
	 * Determine if the settings are good enough for sending an email 
	 */
	public boolean isOk() {
		// Empty strings count the same as null: with fromAddress and smtpServer1 set but smtpPort1
		// equal to "", port1empty is true and the result is false.
		boolean valid = false;
		if ((this.fromAddress != null) && (!this.fromAddress.isEmpty())) {
			boolean svr1empty = (this.smtpServer1 == null) || (this.smtpServer1.isEmpty());
			boolean port1empty = (this.smtpPort1 == null) || (this.smtpPort1.isEmpty());
			// Stays false when fromAddress is null or empty, since this check is skipped.
			valid = !svr1empty && !port1empty;
		} 
		return valid;
	}

	public String getFromAddress() {
		return this.fromAddress;
	}

	public String getSmtpServer1() {
		return this.smtpServer1;
	}

	public String getSmtpPort1() {
		return this.smtpPort1;
	}

	public String getSmtpUser1() {
		return this.smtpUser1;
	}

	public String getSmtpPass1() {
		return this.smtpPass1;
	}

	public boolean isSSL1() {
		return this.isSSL1;
	}

	public String getSmtpServer2() {
		return this.smtpServer2;
	}

	public String getSmtpPort2() {
		return this.smtpPort2;
	}

	public String getSmtpUser2() {
		return this.smtpUser2;
	}

	public String getSmtpPass2() {
		return this.smtpPass2;
	}

	public boolean isSSL2() {
		return this.isSSL2;
	}

	public void setFromAddress(final String argFromAddress) {
		this.fromAddress = argFromAddress;
	}

	public void setSmtpServer1(final String argSmtpServer1) {
		this.smtpServer1 = argSmtpServer1;
	}

	public void setSmtpPort1(final String argSmtpPort1) {
		this.smtpPort1 = argSmtpPort1;
	}

	public void setSmtpUser1(final String argSmtpUser1) {
		this.smtpUser1 = argSmtpUser1;
	}

	public void setSmtpPass1(final String argSmtpPass1) {
		this.smtpPass1 = argSmtpPass1;
	}

	public void setIsSSL1(final boolean argIsSSL1) {
		this.isSSL1 = argIsSSL1;
	}

	public void setSmtpServer2(final String argSmtpServer2) {
		this.smtpServer2 = argSmtpServer2;
	}

	public void setSmtpPort2(final String argSmtpPort2) {
		this.smtpPort2 = argSmtpPort2;
	}

	public void setSmtpUser2(final String argSmtpUser2) {
		this.smtpUser2 = argSmtpUser2;
	}

	public void setSmtpPass2(final String argSmtpPass2) {
		this.smtpPass2 = argSmtpPass2;
	}

	public void setIsSSL2(final boolean argIsSSL2) {
		this.isSSL2 = argIsSSL2;
	}

	/**
	 * Get connection timeout in msec 
	 */
	public int getConnectionTimeout() {
		return this.connectionTimeout;
	}

	/**
	 * Set connection timeout in msec 
	 */
	public void setConnectionTimeout(int timeout) {
		// No range check: a zero or negative value is stored as given.
		this.connectionTimeout = timeout;
	}
}
