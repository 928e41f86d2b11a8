package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbRmtLinkCfg;

public class RemoteLinkWriteRequester extends MassConfigWriteRequester {

    public RemoteLinkWriteRequester(Host host) {
        super(host);
    }

    public RemoteLinkWriteRequester(Host host, NbRmtLinkCfg rmtLinkCfg) {
        super(host);
        // The config is queued as an add, not an update.
        getVariableWrite().add(rmtLinkCfg);
    }

    /**
     * Deletes a remote link on the rapror device
     * 
     * @param rmtLinkCfg
     *            The remote link to delete on the device
     */
    public void deleteRemoteLink(NbRmtLinkCfg rmtLinkCfg) {
        // A null argument is ignored, and no delete is queued.
        if (rmtLinkCfg != null) {
            getVariableWrite().delete(rmtLinkCfg);
        }
    }

    /**
     * Deletes a remote link on the raptor device
     * 
     * @param rmtLinkId
     *            The remote link id to remove
     */
    public void deleteRemoteLink(String rmtLinkId) {
        // A null id is ignored, and no delete is queued.
        if (rmtLinkId != null) {
            getVariableWrite().deleteById(rmtLinkId);
        }
    }

    /**
     * Always returns null, so callers of cloneRequester must handle a null requester.
     */
    public MassConfigWriteRequester cloneRequester(Host host) {
        return null;
    }

}
