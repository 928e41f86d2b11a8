/*
 * Runs the mass upgrade requester against four releases laid out in the update folder, each with a
 * release.properties naming its models, version and image files. A web application transport is
 * installed as the requester's static transport, and it records the pages asked for and the upload
 * arguments. The setup records which folder it creates, so the teardown removes only that folder
 * and also clears the static transport. The upgrade helper checks success together with the return
 * code: 4000 when an upload is queued, -2 when none is.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.model.devices.BotAuthentication;
import com.calvator.util.FileUtils;
import com.calvator.util.Pair;
import com.obmenix.isxc.util.Host;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MassUpgradeWriteRequester with releases laid out in the update folder that it reads,
 * /data/swupdates, and a web application's transport that queues the upload.
 */
public class MassUpgradeWriteRequesterTest extends StandInTestCase
{
    private static final File FOLDER = new File("/data/swupdates");

    /** The release folders laid out, and the topmost folder this test made, if any. */
    private final List<File> laidOut = new ArrayList<File>();
    private File made;

    private void release(String dir, String models, String version) throws IOException
    {
        File folder = new File(FOLDER, dir);
        folder.mkdirs();
        laidOut.add(folder);
        FileUtils.writeContents(new File(folder, "release.properties"),
                "models = " + models + "\nversion = " + version + "\nroot = root.img\nboot = boot.img\n");
    }

    @Before
    public void layOutUpdateFolder() throws IOException
    {
        // Picks the highest missing level, which the mkdirs in release then creates. If the parent
        // is missing, made is the parent; if only the update folder is missing, made is the update
        // folder; otherwise made is null and the teardown leaves both folders in place.
        made = !FOLDER.getParentFile().exists() ? FOLDER.getParentFile() : !FOLDER.exists() ? FOLDER : null;
        release("test-4.2.1", "nb200 nb500", "4.2.1.45");
        release("test-4.3.0", "nb500", "4.3.0.7");
        release("test-5.0.0", "nb200", "5.0.0.1");
        release("test-mozart-4.3.0", "CalvaTorV3", "4.3.0.7");
    }

    @After
    public void removeUpdateFolder()
    {
        Requester.setBotServiceRequestTransport(null);
        for (File folder : laidOut)
        {
            new File(folder, "release.properties").delete();
            folder.delete();
        }
        if (made != null)
        {
            // Deleting the update folder first empties the parent, so the parent's delete can
            // succeed; when made is the update folder itself, the second delete finds nothing.
            FOLDER.delete();
            made.delete();
        }
    }

    private WebAppTransport upgrade(Host bot, String model, boolean queued)
    {
        WebAppTransport transport = new WebAppTransport(host, model);
        Requester.setBotServiceRequestTransport(transport);
        MassUpgradeWriteRequester req = new MassUpgradeWriteRequester(bot);
        req.setBotAuthentication(new BotAuthentication("admin", "pw"));
        req.run();
        assertEquals(queued, req.isSuccess());
        assertEquals(queued ? 4000 : -2, req.getURLReturnCode());
        return transport;
    }

    private static List<Object> firsts(Pair<?, ?>[] args)
    {
        List<Object> firsts = new ArrayList<Object>();
        for (Pair<?, ?> arg : args)
        {
            firsts.add(arg.first);
        }
        return firsts;
    }

    @Test
    public void queuesTheNewestReleaseForTheModel()
    {
        WebAppTransport transport = upgrade(host, "nb200", true);
        assertEquals(Arrays.asList("/cgi-bin/nbUpgradeCGI"), transport.pages);
        assertEquals(Arrays.asList("/data/swupdates/test-4.3.0", "root.img", "boot.img", "admin", "pw"), firsts(transport.uploads.get(0)));
    }

    @Test
    public void modelFromTheTransportWhenTheDeviceCannotTell() throws IOException
    {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        // The device at that host cannot answer, so the model must come from the transport, which
        // records the model page before the upgrade page.
        ServerSocket socket = new ServerSocket(0);
        Host down = Host.create("127.0.0.1:" + socket.getLocalPort());
        socket.close();

        WebAppTransport transport = upgrade(down, "CalvaTorV3", true);
        assertEquals(Arrays.asList("model", "/cgi-bin/nbUpgradeCGI"), transport.pages);
        assertEquals("/data/swupdates/test-mozart-4.3.0", transport.uploads.get(0)[0].first);

        // no release for the model: nothing is queued
        assertTrue(upgrade(down, "nb999", false).uploads.isEmpty());
    }
}
