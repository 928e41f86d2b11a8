/*
 * Collects the variable classes named by selection-type policy parameters and queries them along
 * with all enclosures. After a successful run, it relabels each returned variable with its
 * enclosure's label. The constructor builds the class list that getXMLQuery turns into one
 * type-class-query each, so the list is fixed before the request runs. run then resolves labels
 * through getEnclosureLabel against the same result set.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbPolicyClass;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.Iterator;

public class PolicyParameterRequester extends MassConfigSetRequester 
{
    /**
     * Metadata slot read from each result to find its enclosure; it matches the nbEncID incmeta
     * requested in getXMLQuery.
     */
    private static final String SLOT_ENC_ID = "nbEncID";
    
    private final ArrayList<String> _varClasses;

    public PolicyParameterRequester( Host host, Iterator<NbPolicyClass> policyClasses ) {
	super( host );

	_varClasses = new ArrayList<String>();
	
	// Consumes the iterator fully; each class is kept once, in first-seen order, and subtypes that
	// name no class are skipped.
	while ( policyClasses.hasNext() ) {
	    NbPolicyClass policy = policyClasses.next();
	    for ( int i = 0; i < policy.getParameterSize(); i++ ) {
		String type = policy.getParameter( i ).getSubType();
		String varClass = getVariableClass( type );
		if ( varClass != null && !_varClasses.contains( varClass ) ) {
		    _varClasses.add( varClass );
		}
	    }
	}
    }

    public void run() {
        super.run();
        
        // Labels are rewritten only when the request succeeded; otherwise the returned variables
        // keep their own labels.
        if ( isSuccess() ) {
            // Look through all variables and set the display label to
            // the enclosure name.
            VariableSet set = getVariableSet();
            for ( int i = 0; i < set.getVariableSize(); i++ ) {
                Variable<?> var = set.getVariable( i );
                String encId = var.getStringValue( SLOT_ENC_ID );
                // When no returned variable has that id, getEnclosureLabel gives null and the label
                // is set to null.
                if ( encId != null ) {
                    var.setDisplayLabel( getEnclosureLabel( encId ) );
                }
            }
        }
        
    }
    
    protected String getXMLQuery() {
        StringBuilder buf = new StringBuilder( 128 );
        
	// Values are left out. Only label and enclosure-id metadata are needed, and enclosures are
	// queried so getEnclosureLabel can resolve labels.
	buf.append( "<variable-query>"
	    + "<result-filter incvalue=\"no\">"
	    + "<incmeta slotid=\"nbLabel\"/>"
	    + "<incmeta slotid=\"nbEncID\"/></result-filter>"
	    + "<type-class-query class=\"nbEnclosure\"/>" );

	for ( int i = 0; i < _varClasses.size(); i++ ) {
	    buf.append( "<type-class-query class=\"" );
	    buf.append( _varClasses.get( i ) );
	    buf.append( "\"/>" );
	}
	
	buf.append( "</variable-query>" );
	
	return buf.toString();
    }
    
    /**
     * Only subtypes starting with singlesel or multisel qualify, and the text after the first
     * colon is returned. For example, singlesel:nbUnits gives nbUnits, while multisel: (colon
     * last), singlesel with no colon, or null all give null.
     */
    private String getVariableClass( String subtype ) {
        if ( subtype != null && (subtype.startsWith( "singlesel" ) || subtype.startsWith( "multisel" ) ) ) {
            int colon = subtype.indexOf( ':' );
            if ( colon != -1 && colon < subtype.length() - 1 ) {
                return subtype.substring( colon + 1 );
            }
        }
        
        return null;
    }
    
    /**
     * Linear search of the whole result set by id; enclosures are in that set because the query
     * asks for every nbEnclosure.
     */
    private String getEnclosureLabel( String encId ) {
        VariableSet set = getVariableSet();
        for ( int i = 0; i < set.getVariableSize(); i++ ) {
            Variable<?> var = set.getVariable( i );
            if ( var.getId().equals( encId ) ) {
                return var.getLabel();
            }
        }
        return null;
    }
    
}
