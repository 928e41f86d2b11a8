/*
 * Fetches one error condition by ID, with the variables its enclosure, error type, port and sensor
 * slots refer to, the clip export formats, and every file set linked to the error, then offers
 * lookups over that reply. All accessors scan the same parsed variable set, so they only give
 * meaningful results after the request has run. The error condition is cached on first lookup, and
 * the label and sensor accessors read IDs from it and resolve them through getVariable.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAudioFileSet;
import com.calvator.parser.variable.NbErrorCond;
import com.calvator.parser.variable.NbErrorType;
import com.calvator.parser.variable.NbGraphFileSet;
import com.calvator.parser.variable.NbJPEGSeqFileSet;
import com.calvator.parser.variable.NbMapFileSet;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.List;

public class ErrorDetailRequester extends VariableSetRequester
{
    /**
     * Used twice in the query: as the direct ID query and as the nbErrorCondID value that selects
     * this error's file sets.
     */
    private final String _errorId;

    // variable cache
    private NbErrorCond _error;


    public ErrorDetailRequester(Host host, String errorId)
    {
        super(host, 3);
        setIgnoreBadClassError(true);
        _errorId = errorId;
    }



    /**
     * Returns the first NbErrorCond in the reply and caches it; while none is found it returns
     * null and rescans on each call. The label and sensor accessors dereference this result, so
     * they throw NullPointerException if the reply held no error condition.
     */
    public NbErrorCond getErrorCond()
    {
        if(_error == null)
        {
            VariableSet set = getVariableSet();
            for(int i = 0; i < set.getVariableSize(); ++i)
            {
                Variable<?> var = set.getVariable(i);
                if(var instanceof NbErrorCond)
                {
                    _error = (NbErrorCond) var;
                    break;
                }
            }
        }
        return _error;
    }


    /**
     * Support is signalled only by the presence of a variable with ID nbClipExportFormat_AVI,
     * which the nbClipExportFormat type-class query brings in.
     */
    public boolean isAVIExportSupported()
    {
        VariableSet set = getVariableSet();
        for(int i = 0; i < set.getVariableSize(); ++i)
        {
            Variable<?> var = set.getVariable(i);
            if(var.getId().equals("nbClipExportFormat_AVI"))
                return true;
        }

        return false;
    }

    /**
     * Same presence check as isAVIExportSupported, for the signed AVI format ID.
     */
    public boolean isSignedAVIExportSupported()
    {
        VariableSet set = getVariableSet();
        for(int i = 0; i < set.getVariableSize(); ++i)
        {
            Variable<?> var = set.getVariable(i);
            if(var.getId().equals("nbClipExportFormat_SignedAVI"))
                return true;
        }

        return false;
    }

    public String getEnclosureLabel()
    {
        return getVariableLabel(getErrorCond().getEnclosureId());
    }


    public String getPortLabel()
    {
        return getVariableLabel(getErrorCond().getPortId());
    }


    /**
     * The cast assumes the variable behind the error's sensor ID is an NbSensor; a null sensor ID
     * or an ID missing from the reply gives null.
     */
    public NbSensor getSensor()
    {
        return (NbSensor) getVariable(getErrorCond().getSensorId());
    }


    /**
     * Unlike getErrorTypeLabel, this finds the type by class in the set rather than through the
     * error's type ID.
     */
    public NbErrorType getErrorType()
    {
        return getVariableSet().getVariable(NbErrorType.class);
    }

    public String getErrorTypeLabel()
    {
        return getVariableLabel(getErrorCond().getErrorTypeId());
    }


    /**
     * Each file-set accessor returns the reply's variables of one class; all of them came from the
     * nbFileSet query filtered on this error's ID.
     */
    public List<?> getGraphFileSets()
    {
        return getVariableList(NbGraphFileSet.class);
    }


    public List<?> getJPEGSeqFileSets() {
        return getVariableList(NbJPEGSeqFileSet.class);
    }


    public List<?> getAudioFileSets()
    {
        return getVariableList(NbAudioFileSet.class);
    }


    public List<?> getMapFileSets()
    {
        return getVariableList(NbMapFileSet.class);
    }


    protected String getXMLQuery()
    {
        // the error itself with its related metadata, the clip export formats,
        // and all file sets belonging to the error
        return "<variable-query incnewlist=\"yes\"><result-filter inctypeflags=\"yes\">"
                + "<incmeta slotid=\"nbEncID\" follow-slot=\"yes\"/>"
                + "<incmeta slotid=\"nbErrorTypeID\" follow-slot=\"yes\"/>"
                + "<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>"
                + "<incmeta slotid=\"nbSensorID\" follow-slot=\"yes\"/>"
                + "<incmeta slotid=\"nbRelevantSensors\" follow-slot=\"yes\"/>"
                + "<incmeta slotid=\"nbDescription\"/>"
                + "<incmeta slotid=\"nbErrorResolved\"/>"
                + "<incmeta slotid=\"nbLabel\"/>"
                + "<incmeta slotid=\"nbEnum\"/>"
                + "<incmeta slotid=\"nbPrintfFmt\"/>"
                + "<incmeta slotid=\"nbPrintfAdvFmt\"/>"
                + "<incmeta slotid=\"nbUnitsID\"/>"
                + "</result-filter>"
                + "<id-query varid=\"" + _errorId + "\"/>"
                + "<type-class-query class=\"nbClipExportFormat\"/>"
                + "<result-filter>"
                + "<incmeta slotid=\"nbErrorCondID\"/>"
                + "<incmeta slotid=\"nbLabel\"/>"
                + "</result-filter>"
                + "<type-class-query class=\"nbFileSet\">"
                 + "<metadata slotid=\"nbErrorCondID\">"
                     + "<varid-val>" + _errorId + "</varid-val>"
                 + "</metadata>"
                + "</type-class-query>"
                + "</variable-query>";
    }


    /**
     * Linear scan returning the first variable whose ID equals id exactly; a null id or no match
     * gives null.
     */
    public Variable<?> getVariable(String id)
    {
        if(id != null)
        {
            VariableSet set = getVariableSet();
            for(int i = 0; i < set.getVariableSize(); ++i)
            {
                Variable<?> var = set.getVariable(i);
                if(var.getId().equals(id))
                    return var;
            }
        }

        return null;
    }


    /**
     * Returns null instead of throwing when id is null or does not resolve.
     */
    private String getVariableLabel(String id)
    {
        Variable<?> var = getVariable(id);
        if(var != null)
            return var.getLabel();

        return null;
    }
}
