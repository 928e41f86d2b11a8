package com.calvator.parser.datatype;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A value made of named fields, each a value of its own:
 * <code>&lt;struct&gt;&lt;field id="name"&gt;&lt;string&gt;x&lt;/string&gt;&lt;/field&gt;&lt;/struct&gt;</code>.
 */
public class StructType extends DataType
{
    private static final long serialVersionUID = 1L;

    private final Map<String, DataType> _fields = new LinkedHashMap<String, DataType>();

    /**
     * The field, or null when the struct has none of that id.
     */
    public DataType getField(String id)
    {
        return _fields.get(id);
    }

    /**
     * The field's text, or null when the struct has none of that id.
     */
    public String getFieldString(String id)
    {
        DataType field = _fields.get(id);
        return field != null ? field.getStringValue() : null;
    }

    public void setField(String id, DataType value)
    {
        _fields.put(id, value);
    }

    public Set<String> getFieldIds()
    {
        return _fields.keySet();
    }

    @Override
    public String getStringValue()
    {
        return _fields.toString();
    }

    @Override
    public String getTypeName()
    {
        return "struct";
    }

    @Override
    public void appendXml(StringBuilder buf)
    {
        buf.append("<struct>");
        for (Map.Entry<String, DataType> field : _fields.entrySet())
        {
            buf.append("<field id=\"").append(escape(field.getKey())).append("\">");
            field.getValue().appendXml(buf);
            buf.append("</field>");
        }
        buf.append("</struct>");
    }
}
