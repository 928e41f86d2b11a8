package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.net.url.HttpResult;
import com.calvator.nls.Memo;
import com.calvator.nls.UnresolvedMemo;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * This requester sends a reboot request to calvator devices, causing the
 * devices to reboot.
 * 
 */
public class RebootRequester extends MassConfigWriteRequester {

    private boolean _success;

    /**
     * Constructs a RebootRequester that will reboot the device at the
     * specified Host.
     * 
     * @param host
     *            Host information about the host to reboot.
     */
    public RebootRequester(Host host) {
        super(host);
        // Sets bit 2 in getFlags() for every reboot requester.
        setWillReboot(true);
    }

    @Override
    protected Memo getHttpErrorMemo(String info, String infoKey, Object[] infoArgs) {
        String msgKey = "com.calvator.request.RebootRequester";
        Object[] msgArgs = new Object[] { getHost() };
        String msg = MessageFormat.format("Unable to reboot device: {0}", msgArgs);
        return new UnresolvedMemo(msg, msgKey, msgArgs, info, infoKey, infoArgs);
    }

    /**
     * Perfoms the reboot call on the targeted device.
     */
    public void run() {
        // In server mode the reboot goes through the bot service transport and the result is never
        // read, so isSuccess() stays false there.
        if (isServer()) {
            doRequest("/reboot", false);
        } else {
            HttpResult result = doRequest("/reboot");
            try {
                // Success needs both an HTTP success and the text "Restart initiated" in the body;
                // any other body leaves _success false.
                if (result != null && result.isSuccess()) {

                    String body = result.getResultString();
                    _success = body.contains("Restart initiated");
                }
            }
            catch (IOException e) {
                // ignored; _success stays unchanged
            }

        }
    }

    public boolean isSuccess() {
        return _success;
    }

    public MassConfigWriteRequester cloneRequester(Host host) {
        return new RebootRequester(host);
    }

}
