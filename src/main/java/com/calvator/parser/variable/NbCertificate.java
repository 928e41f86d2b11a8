package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A certificate of the device's web server (id nbInstalledCert); its value holds the certificate.
 */
public class NbCertificate extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
