package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbUser;

import java.util.List;

/**
 * Fetches the users along with their alert profiles, security settings
 * and privilege sets.
 *
 */
public class UserRequester extends MassConfigSetRequester
{
    /**
     * If set, only a user with this userid will be fetched.
     * Otherwise, all users will be fetched.
     */
    private String _userid;


    /**
     * Constructor
     *
     * @param host      host used to send message
     *
     */
    public UserRequester(Host host)
    {
        super(host);
        // Both constructors enable setIgnoreBadClassError, so keep them in step.
        setIgnoreBadClassError(true);
    }


    /**
     * Construct a user requester that will retrieve only the indicated user id.
     */
    public UserRequester(Host host, String userid)
    {
        super(host);
        _userid = userid;
        setIgnoreBadClassError(true);
    }


    /**
     * Find and return the user matching the id.
     *
     * @param userid The target user id.
     */
    public NbUser getUser(String userid)
    {
        // Returns the first fetched user whose id equals userid, or null if there is none. With
        // the single-user constructor only that user is in the results.
        NbUser retval = null;
        List<NbUser> allUsers = getVariableList(NbUser.class);

        for (int cnt=0; cnt < allUsers.size(); cnt++)
        {
            NbUser user = allUsers.get(cnt);
            if (user.getUserId().equals(userid))
            {
                retval = user;
                break;
            }
        }

        return(retval);
    }


    /**
     * Generate the xml query for the variable set.
     */
    @Override
    protected String getXMLQuery()
    {
        String query = null;

        if ( _userid == null )
        {
            // The first result-filter, limited to nbLabel metadata, comes before the alert profile
            // and security queries. The second, with type flags and full metadata, comes before
            // the user and privilege set queries.
            query="<variable-query>" +
                    "<result-filter><incmeta slotid=\"nbLabel\"/></result-filter>" +
                    "<type-class-query class=\"nbAlertProfile\"/>" +
                    "<type-class-query class=\"nbUserSecurity\"/>" +
                    "<result-filter inctypeflags=\"yes\">" +
                        "<incmeta/>" +
                    "</result-filter>" +
                    "<type-class-query class=\"nbUser\"/>" +
                    "<type-class-query class=\"nbPrivSet\"/>" +
                  "</variable-query>";
        }
        else
        {
            // Escape the user id so it cannot break out of the attribute value.
            String safeUserid = _userid.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;");
            // Only nbUser is narrowed to the given id. Alert profiles, user security and privilege
            // sets are still fetched in full.
            query="<variable-query>" +
                "<result-filter><incmeta slotid=\"nbLabel\"/></result-filter>" +
                "<type-class-query class=\"nbAlertProfile\"/>" +
                "<type-class-query class=\"nbUserSecurity\"/>" +
                "<result-filter inctypeflags=\"yes\">" +
                    "<incmeta/>" +
                "</result-filter>" +
                    "<type-class-query class=\"nbUser\">" +
                        "<struct-match fieldid=\"userid\" op=\"eq\" value=\"" + safeUserid + "\"/>" +
                    "</type-class-query>" +
                    "<type-class-query class=\"nbPrivSet\"/>" +
              "</variable-query>";
        }

        return(query);
    }

}
