/*
 * Reads the device's syslog settings (the global debug level, the per-component levels and the
 * remote log server) and writes them back through a cloned write. readSyslog runs a fresh
 * SyslogRequester each time and asserts that it succeeded, so every read reflects the writes made
 * earlier in the same test.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbDebugLevelCls;
import com.calvator.parser.variable.NbRemoteLogCls;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

public class SyslogRequesterTest extends StandInTestCase
{
    private SyslogRequester readSyslog()
    {
        SyslogRequester syslog = new SyslogRequester(host);
        syslog.run();
        assertTrue(syslog.isSuccess());
        return syslog;
    }

    @Test
    public void readsDebugLevelsAndRemoteLog()
    {
        SyslogRequester syslog = readSyslog();
        // The device starts with global level 3 and exactly one component level, labelled
        // "Cameras".
        assertEquals(3, syslog.getDebugLevel().getValue().intValue());
        NbDebugLevelCls[] levels = syslog.getDebugLevels();
        assertEquals(1, levels.length);
        assertEquals("Cameras", levels[0].getLabel());
        assertEquals("192.0.2.50", syslog.getRemoteLog().getValue().getFieldString("server"));

        VariableWriteRequester delete = new VariableWriteRequester(host);
        delete.getVariableWrite().deleteById("nbDebugLevel_camera");
        delete.run();
        // Once the only component level is deleted, getDebugLevels returns null rather than an
        // empty array.
        assertNull(readSyslog().getDebugLevels());
    }

    @Test
    public void clonedWriteSetsLevelsAndServer()
    {
        SyslogRequester syslog = readSyslog();
        NbDebugLevelCls level = syslog.getDebugLevel();
        level.setValue(new UInt32Type(7));
        NbRemoteLogCls remote = syslog.getRemoteLog();
        remote.getValue().setField("server", new StringType("198.51.100.7"));
        NbDebugLevelCls camera = syslog.getDebugLevels()[0];
        camera.setValue(new UInt32Type(5));

        // The write's own host is on port 1 and it is never run; only the clone for host reaches
        // the device.
        SyslogWriteRequester write = new SyslogWriteRequester(Host.create("127.0.0.1:1"), level, remote);
        // A null component level is accepted, and the camera level added after it is still
        // written, as the read-back shows.
        write.addComponentLevel(null);
        write.addComponentLevel(camera);
        MassConfigWriteRequester clone = write.cloneRequester(host);
        clone.run();
        assertTrue(clone.isSuccess());

        syslog = readSyslog();
        assertEquals(7, syslog.getDebugLevel().getValue().intValue());
        assertEquals(5, syslog.getDebugLevels()[0].getValue().intValue());
        assertEquals("198.51.100.7", syslog.getRemoteLog().getValue().getFieldString("server"));
    }
}
