/*
 * Writes the nbLocationData slot of locatable variables. Behaviour depends on the target count:
 * with one target it runs a normal mass-config write. With more targets, run sends nothing and
 * isSuccess reports the flag set in the constructor. add remembers what was queued so
 * cloneRequester can rebuild the same write for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbLocatable;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;

public class LocationWriteRequester
extends MassConfigWriteRequester
{
    private final ArrayList<NbLocatable> _addedLocatables = new ArrayList<NbLocatable>();
    private NbEnclosure _addedHawk = null;
    private NbEnclosure _addedOwl = null;
    private NbEnclosure _addedEagle = null;
    /**
     * A value of 1 selects single-host mode in add, cloneRequester, run and isSuccess; any other
     * value selects the multi-target paths.
     */
    private int _numTargets = 1;
    private final boolean _isSuccess;

    public LocationWriteRequester(Host host)
    {
        super(host);
        _isSuccess = true;
    }

    public void setNumTargets(int count)
    {
        _numTargets = count;
    }

    /**
     * With one target every added variable is remembered. Otherwise only enclosures are, one per
     * kind, and a later one of the same kind replaces the earlier. Base is checked before owl and
     * hawk, so an enclosure matching several kinds is kept as base.
     */
    public void add(NbLocatable var)
    {
        getVariableWrite().add((Variable)var, "nbLocationData");
        if (_numTargets == 1) _addedLocatables.add(var);
        else if (var instanceof NbEnclosure)
        {
            NbEnclosure enc = (NbEnclosure)var;
            if (enc.isBaseEnclosure()) _addedEagle = enc;
            else if (enc.isOwl()) _addedOwl = enc;
            else if (enc.isHawk()) _addedHawk = enc;
        }
    }

    public NbEnclosure getAddedBaseEnc()
    {
        return _addedEagle;
    }

    public NbEnclosure getAddedOwl()
    {
        return _addedOwl;
    }

    public NbEnclosure getAddedHawk()
    {
        return _addedHawk;
    }

    public int getTargetCount()
    {
        return _numTargets;
    }

    public MassConfigWriteRequester cloneRequester(Host host)
    {
        LocationWriteRequester retval = new LocationWriteRequester(host);
        retval.setRequestGroup(getRequestGroup());
        if (_numTargets == 1)
        {
            for (int cnt = 0; cnt < _addedLocatables.size(); cnt++)
            {
                NbLocatable loc = _addedLocatables.get(cnt);
                retval.add(loc);
            }
        }
        else
        {
            // The target count must be set before the adds below, so that add takes the per-kind
            // branch instead of the single-target list.
            retval.setNumTargets(_numTargets);
            if (_addedEagle != null) retval.add(_addedEagle);
            if (_addedHawk != null) retval.add(_addedHawk);
            if (_addedOwl != null) retval.add(_addedOwl);
        }
        return retval;
    }

    public void run()
    {
        // With more than one target, no request is sent and the return code is set to 4000.
        if (_numTargets == 1) super.run();
        else setURLReturnCode(4000);
    }

    public boolean isSuccess()
    {
        // In multi-target mode this returns _isSuccess, which the constructor sets to true and
        // which nothing changes afterwards.
        if (_numTargets == 1) return super.isSuccess();
        else return _isSuccess;
    }
}
