/*
 * Keeps an X.509 certificate as PEM text. One constructor builds that text from a parsed
 * certificate, Base64-encoding its DER bytes between the BEGIN and END markers. The other takes
 * the text as given once it parses as a certificate.
 */
package com.calvator.ssl;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * An X.509 certificate, kept in its PEM form.
 */
public class SSLCertificate implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _pem;

    public SSLCertificate(X509Certificate cert) throws CertificateException
    {
        // The MIME encoder breaks the Base64 into 64-character lines joined by '\n' with no
        // separator after the last, hence the "\n" before the END marker.
        _pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    /**
     * @throws CertificateException when the text holds no certificate
     */
    public SSLCertificate(String pem) throws CertificateException
    {
        // Parsed only so that bad text throws CertificateException; the result is dropped and _pem
        // keeps the text exactly as passed.
        toX509Certificate(pem);
        _pem = pem;
    }

    public String getPEM() throws CertificateException
    {
        return _pem;
    }

    private static X509Certificate toX509Certificate(String pem) throws CertificateException
    {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(pem.getBytes()));
    }
}
