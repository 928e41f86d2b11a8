package com.calvator.ssl;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.Http;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;

import java.net.MalformedURLException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

/**
 * Attempts to create an SSL connection with a specified host. <br>
 * Establishing a connection will fail is a host does not support SSL
 * certificates. If a connection <b>was</b> established and the certificate is
 * signed by an untrusted CA, it is marked as un-trusted.
 */
public class SSLVerifier
{
	private final Host _host;
	private final String _page;
	private boolean _isTrusted;

	/**
	 * Constructs an SSL Verifier for the specified host.
	 * <p>
	 * Connects to the specified host, and reads a specified page.
	 * <p>
	 * e.g. <code>new SSLVerifier(Host.create("10.0.0.153"), "/temp/index.html");</code>
	 * will construct an SSL Verifier for the "10.0.0.153" host, and read the
	 * '/temp/index.html' page.
	 * 
	 * @param host
	 *            the host to connect to.
	 * @param page
	 *            the page to read from the host.
	 */
	public SSLVerifier(Host host, String page)
	{
		_host = host;
		_page = page;
	}

	/**
	 * Returns true if, once connected, the certificate used for the SSL
	 * connection is signed by a trusted CA.
	 * 
	 * @return true if the SSL connection was made with a trusted certificate.
	 */
	public boolean isTrusted()
	{
		// Stays false until connect has returned a certificate.
		return _isTrusted;
	}

	/**
	 * Attempts to make an SSL connection with other host.
	 * <p>
	 * When connecting, it is determined if the certificate used for the
	 * connection is signed by a trusted CA.
	 * 
	 * <b><i> An SSLException is not thrown when the certificate are not
	 * trusted.</i></b>
	 * 
	 * @return the SSLCertificate that the host is using.
	 * @throws SSLException
	 *             if no certificate is presented, or the connection fails.
	 */
	public SSLCertificate connect() throws SSLException
	{
		HttpResult result = null;
		try
		{
			// set up
			HttpHints hints = new HttpHints(_host.createURL(_page));
			// Wraps the platform trust manager so the server certificate is captured during the
			// handshake, even when trust checking rejects it.
			SSLTrustManager tm = new SSLTrustManager(SSL.getTrustManager());
			hints.setSSLSocketFactory(SSL.createSocketFactory(tm));

			// connect to device
			result = Http.execute(hints);
			// A bad-certificate result still counts as a connection because the certificate was
			// captured; any other failure, or no captured certificate, is an error.
			if ((!result.isSuccess() && !result.isBadCertificate()) || null == tm.getX509Certificate())
			{
				throw new SSLException("Error connecting to host with SSL: " + result.getURLReturnCodeString());
			}

			// HttpResult.isBadCertificate() will return true if the certificate
			// is NOT trusted.
			_isTrusted = !result.isBadCertificate();

			// return; the SSLCertificate that the server sent
			try
			{
				return new SSLCertificate(tm.getX509Certificate());
			}
			catch (CertificateException ex)
			{
				throw new SSLException(ex);
			}
		}
		catch (MalformedURLException e)
		{
			throw new SSLException(e);
		}
		finally
		{
			// Runs on every path, including the SSLExceptions thrown above.
			if (result != null)
			{
				result.close();
			}
		}
	}

	/**
	 * Records the leaf certificate of the last server chain and leaves every trust decision to the
	 * wrapped manager. connect makes a new instance per call.
	 */
	private static class SSLTrustManager implements X509TrustManager
	{
		private final X509TrustManager _manager;
		private X509Certificate _x509;

		SSLTrustManager(X509TrustManager manager)
		{
			_manager = manager;
		}

		public X509Certificate getX509Certificate()
		{
			return _x509;
		}

		@Override
		public void checkClientTrusted(X509Certificate chain[], String authType) throws CertificateException
		{
			_manager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException
		{
			// Stored before delegating, so an untrusted chain is still recorded when the check
			// throws; chain[0] is the server's own certificate.
			_x509 = chain[0];
			_manager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return _manager.getAcceptedIssuers();
		}
	}
}
