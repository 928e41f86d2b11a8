/*
 * Checks that the list requester runs its reads in the order added and stops at the first failure.
 * When both reads succeed, get returns a member by index and null past the end. When the first
 * read asks for a status id the device lacks, the list fails and the second read is never sent, so
 * its HTTP result stays null.
 */
package com.calvator.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MassConfigSetRequestListRequesterTest extends StandInTestCase
{
    @Test
    public void runsTheReadsInOrderUntilOneFails()
    {
        MassConfigSetRequestListRequester list = new MassConfigSetRequestListRequester(host);
        AboutRequester about = new AboutRequester(host);
        list.addRequester(new NetworkRequester(host));
        list.addRequester(about);
        list.run();
        assertTrue(list.isSuccess());
        assertTrue(about.isSuccess());
        assertSame(about, list.get(1));
        assertNull(list.get(2));

        list = new MassConfigSetRequestListRequester(host);
        about = new AboutRequester(host);
        list.addRequester(new NetworkRequester(host, "nbIPInterfaceStatus_eth9"));
        list.addRequester(about);
        list.run();
        assertFalse(list.isSuccess());
        assertNull(about.getHttpResult());
    }
}
