package com.calvator.parser;

import com.calvator.parser.datatype.DataType;
import com.calvator.parser.variable.Variable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pending write to a device. toXml() gives the WRITE field of an xmlWrite: the adds of
 * variables, the adds of single slots, the updates, the deletes of single slots and the deletes
 * of variables, in that order, each operation in the order it was queued:
 * 
 * <pre>
 * &lt;variable-write&gt;
 *   &lt;add&gt;&lt;variable id="nbLicenseKey_*" class="nbLicenseKey"&gt;...&lt;/variable&gt;&lt;/add&gt;
 *   &lt;add-meta varid="nbBaseEnclosure" slotid="nbLabel"&gt;&lt;nlsstring&gt;Lab&lt;/nlsstring&gt;&lt;/add-meta&gt;
 *   &lt;update&gt;&lt;variable ...&gt;...&lt;/variable&gt;&lt;/update&gt;
 *   &lt;delete-meta varid="nbDINPort_1" slotid="nbDINSensorDef" type="struct"/&gt;
 *   &lt;delete&gt;&lt;variable id="nbUser_3" class="nbUser"/&gt;&lt;/delete&gt;
 *   &lt;delete varid="nbRmtLinkCfg_2"/&gt;
 * &lt;/variable-write&gt;
 * </pre>
 * 
 * A variable is written as the device answers it (see RaptorParser). An id holding '*' asks the
 * device for a new id.
 */
public class VariableWrite implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<Variable<?>> _adds = new ArrayList<Variable<?>>();
    private final List<SlotOperation> _metaAdds = new ArrayList<SlotOperation>();
    private final List<Variable<?>> _updates = new ArrayList<Variable<?>>();
    private final List<SlotOperation> _metaDeletes = new ArrayList<SlotOperation>();
    private final List<Variable<?>> _deletes = new ArrayList<Variable<?>>();
    private final List<String> _deleteIds = new ArrayList<String>();

    /**
     * One slot of one variable: to add with its value, taken from the variable when none was
     * given, or to delete.
     */
    private static class SlotOperation implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final Variable<?> var;
        private final String varId;
        private final String slot;
        private final DataType value;
        private final String slotType;

        SlotOperation(Variable<?> var, String varId, String slot, DataType value, String slotType)
        {
            this.var = var;
            this.varId = varId;
            this.slot = slot;
            this.value = value;
            this.slotType = slotType;
        }

        String getVarId()
        {
            return var != null ? var.getId() : varId;
        }

        DataType getValue()
        {
            return value != null ? value : (DataType) var.get(slot);
        }
    }

    public void add(Variable<?> var)
    {
        _adds.add(var);
    }

    /**
     * Adds one slot of the variable, with the value the variable holds when the write is sent.
     */
    public void add(Variable<?> var, String slot)
    {
        _metaAdds.add(new SlotOperation(var, null, slot, null, null));
    }

    /**
     * Adds one slot of the variable with the given value.
     */
    public void add(Variable<?> var, String slot, DataType value)
    {
        _metaAdds.add(new SlotOperation(var, null, slot, value, null));
    }

    public void add(String varId, String slot, DataType value)
    {
        _metaAdds.add(new SlotOperation(null, varId, slot, value, null));
    }

    public void update(Variable<?> var)
    {
        _updates.add(var);
    }

    public void delete(Variable<?> var)
    {
        _deletes.add(var);
    }

    /**
     * Deletes one slot of the variable; slotType names the type of the slot, e.g. "struct".
     */
    public void delete(Variable<?> var, String slot, String slotType)
    {
        _metaDeletes.add(new SlotOperation(var, null, slot, null, slotType));
    }

    public void delete(String varId, String slot, String slotType)
    {
        _metaDeletes.add(new SlotOperation(null, varId, slot, null, slotType));
    }

    public void deleteById(String varId)
    {
        _deleteIds.add(varId);
    }

    /**
     * Drops the queued adds of single slots.
     */
    public void clearMetaAddList()
    {
        _metaAdds.clear();
    }

    public void clearAddVariables()
    {
        _adds.clear();
    }

    public Iterator<Variable<?>> getAddVariables()
    {
        return _adds.iterator();
    }

    public Iterator<Variable<?>> getUpdateVariables()
    {
        return _updates.iterator();
    }

    public Iterator<Variable<?>> getDeleteVariables()
    {
        return _deletes.iterator();
    }

    public String toXml()
    {
        StringBuilder buf = new StringBuilder("<variable-write>");
        for (Variable<?> var : _adds)
        {
            buf.append("<add>");
            appendVariable(buf, var, true);
            buf.append("</add>");
        }
        for (SlotOperation op : _metaAdds)
        {
            appendSlotOperation(buf, "add-meta", op);
            op.getValue().appendXml(buf);
            buf.append("</add-meta>");
        }
        for (Variable<?> var : _updates)
        {
            buf.append("<update>");
            appendVariable(buf, var, true);
            buf.append("</update>");
        }
        for (SlotOperation op : _metaDeletes)
        {
            appendSlotOperation(buf, "delete-meta", op);
            buf.append("</delete-meta>");
        }
        for (Variable<?> var : _deletes)
        {
            buf.append("<delete>");
            appendVariable(buf, var, false);
            buf.append("</delete>");
        }
        for (String varId : _deleteIds)
        {
            buf.append("<delete varid=\"").append(DataType.escape(varId)).append("\"/>");
        }
        return buf.append("</variable-write>").toString();
    }

    private static void appendSlotOperation(StringBuilder buf, String element, SlotOperation op)
    {
        buf.append('<').append(element).append(" varid=\"").append(DataType.escape(op.getVarId()))
                .append("\" slotid=\"").append(DataType.escape(op.slot)).append('"');
        if (op.slotType != null)
        {
            buf.append(" type=\"").append(DataType.escape(op.slotType)).append('"');
        }
        buf.append('>');
    }

    /**
     * Appends the variable as the device answers it; without its value and slots when
     * withContent is false.
     */
    static void appendVariable(StringBuilder buf, Variable<?> var, boolean withContent)
    {
        buf.append("<variable id=\"").append(DataType.escape(var.getId())).append("\" class=\"")
                .append(DataType.escape(var.getClassPath())).append("\">");
        if (withContent)
        {
            if (var.getValue() != null)
            {
                buf.append("<value>");
                var.getValue().appendXml(buf);
                buf.append("</value>");
            }
            for (String slot : var.keySet())
            {
                buf.append("<meta slotid=\"").append(DataType.escape(slot)).append("\">");
                ((DataType) var.get(slot)).appendXml(buf);
                buf.append("</meta>");
            }
        }
        buf.append("</variable>");
    }
}
