/*
 * Checks the mass configuration progress counters, results and statuses by driving them through
 * fixed steps and comparing counts, text forms and orderings with expected values. Each test
 * builds its own objects, so no state is shared between tests.
 */
package com.obmenix.isxc.massconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MassCfgProgressTest
{
    @Test
    public void progressCountsEachDeviceThroughToItsResult() throws Exception
    {
        // After three in-progress steps and two completions out of four devices, the expected
        // pending count is one.
        MassCfgProgress progress = new MassCfgProgress(4);
        progress.incInProgressCount();
        progress.incInProgressCount();
        progress.incCompletedCount(true, true);
        progress.incCompletedCount(false, true);
        progress.incInProgressCount();
        assertEquals(1, progress.getPendingCount());
        assertFalse(progress.isComplete());
        // The clone is taken before the last two steps, so the later inequality shows it kept the
        // earlier counts, and the compareTo of 1 shows that more progress orders higher.
        MassCfgProgress before = progress.clone();

        progress.incCancelledCount();
        progress.incCompletedCount(true);
        // Three completed and one cancelled make four of four, so the run is expected to be
        // complete even though Completed shows 3.
        assertTrue(progress.isComplete());
        assertEquals("Completed: 3 of 4, InProgress: 0, Successful: 1, Cancelled: 1", progress.toString());
        assertFalse(progress.equals(before));
        assertEquals(1, progress.compareTo(before));

        MassCfgResult result = new MassCfgResult(MassCfgStatus.CFG_DIFFS_EXIST, null, 2L);
        assertTrue(result.getStatus().isFailure());
        assertEquals("Status: CFG_DIFFS_EXIST, Completed Time: null, Diffs: 2", result.toString());
        assertEquals("Expected: a, Actual:b", new MassCfgDisparity("a", "b").toString());
    }

    @Test
    public void progressOfNothingIsCompleteAndResets()
    {
        MassCfgProgress progress = new MassCfgProgress(2, 1, 1, 0);
        // An empty progress and one with a total of five compare equal, so the total alone does
        // not order them.
        assertEquals(0, new MassCfgProgress().compareTo(new MassCfgProgress(5)));
        assertEquals(-1, new MassCfgProgress(5).compareTo(progress));
        progress.reset();
        assertEquals(new MassCfgProgress(), progress);
        // Reset is expected to bring the counts back to those of the no-argument progress, which
        // counts as complete with nothing to do.
        assertTrue(progress.isComplete());
    }

    @Test
    public void statusesMapToTheirNumbersAndStages()
    {
        for (MassCfgStatus status : MassCfgStatus.values())
        {
            // Every status must round-trip through its number, and any failure status must also
            // count as complete.
            assertEquals(status, MassCfgStatus.valueOf(status.value()));
            assertTrue(status.name(), !status.isFailure() || status.isComplete());
        }
        assertTrue(MassCfgStatus.CANCELLED.isComplete());
        assertFalse(MassCfgStatus.CANCELLED.isFailure());
        assertFalse(MassCfgStatus.CFG_GET.isComplete());
        try
        {
            MassCfgStatus.valueOf(17);
            fail();
        }
        catch (IllegalArgumentException e)
        {
            // The expected message names MassCfgResult, not MassCfgStatus.
            assertEquals("Unknown MassCfgResult value: 17", e.getMessage());
        }
        try
        {
            new MassCfgDisparity(null, "b");
            fail();
        }
        catch (NullPointerException e)
        {
        }
    }
}
