package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbProxySettings;

/**
 * Requester for providing information about the proxy variable.
 * @see com.calvator.parser.variable.NbProxySettings
 */
public class ProxyRequester extends MassConfigSetRequester
{
    
    /**
     * Create Requester to read NbProxySettings objects.
     * @param host Host/Device to read/write to.
     */
    public ProxyRequester( Host host ) {
	super( host );
    }
    
    /**
     * Only nbProxySettings is queried, so this is the single expected result.
     */
    public NbProxySettings getProxySettings() {
	return getVariable( NbProxySettings.class );
    }
    
    /**
     * Returns XML Query for requesting NbProxySettings objects.
     * @see com.calvator.request.MassConfigRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
	return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbProxySettings\"/></variable-query>";
    }
    
}
