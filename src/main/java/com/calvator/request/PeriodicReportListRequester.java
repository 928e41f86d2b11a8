package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbMapCapabilities;
import com.calvator.parser.variable.NbSMTPSettings;
import com.calvator.util.NBVersion;

/**
 * Periodic Report Requester for reading current Periodic Report, NbMapCapabilities 
 * information, and NbSMTP settings.
 * @see com.calvator.parser.variable.NbPeriodicReport
 * @see com.calvator.parser.variable.NbMapCapabilities
 * @see com.calvator.parser.variable.NbSMTPSettings
 */
public class PeriodicReportListRequester extends MassConfigSetRequester 
{

    /**
     * Constructor.  
     * @param host Host/Device to read/write to.
     */
    public PeriodicReportListRequester( Host host ) {
	super( host );
	// Bad-class errors are ignored for this read. Each check below returns false when its variable
	// is absent from the results.
	setIgnoreBadClassError( true );
    }
    
    /**
     * Determine if the email server is configured properly or not.
     * @return True if email server configured correctly, False otherwise.
     */
    public boolean isEmailServerConfigured() {
	boolean retval = false;
	
	// Missing SMTP settings count as not configured.
	NbSMTPSettings smtpSettings = getVariable( NbSMTPSettings.class );
	if ( smtpSettings != null ) {
	    retval = smtpSettings.isConfigured();
	}
	
	return retval;
    }
    
    /**
     * Determine if current Raptor hardware supports the use of sensor priorities.
     * @return True if device supports sensor priorities, False otherwise.
     */
    public boolean isSensorPrioritySupported() {
	boolean retval = false;
	
	NbEnclosure baseEnc = getVariable( NbEnclosure.class );
	if ( baseEnc != null ) {
	    // The version comes from the enclosure's appversion product string. Only its product-data
	    // metadata is fetched, by the second filter in getXMLQuery.
	    NBVersion version = NBVersion.buildNBVersion( baseEnc.getProductString( "appversion" ) );
	    // Sensor priorities are supported when compare(2.1f, 1) returns zero or more. A missing
	    // base enclosure gives false.
	    retval = ( version.compare( 2.1f, 1 ) >= 0 );
	}
	
	return retval;
    }
    
    /**
     * Determine whether or not the current Raptor hardware supports "Include Maps" 
     * option for reports.
     * @return True if Raptor supports option, False otherwise.
     */
    public boolean isIncMapsSupported() {
	boolean retval = false;
	
	NbMapCapabilities mapCap = getVariable( NbMapCapabilities.class );
	if ( mapCap != null ) {
	    retval = mapCap.isLicensed();
	}
	
	return retval;
    }
    
    /**
     * Returns XML Query for sending to the Raptor.
     */
    protected String getXMLQuery() {
	// The second result-filter applies to the id query after it. That query returns the base
	// enclosure's nbProductData metadata without values, which is enough for
	// isSensorPrioritySupported.
	return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter>"
		    + "<type-class-query class=\"nbPeriodicReport\"/>"
		    + "<type-class-query class=\"nbSMTPSettings\"/>"
		    + "<type-class-query class=\"nbMapCapabilities\"/>"
		    + "<result-filter incvalue=\"no\"><incmeta slotid=\"nbProductData\"/></result-filter>"
		    + "<id-query varid=\"nbBaseEnclosure\"/>"
		    + "</variable-query>";
    }
    
}
