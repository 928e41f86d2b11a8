package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the currently configured sensor list.  This class will optionally
 * limit the list to sensors on a particular enclosure.
 *
 */
public class SensorListRequester extends MassConfigSetRequester
{
    /**
     * List of enclosures to get sensors from.
     * If the list is null, then all sensors will be found.
     */
    protected ArrayList<String> _encIdList;

    /**
     * Sensor class name to limit search to.
     */
    protected String _sensorClassName;

    /**
     * Should well-known sensors be pruned from the <code>VariableSet</code>.
     */
    private boolean _pruneWellKnownSensors;

    /**
     * Should the "PendingBySensor" flag be checked.
     */
    private boolean _checkPendingBySensor;

    /**
     * Should user information be retrieved.
     */
    private boolean _getUsers;


    /**
     * Constructor
     *
     * @param host      host search will be performed on
     *
     */
    public SensorListRequester(Host host)
    {
        // Until an enclosure is added, _encIdList stays null and the query covers sensors on every
        // enclosure.
        super(host);
    }


    /**
     * Adds all enclosures located in variable set to the enclosure list.
     *
     * @param set       variable set of enclosures
     *
     */
    public void addEnclosures(VariableSet set)
    {
        // Only NbEnclosure variables are taken and other entries are skipped. The list is created
        // only when the first id is added, so a set with no enclosures leaves the list null and
        // the query unrestricted.
        for (int i = 0; i < set.getVariableSize(); i++)
        {
            Variable<?> var = set.getVariable(i);
            if (var instanceof NbEnclosure)
            {
                if (_encIdList == null)
                    _encIdList = new ArrayList<String>();
                _encIdList.add(var.getId());
            }
        }
    }


    /**
     * Adds one enclosure to the list of enclosures to find sensors on.
     *
     * @param encId     enclosure id
     *
     */
    public void addEnclosure(String encId)
    {
        // Duplicate ids are not filtered. Each entry produces its own type-class-query, so adding
        // one id twice queries that enclosure twice.
        if (_encIdList == null)
            _encIdList = new ArrayList<String>();
        _encIdList.add(encId);
    }

    /**
     * Run the requester.  If <code>isSuccess</code> returns true, then
     * the <code>getVariables</code> methods can be used to pull data.
     *
     */
    @Override
    public void run()
    {
        // The base fetch runs first. Pruning and display labels apply only after a successful
        // fetch.
        super.run();
        if (isSuccess())
        {
            VariableSet varSet = getVariableSet();
        
            if ((varSet != null) && _pruneWellKnownSensors)
            {
                List<Variable<?>> varList = varSet.getVariables();
                // The loop walks backwards so that removing index i does not shift entries that
                // have not been checked yet.
                for (int i = varList.size()-1; i >= 0; i--)
                {
                    boolean remove = false;
                    String className = varList.get(i).getClassPath();
                    // This is a substring test on the class path, so any class path containing one
                    // of these names is dropped, not only exact matches.
                    remove = ( className.contains("nbAirflowSensor") ||
                               className.contains("nbAmpDetectSnr") ||
                               className.contains("nbAudioSensor") ||
                               className.contains("nbCamMotSnr") ||
                               className.contains("nbDewPointSensor") ||
                               className.contains("nbDoorSensor") ||
                               className.contains("nbDryContactSnr") ||
                               className.contains("nbHumidSensor") ||
                               className.contains("nbVoltageSensor") ||
                               className.contains("nbAppPowerSensor") ||
                               className.contains("nbPowerSensor") ||
                               className.contains("nbTempSensor") );

                    if (remove)
                        varList.remove(i);
                }
            }

            // Display labels are set after every successful run, whether or not pruning took
            // place.
            NbSensor.setDisplayLabel(varSet);
        }
    }


