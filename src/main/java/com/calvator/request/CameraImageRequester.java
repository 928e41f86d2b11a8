/*
 * Builds the server-relative path of a camera snapshot, /images/<first>/<second>/campic.jpg, and
 * hands it to the inherited image request as its page.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbCamera;

public class CameraImageRequester extends ImageRequester
{
    public CameraImageRequester(Host host, NbCamera camera, int mode)
    {
        super(host);

        setPage(getImageURL(camera, mode));
    }

    /**
     * The second constructor takes both path segments as ready strings instead of deriving them
     * from a camera and mode.
     */
    public CameraImageRequester(Host host, String botUID, String id)
    {
        super(host);

        StringBuilder buf = new StringBuilder();
        buf.append("/images/");
        buf.append(botUID);
        buf.append('/');
        buf.append(id);
        buf.append("/campic.jpg");

        setPage(buf.toString());
    }

    /**
     * Being static, this can build the same path without creating a requester.
     */
    public static String getImageURL(NbCamera cam, int mode)
    {
        StringBuilder buf = new StringBuilder();
        buf.append("/images/");
        buf.append(cam.getId());
        buf.append('/');
        buf.append(cam.getMode(mode));
        buf.append("/campic.jpg");

        return buf.toString();
    }
}
