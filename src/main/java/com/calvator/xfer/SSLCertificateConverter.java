package com.calvator.xfer;

import com.calvator.ssl.SSLCertificate;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.security.cert.CertificateException;

/**
 * XStream converter that stores an SSLCertificate as its PEM text.
 */
public class SSLCertificateConverter implements Converter {
	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") final Class type) {
		// Exact class match, so subclasses of SSLCertificate are not handled here.
		return type == SSLCertificate.class;
	}

	// this does the xstream serialization - convert a SSLCertificate into its PEM string
	@Override
	public void marshal(final Object source,
						final HierarchicalStreamWriter writer,
						final MarshallingContext context) {
		try {
			SSLCertificate cert = (SSLCertificate)source;
			writer.setValue(cert.getPEM());
		} catch (CertificateException e) {
			// Converter methods declare no checked exceptions, so certificate errors are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	// this does the xstream deserialization - convert the PEM data found into an actual SSLCertificate object.
	@Override
	public Object unmarshal(final HierarchicalStreamReader reader,
							final UnmarshallingContext context) {
		try {
			return new SSLCertificate(reader.getValue());
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		}
	}
}
