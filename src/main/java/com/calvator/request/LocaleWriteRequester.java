/*
 * Queues one locale settings variable for writing when constructed. cloneRequester builds the same
 * write for another host from the locale found in the pending adds.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbLocaleSettings;

public class LocaleWriteRequester
extends MassConfigWriteRequester
{
    public LocaleWriteRequester(Host host, NbLocaleSettings locale)
    {
        super(host);
        getVariableWrite().add(locale);
    }

    public MassConfigWriteRequester cloneRequester(Host host)
    {
        LocaleWriteRequester retval = null;
        NbLocaleSettings locale = getCurrentLocale();
        if (locale != null)
            retval = new LocaleWriteRequester(host, locale);
        return retval;
    }

    private NbLocaleSettings getCurrentLocale()
    {
        // Returns the first NbLocaleSettings among the queued adds, or null if there is none, in
        // which case cloneRequester returns null too.
        NbLocaleSettings retval = null;
        java.util.Iterator<?> addIter = getVariableWrite().getAddVariables();
        while (addIter.hasNext())
        {
            Object var = addIter.next();
            if (var instanceof NbLocaleSettings)
            {
                retval = (NbLocaleSettings)var;
                break;
            }
        }
        return retval;
    }
}
