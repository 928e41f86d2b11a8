/*
 * Collects IP interface updates and deletions, plus an optional default route, into the write set
 * for one host. The two list getters read the interfaces back out of the update and delete lists,
 * and cloneRequester replays both lists onto a new requester for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDefaultRouteCls;
import com.calvator.parser.variable.NbIPInterface;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkWriteRequester extends MassConfigWriteRequester
{
	public NetworkWriteRequester(Host host)
	{
		super(host);
	}

	public void addNbIPInterface(NbIPInterface face)
	{
		// Added interfaces go in as updates, which is why getNbIPInterfaces reads the update list.
		this.getVariableWrite().update(face);
	}
	
	public void removeNBIPInterface(NbIPInterface face)
	{
		this.getVariableWrite().delete(face);		
	}

	public void updateDefaultRoute(NbDefaultRouteCls defaultRoute)
	{
		// A null route is ignored, leaving the write set unchanged.
		if(defaultRoute != null){
			this.getVariableWrite().update(defaultRoute);
		}
	}

	public List<NbIPInterface> getNbIPInterfaces()
	{
		List<NbIPInterface> retval = new ArrayList<NbIPInterface>();
		Iterator<Variable<?>> updates = getVariableWrite().getUpdateVariables();
		while (updates.hasNext())
		{
			Variable<?> var = updates.next();
			if (var instanceof NbIPInterface)
			{
				retval.add((NbIPInterface)var);
			}
		}
		return retval;
	}

	public List<NbIPInterface> getRemovedInterfaces()
	{
		List<NbIPInterface> retval = new ArrayList<NbIPInterface>();
		Iterator<Variable<?>> deletes = getVariableWrite().getDeleteVariables();
		while (deletes.hasNext())
		{
			Variable<?> var = deletes.next();
			if (var instanceof NbIPInterface)
			{
				retval.add((NbIPInterface)var);
			}
		}
		return retval;
	}


	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		// Only interfaces are replayed: a default route added with updateDefaultRoute is filtered
		// out by the getters and does not reach the clone.
		NetworkWriteRequester retval = new NetworkWriteRequester(host);
		List<NbIPInterface> interfaces = getNbIPInterfaces();
		for (int cnt=0; cnt<interfaces.size(); cnt++)
		{
			NbIPInterface face = interfaces.get(cnt);
			retval.addNbIPInterface(face);
		}
		
		interfaces = getRemovedInterfaces();
		for (int cnt=0; cnt<interfaces.size(); cnt++)
		{
			NbIPInterface face = interfaces.get(cnt);
			retval.removeNBIPInterface(face);
		}
		
		return retval;
	}
}
