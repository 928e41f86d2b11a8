package com.calvator.xfer.settings;

import com.calvator.request.Requester;

/**
 * Pairs a key and a port with a timeout in seconds, and applies that timeout to a requester in
 * milliseconds.
 */
public class TimeoutEntry {

	private String key;	
	private int port;
	private int timeout;
	
	public TimeoutEntry(String key, int port, int timeout) {
		this.key = key;
		this.port = port;
		this.timeout = timeout;
		
		// Passes the port through setPort so that a zero or negative port becomes 80; for example,
		// -1 gives 80.
		setPort(port);
	}

	public String getKey() {
		return key;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * Widens to long before multiplying so that a large second count can't overflow int; 30
	 * seconds gives 30000.
	 */
	public long getTimeoutMillis() {
		return ((long)timeout * 1000L);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setPort(int port) {
		if (port <= 0)
			this.port = 80;
		else
			this.port = port;
	}
	
	public void apply(Requester req) {
		// The cast back to int keeps the value unchanged only while it fits, that is, for timeouts
		// up to 2147483 seconds.
		req.setTimeout((int)getTimeoutMillis());
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(64);
		buf.append("key = ").append(key).append("; ");
		buf.append("port = ").append(port).append("; ");
		buf.append("timeout = ").append(timeout).append("; ");
		return buf.toString();
	}
}
