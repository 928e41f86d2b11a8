/*
 * Reads all alert actions and clip export formats from a host and filters them to one alert action
 * class. After a successful read, run also fetches that class's parameter variables through an
 * AlertParameterRequester. getAlertAction picks a single action only once setActionId has been
 * called, and setActionId also makes the action id this request's key.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbAlertActionClass;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class gets alert action configuration for a single class of alert action.  It is used by the mass configuration pages
 * to retrieve the current settings of a specific alert action classification.
 */
public class MassConfigAlertActionRequester
extends MassConfigSetRequester
{
    private final NbAlertActionClass _alertClass;
    private final int _tabNum;
    private final List<String> _actionIdList;

    private String _myActionId;
    private List<Variable<?>> _actionParms;

    private String _serverId;
    private String _serverHost;
    private String _serverIP;

    public MassConfigAlertActionRequester(Host host, NbAlertActionClass alertClass, int tab)
    {
        super(host);
        _tabNum = tab;
        _alertClass = alertClass;

        // select only parameters that are used here...
        _actionIdList = new ArrayList<String>();
        int parmCount = _alertClass.getParameterSize();
        for (int parm = 0; parm < parmCount; parm++)
        {
            NbAlertActionClass.Parameter policyParm = alertClass.getParameter(parm);
            if (!(policyParm.isAdvanced()) && !(policyParm.isHidden()) &&
                !(policyParm.getId().startsWith("password")) &&
                !(policyParm.getId().startsWith("url_passwd")) &&
                !(policyParm.getId().startsWith("authpwd")))
            {
                _actionIdList.add(policyParm.getId());
            }
        }
    }

    public NbAlertAction getAlertAction()
    {
        VariableSet vars = getVariableSet();
        // Returns null when nothing has been read, when no action id is set, or when no action of
        // this class has that id; otherwise it returns the first match.
        if (vars == null) return null;
        for (int cnt = 0; cnt < vars.getVariableSize(); cnt++)
        {
            Object var = vars.getVariable(cnt);
            if (var instanceof NbAlertAction)
            {
                NbAlertAction action = (NbAlertAction)var;
                if (action.isInstanceOf(_alertClass))
                {
                    if (_myActionId != null && action.getId().equals(_myActionId))
                    {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    public List<NbAlertAction> getAlertActions()
    {
        List<NbAlertAction> retval = new ArrayList<NbAlertAction>();
        VariableSet vars = getVariableSet();
        // Returns null when nothing has been read, but an empty list when the read found no action
        // of this class.
        if (vars == null) return null;
        for (int cnt = 0; cnt < vars.getVariableSize(); cnt++)
        {
            Object var = vars.getVariable(cnt);
            if (var instanceof NbAlertAction)
            {
                NbAlertAction action = (NbAlertAction)var;
                if (action.isInstanceOf(_alertClass))
                    retval.add(action);
            }
        }
        return retval;
    }

    protected String getXMLQuery()
    {
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbAlertAction\"/><type-class-query class=\"nbClipExportFormat\"/></variable-query>";
    }

    public String getActionId()
    {
        return _myActionId;
    }

    public void setActionId(String actionId)
    {
        _myActionId = actionId;
        // Keying the request by action id lets requests for different actions of the same class be
        // told apart.
        setRequestKey(_myActionId);
    }

    public int getTabNum()
    {
        return _tabNum;
    }

    public void setServerId(String serverId)
    {
        _serverId = serverId;
    }

    public String getServerId()
    {
        return _serverId;
    }

    public void setServerHost(String hostname)
    {
        _serverHost = hostname;
    }

    public String getServerHost()
    {
        // Unlike the other server getters, this one turns an unset value into an empty string.
        return (_serverHost == null ? "" : _serverHost);
    }

    public void setServerIP(String ip)
    {
        _serverIP = ip;
    }

    public String getServerIP()
    {
        return _serverIP;
    }

    public void run()
    {
        super.run();

        // get the parms too
        if (isSuccess())
        {
            // Parameters are fetched only after a successful main read. If either read fails,
            // getActionParms keeps returning null.
            ArrayList<NbAlertActionClass> classes = new ArrayList<NbAlertActionClass>();
            classes.add(_alertClass);
            AlertParameterRequester innerJob = new AlertParameterRequester(getHost(), classes);
            innerJob.run();
            if (innerJob.isSuccess())
            {
                _actionParms = innerJob.getVariableSet().getVariables();
            }
        }
    }

    public List<Variable<?>> getActionParms()
    {
        return _actionParms;
    }
}
