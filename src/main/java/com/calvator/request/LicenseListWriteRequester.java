/*
 * Writes a batch of license key adds and deletes to one host and, when any queued key's function
 * needs a reboot, follows the device down and back up. Callers queue keys with addLicenseKey and
 * removeLicenseKey and then call run. Run sends each add as its own LicenseKeyWriteRequester and
 * all deletes as one DeleteRequester, then merges their results. If a reboot was flagged and the
 * batch succeeded, run marks this requester as rebooting and starts a RebootMonitor thread.
 * waitForReboot blocks on this object's monitor until that thread clears the flag and calls
 * notifyAll.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.variable.NbLicensableFunc;
import com.calvator.parser.variable.NbLicenseKey;
import com.calvator.parser.variable.Variable;
import com.calvator.util.BotzVerifier;

public class LicenseListWriteRequester
extends MassConfigWriteRequester
{
    private boolean _isRebooting = false;
    /**
     * Once any queued add or remove sets this, it stays true for the life of the requester, and
     * every write that run sends carries it.
     */
    private boolean _willReboot = false;

    public LicenseListWriteRequester(Host host)
    {
        super(host);
    }

    public MassConfigWriteRequester cloneRequester(Host host)
    {
        return null;
    }

    public void addLicenseKey(NbLicenseKey key,
        NbLicensableFunc func)
    {
        getVariableWrite().add(key);
        if (func != null && (func.isNeedReboot())) _willReboot = true;
    }

    public void removeLicenseKey(NbLicenseKey key,
        NbLicensableFunc func)
    {
        getVariableWrite().delete(key);
        if (func != null && (func.isNeedReboot())) _willReboot = true;
    }

    public boolean isRebooting()
    {
        return _isRebooting;
    }

    public void waitForReboot()
    {
        synchronized (this)
        {
            // Looping on the flag rather than waiting once means an early or interrupted wakeup
            // goes back to waiting until the monitor has cleared it.
            while (_isRebooting)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e) {} // ok
            }
        }
    }

    private void doneRebooting()
    {
        _isRebooting = false;
    }

    static class RebootMonitor implements Runnable
    {
        private final Host host;
        private final LicenseListWriteRequester owner;

        RebootMonitor(Host target, LicenseListWriteRequester parent)
        {
            host = target;
            owner = parent;
        }

        public void run()
        {
            // give a chance for the device to go down
            for (int cnt = 0; cnt < 10; cnt++)
            {
                // While verify keeps returning 0 or 1, the host is checked every 2 seconds, at
                // most 10 times (about 20 seconds); any other code ends this phase at once.
                int rc = BotzVerifier.verify(host, true);
                if (rc == 0 ||
                    rc == 1)
                {
                    try { Thread.sleep(2*1000); } catch (InterruptedException ex) {} // ok.
                }
                else break;
            }

            // we assume the CalvaTor appliance is infinitely patient here...
            for (;;)
            {
                // This phase polls once a second, with no limit, until verify returns 0 or 1
                // again.
                int rc = BotzVerifier.verify(host, true);
                if (rc == 0 ||
                    rc == 1)
                    break;
                try { Thread.sleep(1*1000); } catch (InterruptedException ex) {} // ok.
            }

            // reboot is complete, wake up waiting threads to continue
            synchronized (owner)
            {
                // The call is made while holding the owner's monitor, the same lock waitForReboot
                // waits on, so clearing the flag and notifyAll reach a waiter together.
                owner.doneRebooting();
                owner.notifyAll();
            }
        }
    }

    public void run()
    {
        // variable adds
        java.util.Iterator<?> counter = getVariableWrite().getAddVariables();
        // The first add's job id becomes the parent of every later add and of the delete batch.
        // For example, with keys A and B, A runs with -1; if its job id is 17, B and the deletes
        // run with 17.
        int parentJobId = -1;
        VariableWriteResults results = new VariableWriteResults();
        while (counter.hasNext())
        {
            NbLicenseKey key = (NbLicenseKey)counter.next();
            LicenseKeyWriteRequester writeReq =
                new LicenseKeyWriteRequester(getHost(), key);
            writeReq.setRequestGroup(getRequestGroup());
            writeReq.setParentJobId(parentJobId);
            writeReq.setQueueConfigJob(true);
            writeReq.setWillReboot(_willReboot);
            writeReq.run();
            if (parentJobId == -1) parentJobId = writeReq.getJobId();
            // After the writes this holds the last one's return code.
            setURLReturnCode(writeReq.getURLReturnCode());
            results = addResults(results, writeReq);
        }
        // Without this, a second call to run would iterate the same keys and write them again.
        getVariableWrite().clearAddVariables();

        // variable deletes
        counter = getVariableWrite().getDeleteVariables();
        if (counter.hasNext())
        {
            DeleteRequester writeReq = new DeleteRequester(getHost());
            while (counter.hasNext())
                writeReq.add((Variable)counter.next());
            writeReq.setRequestGroup(getRequestGroup());
            writeReq.setParentJobId(parentJobId);
            writeReq.setQueueConfigJob(true);
            writeReq.setWillReboot(_willReboot);
            writeReq.run();
            setURLReturnCode(writeReq.getURLReturnCode());
            results = addResults(results, writeReq);
        }
        setVariableWriteResults(results);

        if (_willReboot && isSuccess())
        {
            // The flag is raised before the thread starts, so a waitForReboot made right after run
            // blocks instead of returning at once.
            _isRebooting = true;
            new Thread(new RebootMonitor(getHost(), this), "Reboot Monitor " + getHost().getHostName()).start();
        }
    }

    /**
     * Adds the results of one write of the batch to those of the batch; null once a write got no
     * results.
     */
    private static VariableWriteResults addResults(VariableWriteResults results, VariableWriteRequester writeReq)
    {
        VariableWriteResults more = writeReq.getVariableWriteResults();
        if (results == null || more == null)
            return null;
        for (int i = 0; i < more.size(); i++)
            results.add(more.get(i));
        return results;
    }
}
