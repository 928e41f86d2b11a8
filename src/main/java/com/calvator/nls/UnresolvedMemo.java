package com.calvator.nls;

/**
 * A Memo whose texts are kept with their NLS keys and arguments, to be translated where it is
 * shown.
 */
public class UnresolvedMemo implements Memo
{
    private static final long serialVersionUID = 1L;

    private final String _msg;
    private final String _msgKey;
    private final Object[] _msgArgs;
    private final String _info;
    private final String _infoKey;
    private final Object[] _infoArgs;

    public UnresolvedMemo(String msg, String msgKey, Object[] msgArgs, String info, String infoKey, Object[] infoArgs)
    {
        _msg = msg;
        _msgKey = msgKey;
        _msgArgs = msgArgs;
        _info = info;
        _infoKey = infoKey;
        _infoArgs = infoArgs;
    }

    public String getMessage()
    {
        return _msg;
    }

    public String getInformation()
    {
        return _info;
    }

    @Override
    public String toString()
    {
        return _msg + (_info != null ? ": " + _info : "");
    }
}
