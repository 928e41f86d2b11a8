/*
 * Reads a host's IP interface settings and default route. getXMLQuery asks either for all
 * interface and interface-status variables or, when a status id was given, for that one id, and
 * adds the default-route class in both cases. The getters then filter the returned variable set by
 * class.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbDefaultRouteCls;
import com.calvator.parser.variable.NbIPInterface;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class NetworkRequester extends MassConfigSetRequester
{
	private String _ipStatusId;
		
	public NetworkRequester(Host host)
	{
		super(host);
		// Only this constructor sets the bad-class flag; the id constructor leaves it at its
		// inherited value.
		setIgnoreBadClassError(true);
	}
	
	public NetworkRequester(Host host, String ipStatusId)
	{
		super(host);
		_ipStatusId = ipStatusId;
	}
	
	public List<NbIPInterface> getNbIPInterfaces()
	{
		List<NbIPInterface> retval = new ArrayList<NbIPInterface>();
		VariableSet set = getVariableSet();
		// Keeps only NbIPInterface entries, so interface-status variables in the same reply are
		// dropped.
		for (int cnt=0; cnt<set.getVariableSize(); cnt++)
		{
			Variable<?> var = set.getVariable(cnt);
			if (var instanceof NbIPInterface)
			{
				retval.add((NbIPInterface)var);
			}
		}
		return retval;
	}
	
	public NbDefaultRouteCls getDefaultRoute()
	{
		return getVariableSet().getVariable(NbDefaultRouteCls.class);
	}

	@Override
	protected String getXMLQuery()
	{
		String query = null;
		if (_ipStatusId == null)
		{
			query="<variable-query>"
					+"<result-filter inctypeflags=\"yes\"><incmeta/></result-filter>"
					+"<type-class-query class=\"nbIPInterface\"/>" 
					+"<type-class-query class=\"nbIPInterfaceStatus\"/>" 
					+"<type-class-query class=\"nbDefaultRouteCls\"/>" 
					+"</variable-query>";
		}
		else
		{
			query="<variable-query>"
					+"<result-filter inctypeflags=\"yes\"><incmeta/></result-filter>"
					+"<id-query varid=\"" +_ipStatusId+"\"/>"  
					+"<type-class-query class=\"nbDefaultRouteCls\"/>" 
					+"</variable-query>";			
		}
		return query; 
	}
}
