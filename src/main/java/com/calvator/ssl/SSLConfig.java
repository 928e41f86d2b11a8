package com.calvator.ssl;

import com.calvator.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;

/**
 * Holds configuration information for an X509 certificate.
 */
public class SSLConfig
{
	private final String _cn;
	private final String _org;
	private final String _orgUnit;
	private final String _locality;
	private final String _state;
	private final String _country;
	private String _email;
	/**
	 * Kept when a loaded default_bits value is not 2048, 3072 or 4096, and by the Principal
	 * constructor, which sets no key length.
	 */
	private SSLKeyLength _keyLength = SSLKeyLength.LEN_2048;

	/**
	 * Constructs the certificate configuration with the specified values.
	 * 
	 * <b>Examples:</b><br>
	 * 
	 * <pre>
	 * cn=<i>user@companyA.com</i> <br>
	 * o=<i>companyA</i> <br>
	 * ou=<i>HR</i> <br>
	 * l=<i>Houston</i> <br>
	 * st=<i>Texas</i> <br>
	 * c=<i>US</i> <br>
	 * emailaddress=<i>user@companyA.com</i> <br>
	 * </pre>
	 * 
	 * @param cn
	 *            the certificate's common name. This is the server's host name.
	 * @param org
	 *            the organization to which the user belongs.
	 * @param orgUnit
	 *            the organization unit to which the user belongs.
	 * @param locality
	 *            the user's locality.
	 * @param state
	 *            the use's state.
	 * @param country
	 *            the country that the user's resides in.
	 * @param email
	 *            the user's email address.
	 * @param len
	 *            the certificates key length.
	 */
	public SSLConfig(String cn, String org, String orgUnit, String locality, String state, String country, String email, SSLKeyLength len)
	{
		_cn = cn;
		_org = org;
		_orgUnit = orgUnit;
		_locality = locality;
		_state = state;
		_country = country;
		_email = email;
		_keyLength = len;
	}

	/**
	 * Reads a properties file and loads the configuration information from
	 * that file.
	 * 
	 * @param file
	 *            the properties file that the configuration information
	 *            will be loaded from.
	 * @throws IOException
	 *             if the file does not exist, is not readable, or could not
	 *             be properly read.
	 */
	public SSLConfig(File file) throws IOException
	{
		InputStreamReader in = null;
		Properties props = null;
		try
		{
			in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			props = new Properties();
			props.load(in);
			_cn = props.getProperty("commonName");
			// Keys match the [req_DN] entries written by save, so a saved file loads back; section
			// lines such as [req] load as keys that are never read.
			_org = props.getProperty("0.organizationName");
			_orgUnit = props.getProperty("organizationalUnitName");
			_locality = props.getProperty("localityName");
			_state = props.getProperty("stateOrProvinceName");
			_country = props.getProperty("countryName");
			_email = props.getProperty("emailAddress");
			if (_email == null)
			{
				// Falls back to the short key e when emailAddress is absent.
				_email = props.getProperty("e");
			}
			// default_bits must be present; any value other than the three listed keeps the 2048
			// default.
			String bitLen = props.getProperty("default_bits");
			if (bitLen.equals("2048"))
			{
				_keyLength = SSLKeyLength.LEN_2048;
			}
			else if (bitLen.equals("3072"))
			{
				_keyLength = SSLKeyLength.LEN_3072;
			}
			else if (bitLen.equals("4096"))
			{
				_keyLength = SSLKeyLength.LEN_4096;
			}
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}
	}

	/* package */SSLConfig(Principal principal) throws CertificateException
	{
		// Splits the principal name into comma-separated type=value components, trimming blanks
		// and allowing double-quoted values; "CN=host, O=Org" gives "CN=host" and "O=Org".
		Properties props = new Properties();
		props.setProperty("jndi.syntax.beginquote", "\"");
		props.setProperty("jndi.syntax.endquote", "\"");
		props.setProperty("jndi.syntax.direction", "left_to_right");
		props.setProperty("jndi.syntax.separator", ",");
		props.setProperty("jndi.syntax.separator.ava", ",");
		props.setProperty("jndi.syntax.separator.typeval", "=");
		props.setProperty("jndi.syntax.trimblanks", "true");
		props.setProperty("jndi.syntax.ignorecase", "true");

		try
		{
			CompoundName dn = new CompoundName(principal.getName(), props);

			// The address may appear as E= or EMAILADDRESS=; E= wins when both are present.
			String email = getNameComponent(dn, "e=");
			if (email == null)
			{
				email = getNameComponent(dn, "emailaddress=");
			}

			// A component absent from the name leaves its field null.
			_cn = getNameComponent(dn, "cn=");
			_org = getNameComponent(dn, "o=");
			_orgUnit = getNameComponent(dn, "ou=");
			_locality = getNameComponent(dn, "l=");
			_state = getNameComponent(dn, "st=");
			_country = getNameComponent(dn, "c=");
			_email = email;
		}
		catch (InvalidNameException e)
		{
			throw new CertificateException(e);
		}
	}

	/**
	 * Returns the certificate's common name.
	 * 
	 * @return the certificate's common name.
	 */
	public String getCommonName()
	{
		return _cn;
	}

