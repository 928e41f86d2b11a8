package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAlertAction;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The AlertActionListWriteRequester can be used to write, delete and test a list of alert actions.
 */
public class AlertActionListWriteRequester extends MassConfigWriteRequester 
{
	private final List<AlertActionWriteRequester> alertActionWriteRequesters;
	private final List<DeleteRequester> alertActionDeleteRequesters;
	private final List<TestAlertRequester> alertActionTestRequesters;
	/**
	 * Keyed by id, so adding an action whose id is already present replaces the earlier one.
	 */
	private final Map<String, NbAlertAction> desiredActionList;
	private boolean success;
	private boolean hasNBC;
	/**
	 * Holds variable ids in write order, added only for writes that succeeded.
	 */
	private final List<String> alertActionWriteResults;
	
	/**
	 * Constructor
	 * 
	 * @param host the Host to contact
	 */
	public AlertActionListWriteRequester(Host host)
	{
		super(host);
		
		this.alertActionWriteRequesters = new ArrayList<AlertActionWriteRequester>();
		this.alertActionDeleteRequesters = new ArrayList<DeleteRequester>();
		this.alertActionTestRequesters = new ArrayList<TestAlertRequester>();
		this.desiredActionList = new HashMap<String, NbAlertAction>();
		
		// Starts true, so a run with empty lists ends with return code 200.
		this.success = true;
		this.hasNBC = false;
		this.alertActionWriteResults = new ArrayList<String>();
	}

	/**
	 * Returns a clone of this object.
	 */
	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		// Requesters are rebuilt against the new host. The copy starts with its own success flag
		// and an empty results list.
		AlertActionListWriteRequester retval = new AlertActionListWriteRequester(host);
		
		retval.setHasNBC(this.hasNBC);
		
		List<AlertActionWriteRequester> writers = this.getAlertActionWriteRequesters();
		for(int cnt=0; cnt < writers.size(); cnt++)
		{
			AlertActionWriteRequester req = writers.get(cnt);
			AlertActionWriteRequester newReq = new AlertActionWriteRequester(host, req.getNbAlertAction());
			retval.addAlertWriteRequester(newReq);
		}
			
		List<DeleteRequester> deleters = this.getAlertActionDeleteRequesters();
		for(int cnt=0; cnt < deleters.size(); cnt++)
		{
			DeleteRequester req = deleters.get(cnt);
			DeleteRequester newReq = new DeleteRequester(host, req.getDeleteVariable());
			retval.addAlertDeleteRequester(newReq);
		}
		
		ArrayList<NbAlertAction> desiredActions = new ArrayList<NbAlertAction>(this.desiredActionList.values());
		for(int cnt=0; cnt < desiredActions.size(); cnt++)
		{
			NbAlertAction action = desiredActions.get(cnt);
			retval.addDesiredAlertAction(action);
		}
		
		for(int cnt=0; cnt<this.alertActionTestRequesters.size(); cnt++) {
			
			TestAlertRequester tester = this.alertActionTestRequesters.get(cnt);
			TestAlertRequester newTester = (TestAlertRequester)tester.cloneRequester(host);
			retval.addAlertActionTestRequester(newTester);
		}
		
