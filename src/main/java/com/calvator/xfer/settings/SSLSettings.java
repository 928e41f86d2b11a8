/*
 * Serializable holder for an SSL request made of a certificate list, a CSR string, an SSLConfig
 * and a self-signed flag. Each constructor fills a subset and leaves the rest null or false.
 */
package com.calvator.xfer.settings;

import com.calvator.ssl.SSLCertificate;
import com.calvator.ssl.SSLConfig;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("javadoc")
public class SSLSettings implements Serializable {
	private List<SSLCertificate> _cert;
	private SSLConfig _config;
	private String _csr;
	private boolean _isSelfSigned;
	
	/* Constructors */

	public SSLSettings() {
		//do nothing
	}
	
	/**
	 * Same as the three-argument form with only the list set.
	 */
	public SSLSettings(List<SSLCertificate> cert) {
		this(cert, null, null);
	}
	
	public SSLSettings(List<SSLCertificate> cert, String csr, SSLConfig config) {
		_cert = cert;
		_csr = csr;
		_config = config;
	}
	
	public SSLSettings(String csr) {
		_csr = csr;
	}
	
	/**
	 * Only this constructor sets the self-signed flag; all the others leave it false.
	 */
	public SSLSettings(SSLConfig config, boolean isSelfSigned) {
		_config = config;
		_isSelfSigned = isSelfSigned;
	}
	
	
	/* Getters */
	
	public List<SSLCertificate> getCertificate() {
		return _cert;
	}
	
	public SSLConfig getConfig() {
		return _config;
	}
	
	public String getCSR() {
		return _csr;
	}
	
	public boolean isCreateSelfSigned() {
		return _isSelfSigned;
	}
	
	
}