	/**
	 * Returns the certificate's organizational unit.
	 * 
	 * @return the certificate's organization unit.
	 */
	public String getOrganizationalUnit()
	{
		return _orgUnit;
	}

	/**
	 * Returns the certificate's organizational.
	 * 
	 * @return the certificate's organization.
	 */
	public String getOrganization()
	{
		return _org;
	}

	/**
	 * Returns the certificate's locality.
	 * <p>
	 * e.g. Houston
	 * 
	 * @return the certificate's locality.
	 */
	public String getLocality()
	{
		return _locality;
	}

	/**
	 * Returns the certificate's state.
	 * <p>
	 * e.g. Texas
	 * 
	 * @return the certificate's state.
	 */
	public String getState()
	{
		return _state;
	}

	/**
	 * Returns the certificate's country.
	 * <p>
	 * e.g. USA
	 * 
	 * @return the certificate's country.
	 */
	public String getCountry()
	{
		return _country;
	}

	/**
	 * Returns the certificate's email address.
	 * <p>
	 * e.g. username@email.com
	 * 
	 * @return the certificate's email address.
	 */
	public String getEmail()
	{
		return _email;
	}

	/**
	 * Returns the certificate's key length. In bits. <br>
	 * <i>(expected to be 2048,3072, and 4096)</i>
	 * 
	 * @return the certificate's key length.
	 */
	public int getKeyLength()
	{
		return _keyLength.getLength();
	}

	/**
	 * Writes the certificate's configuration information to a .cfg file.
	 * 
	 * @param out
	 *            the .cfg that the configuration will be stored to.
	 * @throws IOException
	 *             if the file could not be properly saved.
	 */
	public void save(File out) throws IOException
	{
		StringBuilder buf = new StringBuilder();
		// Writes an OpenSSL req configuration; prompt=no makes the subject come from the req_DN
		// section without asking.
		buf.append("[req]\n");
		buf.append("prompt=no\n");
		// Read back as default_bits by the File constructor.
		buf.append(String.format("default_bits=%d\n", _keyLength.getLength()));
		buf.append("distinguished_name=req_DN\n");
		buf.append("req_extensions=v3_req\n");

		buf.append("[req_DN]\n");
		// A field the name lacks is left out, so it loads back as absent.
		appendEntry(buf, "countryName=", _country);
		appendEntry(buf, "stateOrProvinceName=", _state);
		appendEntry(buf, "localityName=", _locality);
		appendEntry(buf, "0.organizationName=", _org);
		appendEntry(buf, "organizationalUnitName=", _orgUnit);
		appendEntry(buf, "commonName=", _cn);
		// A null or empty email address omits the line.
		if (_email != null && _email.length() != 0)
		{
			buf.append("emailAddress=").append(_email).append('\n');
		}

		buf.append("[v3_req]\n");
		buf.append("basicConstraints=CA:FALSE\n");
		buf.append("keyUsage=nonRepudiation, digitalSignature, keyEncipherment\n");
		buf.append("subjectAltName=@alt_names\n");
		buf.append("subjectKeyIdentifier=hash\n");
		buf.append("extendedKeyUsage=serverAuth, clientAuth\n");

		buf.append("[alt_names]\n");
		// The common name is the host name, so it is repeated as the DNS subject alternative name.
		buf.append("DNS.0=").append(_cn).append("\n");

		FileUtils.writeContents(out, buf.toString());
	}

	/**
	 * Returns a string representation for this SSL Certificate.
	 */
	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("CN=").append(_cn).append(", ");
		buf.append("O=").append(_org).append(", ");
		buf.append("OU=").append(_orgUnit).append(", ");
		buf.append("L=").append(_locality).append(", ");
		buf.append("ST=").append(_state).append(", ");
		buf.append("C=").append(_country).append(", ");
		buf.append("EMAILADDRESS=").append(_email);
		return buf.toString();
	}

	/**
	 * Returns the value of the first component whose type matches key, or null. The key includes
	 * '=', so "c=" cannot match "cn=..." and "o=" cannot match "ou=...". A component with nothing
	 * after '=' is skipped and the search continues.
	 */
	private String getNameComponent(CompoundName dn, String key)
	{
		for (int i = 0; i < dn.size(); i++)
		{
			String comp = dn.get(i);
			if (comp.trim().toLowerCase().startsWith(key))
			{
				int index = comp.indexOf('=');
				if (index != -1 && index < (comp.length() - 1))
				{
					return stripQuotes(comp.substring(index + 1));
				}
			}
		}

		return null;
	}

	/**
	 * Removes one pair of surrounding double quotes; getNameComponent only passes strings with at
	 * least one character.
	 */
	private String stripQuotes(String str)
	{
		int len = str.length();
		if (str.charAt(0) == '\"' && str.charAt(len - 1) == '\"')
		{
			return str.substring(1, len - 1);
		}
		return str;
	}

	/**
	 * Appends a key=value line, or nothing when the value is null.
	 */
	private static void appendEntry(StringBuilder buf, String key, String value)
	{
		if (value != null)
		{
			buf.append(key).append(value).append('\n');
		}
	}
}
