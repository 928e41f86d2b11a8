package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbCertificate;

public class SSLWriteRequester extends MassConfigWriteRequester {

    private final NbCertificate _cert;

    /**
     * This span the write requester to set the SSL settings on the device
     * 
     * @param host
     * @param cert
     *            The SSL certificate to set on the device
     */
    public SSLWriteRequester(Host host, NbCertificate cert) {
        super(host);
        getVariableWrite().add(cert);
        // Kept so cloneRequester can re-add the same certificate for another host.
        _cert = cert;
    }

    public MassConfigWriteRequester cloneRequester(Host host) {
        return new SSLWriteRequester(host, _cert);
    }

}