		return retval;
	}
	
	/**
	 * Adds an AlertActionWriteRequester to the list.
	 * 
	 * @param req the AlertActionWriteRequester
	 */
	public void addAlertWriteRequester(AlertActionWriteRequester req)
	{
		this.alertActionWriteRequesters.add(req);
	}
	
	/**
	 * Adds a DeleteRequester to the list.
	 * 
	 * @param req the DeleteRequester
	 */
	public void addAlertDeleteRequester(DeleteRequester req)
	{
		this.alertActionDeleteRequesters.add(req);
	}
	
	/**
	 * Adds a desired alert action, keyed by its id.
	 * 
	 * @param action the desired alert action
	 */
	public void addDesiredAlertAction(NbAlertAction action)
	{
		this.desiredActionList.put(action.getId(), action);
	}
	
	/**
	 * Adds the Test Alert Requester
	 * @param tar  the Test Alert Requester
	 */
	public void addAlertActionTestRequester(TestAlertRequester tar) {
		
		this.alertActionTestRequesters.add(tar);
	}
	
	/**
	 * Returns the write requesters.
	 * 
	 * @return a list of AlertActionWriteRequesters
	 */
	public List<AlertActionWriteRequester> getAlertActionWriteRequesters()
	{
		return this.alertActionWriteRequesters;
	}
	
	/**
	 * Returns the delete requesters
	 * 
	 * @return a list of DeleteRequesters
	 */
	public List<DeleteRequester> getAlertActionDeleteRequesters()
	{
		return this.alertActionDeleteRequesters;
	}
	
	/**
	 * Loops through the requesters and runs them individually.
	 */
	@Override
	public void run()
	{
		// -1 means no parent yet. The first writer's job id becomes the parent of all later
		// writers and deleters.
		int parentJobId = -1;
		for(int cnt=0; cnt < this.alertActionWriteRequesters.size(); cnt++)
		{
			AlertActionWriteRequester requester = this.alertActionWriteRequesters.get(cnt);
			requester.setRequestGroup(getRequestGroup());
			requester.setParentJobId(parentJobId);
			requester.run();
			
			// This is read after run(), so the first writer itself always runs with -1.
			if(parentJobId == -1)
			{
				parentJobId = requester.getJobId();
			}
			
			int urlReturnCode = requester.getURLReturnCode();
			// A negative code, a timeout (408, 504) or a server error (500, 503) stops the loop
			// and passes the code up. Later writes, all deletes and all tests are skipped.
			if (urlReturnCode < 0 || urlReturnCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
					|| urlReturnCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
					|| urlReturnCode == HttpURLConnection.HTTP_INTERNAL_ERROR
					|| urlReturnCode == HttpURLConnection.HTTP_UNAVAILABLE)
			{
				this.setURLReturnCode(urlReturnCode);
				this.success = false;
				break;
			}
			else if (urlReturnCode == HttpURLConnection.HTTP_UNAUTHORIZED || urlReturnCode == HttpURLConnection.HTTP_FORBIDDEN
					|| urlReturnCode == HttpURLConnection.HTTP_PROXY_AUTH)
			{
				// authentication errors stop the job and return the code back
				this.setURLReturnCode(urlReturnCode);
				this.success = false;
				break;
			}			
			else if(!requester.isSuccess())
			{
				// Any other failure stops the loop without setting a return code.
				this.success = false;
				break;
			}
			
			// Reached only when this write succeeded.
			this.alertActionWriteResults.add(requester.getVariableId());
		}
		
		// Deletes run only if every write succeeded. With no writers, they run with parent job id
		// -1.
		if(this.success)
		{
			for(int cnt=0; cnt < this.alertActionDeleteRequesters.size(); cnt++)
			{
				DeleteRequester requester = this.alertActionDeleteRequesters.get(cnt);
				requester.setRequestGroup(getRequestGroup());
				requester.setParentJobId(parentJobId);
				requester.run();
				
				int urlReturnCode = requester.getURLReturnCode();
				if (urlReturnCode < 0 || urlReturnCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
						|| urlReturnCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
						|| urlReturnCode == HttpURLConnection.HTTP_INTERNAL_ERROR
						|| urlReturnCode == HttpURLConnection.HTTP_UNAVAILABLE)
				{
					this.setURLReturnCode(urlReturnCode);
					this.success = false;
					break;
				}
				else if (urlReturnCode == HttpURLConnection.HTTP_UNAUTHORIZED || urlReturnCode == HttpURLConnection.HTTP_FORBIDDEN
						|| urlReturnCode == HttpURLConnection.HTTP_PROXY_AUTH)
				{
					// authentication errors stop the job and return the code back
					this.setURLReturnCode(urlReturnCode);
					this.success = false;
					break;
				}	
				else if(!requester.isSuccess())
				{
					this.success = false;
					break;
				}
			}
		}
		
		// Tests run only after all writes and deletes succeed, and their results change neither
		// success nor the return code.
		if (this.success)
		{
			for(int cnt=0; cnt < this.alertActionTestRequesters.size(); cnt++) {
			
				Logger.getLogger(this.getClass()).debug("Issuing Test Alerts request to "+this.getHost().getHostName());
				TestAlertRequester requester = this.alertActionTestRequesters.get(cnt);
				requester.run();
			}
		}
		
		if(this.success)
		{
			// 200 is set only when everything succeeded. A failure with no code leaves the earlier
			// return code in place.
			this.setURLReturnCode(HttpURLConnection.HTTP_OK);
		}	
	}
	
	/**
	 * Returns whether sending the request was successful.
	 */
	@Override
	public boolean isSuccess()
	{
		// success is never set back to true, so once false it stays false for this object.
		return this.success;
	}

	/**
	 * Sets whether this is a device with NBC.
	 *  
	 * @param b
	 */
	public void setHasNBC(boolean b) {
		this.hasNBC = b;
	}
	
	public List<String> getAlertActionWriteResults() {
		// This is the live list, not a copy.
		return this.alertActionWriteResults;
	}
}
