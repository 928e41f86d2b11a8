/*
 * Covers certificate work against the started device, which also serves HTTPS. SSLVerifier fetches
 * the device's certificate, and SSLWriteRequester installs a new one. SSLConfig must survive a
 * file round trip, and SSLSettings an XML encode and decode. readInstalledCert reads the installed
 * certificate through SSLRequester, so the tests compare what a connection or a write sees with
 * what the device reports. trustedCertificate supplies a real certificate from the platform's
 * trust manager.
 */
package com.calvator.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbCertificate;
import com.calvator.request.MassConfigWriteRequester;
import com.calvator.request.SSLRequester;
import com.calvator.request.SSLWriteRequester;
import com.calvator.request.StandInTestCase;
import com.calvator.xfer.Decoder;
import com.calvator.xfer.Encoder;
import com.calvator.xfer.settings.SSLSettings;
import com.obmenix.isxc.util.Host;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLException;

import org.junit.Test;

/**
 * The certificate jobs against the stand-in, which serves HTTPS with a self-signed certificate.
 */
public class SSLTest extends StandInTestCase
{
    private NbCertificate readInstalledCert()
    {
        SSLRequester req = new SSLRequester(host);
        req.run();
        assertTrue(req.isSuccess());
        // The installed certificate is the variable with id nbInstalledCert in the set that was
        // read.
        return (NbCertificate) req.getVariableSet().getVariable("nbInstalledCert");
    }

    /** A certificate of the platform's trust store. */
    private static SSLCertificate trustedCertificate() throws Exception
    {
        // Takes the first accepted issuer, so the trust manager must accept at least one or the
        // index fails.
        return new SSLCertificate(SSL.getTrustManager().getAcceptedIssuers()[0]);
    }

    @Test
    public void verifierGetsTheDevicesUntrustedCertificate() throws Exception
    {
        // getHttpsPort is the device's HTTPS listener, separate from the port in host.
        SSLVerifier verifier = new SSLVerifier(Host.create("https://127.0.0.1:" + device.getHttpsPort()), "/");
        SSLCertificate cert = verifier.connect();
        assertFalse(verifier.isTrusted());
        // connect returns the certificate even though it is untrusted, and its PEM equals the one
        // the device reports as installed.
        assertEquals(readInstalledCert().getValue().getFieldString("pem"), cert.getPEM());
    }

    @Test(expected = SSLException.class)
    public void verifierFailsWithoutAConnection() throws Exception
    {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // A port freed just before use has no listener, so connect throws SSLException.
        new SSLVerifier(Host.create("https://127.0.0.1:" + socket.getLocalPort()), "/").connect();
    }

    @Test
    public void writesACertificate() throws Exception
    {
        String pem = trustedCertificate().getPEM();
        NbCertificate cert = readInstalledCert();
        cert.getValue().setField("pem", new StringType(pem));

        // Built for a host on port 1 and never run itself; only the clone for host installs the
        // certificate.
        MassConfigWriteRequester write = new SSLWriteRequester(Host.create("127.0.0.1:1"), cert).cloneRequester(host);
        write.run();
        assertTrue(write.isSuccess());
        assertEquals(pem, readInstalledCert().getValue().getFieldString("pem"));
    }

    @Test
    public void requestConfigIsSavedAndReadBack() throws Exception
    {
        File file = File.createTempFile("ssl", ".cfg");
        try
        {
            new SSLConfig("device.example.com", "Example", "IT", "Houston", "Texas", "US", null, SSLKeyLength.LEN_4096).save(file);
            SSLConfig config = new SSLConfig(file);
            // A null email address shows in toString as EMAILADDRESS=null, and LEN_4096 reads back
            // as key length 4096.
            assertEquals("CN=device.example.com, O=Example, OU=IT, L=Houston, ST=Texas, C=US, EMAILADDRESS=null", config.toString());
            assertEquals(4096, config.getKeyLength());

            new SSLConfig("device.example.com", "Example", null, "Houston", "Texas", "US", null, SSLKeyLength.LEN_4096).save(file);
            // A null organizational unit saved to the file reads back as null.
            assertNull(new SSLConfig(file).getOrganizationalUnit());
        }
        finally
        {
            file.delete();
        }
    }

    @Test
    public void settingsSurviveEncoding() throws Exception
    {
        SSLCertificate cert = trustedCertificate();
        SSLConfig config = new SSLConfig("device.example.com", "Example", "IT", "Houston", "Texas", "US", "it@example.com", SSLKeyLength.LEN_3072);
        // Encodes to XML and decodes again; the certificate, the config text and the key length
        // 3072 must all come back equal.
        SSLSettings settings = (SSLSettings) Decoder.staticFromXml(Encoder.staticToXml(new SSLSettings(new ArrayList<SSLCertificate>(Arrays.asList(cert)), "csr", config)));
        assertEquals(cert.getPEM(), settings.getCertificate().get(0).getPEM());
        assertEquals(config.toString(), settings.getConfig().toString());
        assertEquals(3072, settings.getConfig().getKeyLength());
        // SSLSettings built from the csr string alone decodes with a null certificate list.
        assertNull(((SSLSettings) Decoder.staticFromXml(Encoder.staticToXml(new SSLSettings("csr")))).getCertificate());
    }

    @Test
    public void aCertificateIsCheckedWhenDecoded()
    {
        try
        {
            // Text that is not a certificate must make decoding throw IOException; fail catches
            // the case where it does not.
            Decoder.staticFromXml("<com.calvator.ssl.SSLCertificate>not a certificate</com.calvator.ssl.SSLCertificate>");
            fail();
        }
        catch (java.io.IOException e)
        {
            // the converter rejects it
        }
    }
}
