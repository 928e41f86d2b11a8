/*
 * Holds the HTTP proxy configuration as named slots on a persistent object that has a fixed id and
 * class path. Typed getters and setters map each setting to exactly one slot. The object's own
 * value is a 32-bit unsigned zero, set at construction. Non-proxy hosts are stored as a string
 * list and copied into a new java.util list on each read.
 */
package com.calvator.model.serveradmin;

import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarStringList;
import com.obmenix.botzware.interfaces.nbVarUInt32;
import com.obmenix.varlib.VarUtils;
import com.obmenix.varlib.impl.PersistentImpl;

import java.util.ArrayList;
import java.util.List;

public class HttpProxySettings extends PersistentImpl<nbVarUInt32> {

    /****************************************************************************
     * 
     * Constants
     * 
     ***************************************************************************/

    public static final String CLASS_ID = "nbHttpProxy"; //$NON-NLS-1$
    public static final String CLASS_PATH = "/" + CLASS_ID; //$NON-NLS-1$

    private static final String SLOT_PORT = "port"; //$NON-NLS-1$
    private static final String SLOT_ENABLED = "enabled"; //$NON-NLS-1$
    private static final String SLOT_HOSTNAME = "hostname"; //$NON-NLS-1$
    private static final String SLOT_USERNAME = "username"; //$NON-NLS-1$
    private static final String SLOT_PASSWORD = "password"; //$NON-NLS-1$
    private static final String SLOT_NONPROXY_HOSTS = "nonProxyHosts"; //$NON-NLS-1$

    /****************************************************************************
     * 
     * Constructors and overridden methods
     * 
     ***************************************************************************/

    // Constructors

    /**
     * Constructor
     */
    public HttpProxySettings() {
        super();
        // The class path is "/" plus the id, so every instance is addressed at the same path.
        setId(CLASS_ID);
        setClassPath(CLASS_PATH);
        // The value slot starts at zero. Settings live in the named slots, not in this value.
        setValue(VarUtils.makeUInt32(0L));
    }

    // Instance methods

    /**
     * @return Boolean value indicating if settings should be applied or ignored
     */
    public boolean isEnabled() {
        return getBool(SLOT_ENABLED);
    }

    public void setEnabled(boolean enabled) {
        putBool(SLOT_ENABLED, enabled);
    }

    public int getHttpProxyPort() {
        return getInt(SLOT_PORT);
    }

    public void setHttpProxyPort(int httpProxyPort) {
        putInt32(SLOT_PORT, httpProxyPort);
    }

    public String getHttpProxyHost() {
        return getString(SLOT_HOSTNAME);
    }

    public void setHttpProxyHost(String httpProxyHost) {
        // A null host is ignored rather than stored, so the earlier hostname stays. The username
        // and password setters behave the same way.
        if (httpProxyHost != null) {
            putString(SLOT_HOSTNAME, httpProxyHost);
        }
    }

    public String getHttpProxyUsername() {
        return getString(SLOT_USERNAME);
    }

    public void setHttpProxyUsername(String httpProxyUsername) {
        if (httpProxyUsername != null) {
            putString(SLOT_USERNAME, httpProxyUsername);
        }
    }

    public String getHttpProxyPassword() {
        return getString(SLOT_PASSWORD);
    }

    public void setHttpProxyPassword(String httpProxyPassword) {
        if (httpProxyPassword != null) {
            putString(SLOT_PASSWORD, httpProxyPassword);
        }
    }

    public List<String> getNonProxyHosts() {
        final List<String> retVal = new ArrayList<String>();
        // A missing slot gives an empty list, never null. The cast assumes that the slot, when
        // present, holds a string list whose items are strings.
        nbVarStringList list = (nbVarStringList) get(SLOT_NONPROXY_HOSTS);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                retVal.add(((nbVarString) list.get(i)).getValue());
            }
        }
        return retVal;
    }

    public void setNonProxyHosts(List<String> nonProxyHosts) {
        // Replaces the stored list as a whole in one put, rather than merging with the hosts
        // already stored.
        put(SLOT_NONPROXY_HOSTS, VarUtils.makeStringList(nonProxyHosts));
    }
}
