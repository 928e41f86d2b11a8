/*
 * Asks the server for the signed-AVI export format variable and the server's HTTP alert action,
 * then reports whether clips are to be signed. supportsSignedAVIs is true only when the request
 * succeeded, the format variable is present, an NbAlertAction is in the reply and its incpicsig
 * parameter holds true. With a null server ID the query contains no ID queries, so the answer is
 * false.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.Variable;

public class SignedAVISupportRequester extends VariableSetRequester
{
    /**
     * Prefix of the alert action ID: server ID X yields X_nbAlertAct_nbSendHTTPnbc.
     */
    private final String _serverId;


    public SignedAVISupportRequester(Host host, String serverId)
    {
        super(host, 3);
        _serverId = serverId;
    }

    public boolean supportsSignedAVIs()
    {
        boolean signClips = false;
        if(isSuccess())
        {
            Variable<?> var = getVariableSet().getVariable("nbClipExportFormat_SignedAVI");
            if(var != null)
            {
                NbAlertAction nbcAlert = getVariableSet().getVariable(NbAlertAction.class);
                if(nbcAlert != null)
                {
                    // only the server's nbAlertAct_nbSendHTTPnbc action is queried
                    NbAlertAction.Parameter parm = nbcAlert.getParameter("incpicsig");
                    if(parm != null)
                    {
                        // The cast assumes incpicsig holds a boolean setting.
                        BoolType bool = (BoolType)parm.getSetting();
                        signClips = bool.getValue();
                    }
                }
            }
        }

        return signClips;
    }

    protected String getXMLQuery()
    {
        StringBuilder buf = new StringBuilder("<variable-query>");

        if(_serverId != null)
        {
            // this variable is only present if signed AVIs are supported
            buf.append("<id-query varid=\"nbClipExportFormat_SignedAVI\"/>");

            // the server's HTTP alert action
            buf.append("<id-query varid=\"").append(_serverId).append("_").append("nbAlertAct_nbSendHTTPnbc").append("\"/>");
        }

        buf.append("</variable-query>");

        return buf.toString();
    }
}
