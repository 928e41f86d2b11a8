package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDebugLevelCls;
import com.calvator.parser.variable.NbRemoteLogCls;

import java.util.List;

/**
 * Returns a VariableSet with nbDebugLevel and nbRemoteLog variables.
 *
 */
public class SyslogRequester extends MassConfigSetRequester
{
    public SyslogRequester(Host host)
    {
        super(host);
    }

    /**
     * Get the system debug level variable
     */
    public NbDebugLevelCls getDebugLevel()
    {
        // This looks up the single variable with id "nbDebugLevel". A variable under that id of
        // another class causes a ClassCastException.
        return((NbDebugLevelCls)getVariableSet().getVariable("nbDebugLevel"));
    }

    /**
     * Get all debug levels except for the system debug level variable
     */
     public NbDebugLevelCls [] getDebugLevels()
     {
        // Entries are removed back to front so indexes stay valid. The method returns null, not an
        // empty array, when no levels remain after removal.
        List<NbDebugLevelCls> levels = getVariableList(NbDebugLevelCls.class);

        if ( levels != null )
        {
            for ( int i=levels.size()-1; i>=0; i-- )
            {
                if ( levels.get(i).getId().equals("nbDebugLevel") )
                    levels.remove(i);
            }
        }

        if ( levels == null || levels.isEmpty() )
            return null;

        return levels.toArray( new NbDebugLevelCls[levels.size()] );
     }


    /**
     * Get the remote log (i.e. the Syslog server address configuration)
     */
    public NbRemoteLogCls getRemoteLog()
    {
        return getVariable(NbRemoteLogCls.class);
    }

    /**
     * Generate the xml query for all the nbDebugLevel and nbRemoteLog variable classes.
     */
    @Override
    protected String getXMLQuery()
    {
        // Fetches every nbDebugLevelCls variable but only the nbRemoteLog id, not all remote log
        // variables.
        return("<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbDebugLevelCls\"/><id-query varid=\"nbRemoteLog\"/></variable-query>");
    }

}
