package com.obmenix.varlib.model.alert;

/**
 * An alert of a device: the error condition it stands for, named by its GUID (see
 * VarUtils.convertGuidToVarId), and the note and user of its resolution by hand.
 */
public class Alert
{
    private final String _guid;
    private final String _manualResolveNote;
    private final String _manualResolveUser;

    public Alert(String guid, String manualResolveNote, String manualResolveUser)
    {
        _guid = guid;
        _manualResolveNote = manualResolveNote;
        _manualResolveUser = manualResolveUser;
    }

    public String getGuid()
    {
        return _guid;
    }

    public String getManualResolveNote()
    {
        return _manualResolveNote;
    }

    public String getManualResolveUser()
    {
        return _manualResolveUser;
    }
}
