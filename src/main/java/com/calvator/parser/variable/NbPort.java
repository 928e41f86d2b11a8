package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A port of an enclosure; its nbEncID slot names the enclosure. A port may hold a definition of
 * what is attached to it, a struct slot whose "typeid" field names the type of that.
 */
public class NbPort extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public String getEnclosureId()
    {
        return getStringValue("nbEncID");
    }

    /**
     * The type id of the definition held in the slot, or null when the port has none.
     */
    protected String getTypeId(String definitionSlot)
    {
        StructType def = (StructType) get(definitionSlot);
        return def != null ? def.getFieldString("typeid") : null;
    }
}