    /**
     * Generate the xml query for the variable set.
     */
    @Override
    protected String getXMLQuery()
    {
        // With no enclosure list there is one type-class-query for all matching sensors. With a
        // list there is one query per enclosure, narrowed by nbEncID metadata. Only the
        // unrestricted form asks for incguid.
        StringBuilder query = new StringBuilder();

        // Set up query boundaries
        if ( _encIdList == null )
        {
            if (_sensorClassName == null)
            {
                query.append("<variable-query><result-filter incguid=\"yes\">")
                .append("<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>").append("<incmeta/>").append("</result-filter>")
                .append("<type-class-query class=\"nbSensor\">")
                .append("</type-class-query>");
            }
            else
            {
                query.append("<variable-query><result-filter incguid=\"yes\">")
                .append("<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>").append("<incmeta/>").append("</result-filter>")
                .append("<type-class-query class=\"").append(_sensorClassName).append("\">")
                .append("</type-class-query>");
            }
        }
        else
        {
            // This result-filter omits incguid="yes", unlike the unrestricted branch.
            query.append("<variable-query><result-filter>")
            .append("<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>").append("<incmeta/>").append("</result-filter>");

            for ( int i=0 ; i < _encIdList.size() ; i++ )
            {
                if (_sensorClassName == null)
                    query.append("<type-class-query class=\"nbSensor\">");
                else
                {
                    query.append("<type-class-query class=\"");
                    query.append(_sensorClassName);
                    query.append("\">");
                }
                query.append("<metadata slotid=\"nbEncID\">")
                     .append("<varid-val>").append(_encIdList.get(i)).append("</varid-val>")
                     .append("</metadata>")
                     .append("</type-class-query>");
            }
        }

        // User variables
        if ( _getUsers )
        {
            // The nbUser and nbUnits queries are added after the sensor queries. The result set
            // therefore holds non-sensor variables too, which is why getSensorList filters by
            // class.
            query.append("<type-class-query class=\"nbUser\"/>");
        }

        // Other variables
        query.append("<type-class-query class=\"nbUnits\"/>");

        // Set up query boundary
        query.append("</variable-query>");

        return query.toString();
    }


    /**
     * Return the list of target enclosures.  If this is null,
     * then sensors from all enclosures will be returned.
     *
     * @return          target enclosure list.
     *
     */
    public List<String> getEnclosureList()
    {
        // This returns the field itself, so changes made by the caller affect the next query.
        return(_encIdList);
    }

    /**
     * Restrict the sensor list to just one type of sensor.
     *
     * @param   clazz className of the sensor type to return.
     */
    public void setSensorClassName(String clazz)
    {
        _sensorClassName = clazz;
    }


    /**
     * Set to true if well-known sensors should be pruned from the results.
     */
    public void setPruneWellKnownSensors(boolean prune)
    {
        _pruneWellKnownSensors = prune;
    }


     /**
      * Should the "PendingBySensor" flag be checked.
      */
    public void setCheckPendingBySensor(boolean check)
    {
        _checkPendingBySensor = check;
    }

     /**
      * Should the "PendingBySensor" flag be checked.
      */
     public boolean checkPendingBySensor()
     {
         return(_checkPendingBySensor);
     }

     /**
      * Should user information be fetched.
      *
      * @param getUsers
      */
     public void setGetUsers(boolean getUsers)
     {
         _getUsers = getUsers;
     }


    /**
     * Get a list of sensors
     */
    public List<Variable<?>> getSensorList()
    {
        // Returns null when no sensor class name is set or no variable set exists. A variable is
        // kept when its class path ends with _sensorClassName, which leaves out the nbUser and
        // nbUnits entries.
        List<Variable<?>> sensorList = null;
        if ( _sensorClassName != null && getVariableSet() != null )
        {
            sensorList = new ArrayList<Variable<?>>();
            VariableSet set = getVariableSet();
            for (int i = 0; i < set.getVariableSize(); i++)
            {
                Variable<?> v = set.getVariable(i);
                if (v.getClassPath().endsWith(_sensorClassName))
                {
                    sensorList.add(v);
                }
            }
        }

        return(sensorList);
    }

}
