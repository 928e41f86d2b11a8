package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbPeriodicReport;
import com.calvator.parser.variable.Variable;

import java.util.Iterator;

/**
 * Requester for updating Periodic Reports.  Updates, adds, and removes Periodic 
 * Reports using the massconfigset function.
 * @see com.calvator.parser.variable.NbPeriodicReport
 */
public class PeriodicReportWriteRequester extends MassConfigWriteRequester 
{
    /**
     * Kept only so getPeriodicReport can hand it back. The actual writes are queued in the
     * VariableWrite.
     */
    private NbPeriodicReport[] _reports;

    /**
     * Constructor.
     * @param host Host/Device to read/write to.
     */
    public PeriodicReportWriteRequester( Host host ) {
	super( host );
    }
    
    /**
     * Create a Write Requester to update, add and delete Periodic Reports.
     * @param host Host/Device to read/write to.
     * @param reports Array of NbPeriodicReports containing updated and new 
     * 	Periodic Report values.
     * @param oldReports Array of existing Periodic Report objects.
     */
    public PeriodicReportWriteRequester( Host host, NbPeriodicReport[] reports, NbPeriodicReport[] oldReports ) {
	this( host );
	_reports = reports;
	
	// Each old report whose id is absent from the new array is queued for deletion. Matching uses
	// ids only, and every new report must have a non-null id because equals is called on it.
	for ( int cnt = 0; cnt < oldReports.length; cnt++ ) {
	    boolean found = false;
	    for ( int cnt2 = 0; cnt2 < reports.length; cnt2++ ) {
		if ( reports[cnt2].getId().equals( oldReports[cnt].getId() ) ) {
		    found = true;
		    break;
		}
	    }
	    if ( !found ) {
		getVariableWrite().delete( oldReports[cnt] );
	    }
	}
	
	// Every new report is queued as an update, not an add, including ones with no old counterpart.
	for ( int cnt = 0; cnt < reports.length; cnt++ ) {
	    getVariableWrite().update( reports[cnt] );
	}
    }
    
    /**
     * Constructor to create Requester for adding new Periodic Reports.
     * @param host Host/Device to read/write to.
     * @param reports NbPeriodicReports containing new values.
     */
    public PeriodicReportWriteRequester( Host host, NbPeriodicReport[] reports ) {
	this( host );
	
	_reports = reports;
	
	// All reports are queued as adds. Nothing is deleted or updated.
	for ( int cnt = 0; cnt < reports.length; cnt++ ) {
	    getVariableWrite().add( reports[cnt] );
	}
    }
    
    /**
     * Retrieve NbPeriodicReport object for the Requester.
     * @return NbPeriodicReports used by the Requester.
     */
    public NbPeriodicReport[] getPeriodicReport() {
	return _reports;
    }

    /**
     * Returns the variable ID from the write results.
     */
    public String getVariableId() {
	return getVariableWriteResults().getVariableId();
    }

    /**
     * Clone the Write Requester for use with another Raptor or Host object.
     */
    public MassConfigWriteRequester cloneRequester( Host host ) {
	// Copies the queued deletes, updates and adds into a requester for another host, cloning each
	// variable first.
	PeriodicReportWriteRequester retval = new PeriodicReportWriteRequester( host );
	
	Iterator<Variable<?>> variables = getVariableWrite().getDeleteVariables();
	while ( variables.hasNext() ) {
	    Variable<?> var = variables.next();
	    var = cloneVariable( var );
	    retval.getVariableWrite().delete( var );
	}
	
	variables = getVariableWrite().getUpdateVariables();
	while ( variables.hasNext() ) {
	    Variable<?> var = variables.next();
	    var = cloneVariable( var );
	    retval.getVariableWrite().update( var );
	}
	
	variables = getVariableWrite().getAddVariables();
	while ( variables.hasNext() ) {
	    Variable<?> var = variables.next();
	    var = cloneVariable( var );
	    retval.getVariableWrite().add( var );
	}
	
	// The reports array is shared with the clone, not copied.
	retval._reports = _reports;
	
	return retval;
    }

}
