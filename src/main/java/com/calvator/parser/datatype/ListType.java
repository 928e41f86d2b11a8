package com.calvator.parser.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values, such as the ids of the sensors of a set:
 * <code>&lt;list&gt;&lt;string&gt;a&lt;/string&gt;&lt;string&gt;b&lt;/string&gt;&lt;/list&gt;</code>.
 */
public class ListType extends DataType
{
    private static final long serialVersionUID = 1L;

    private final List<DataType> _items = new ArrayList<DataType>();

    /**
     * The list's own items: changing it changes the list.
     */
    public List<DataType> getItems()
    {
        return _items;
    }

    /**
     * The items' texts, separated by commas.
     */
    @Override
    public String getStringValue()
    {
        StringBuilder buf = new StringBuilder();
        for (DataType item : _items)
        {
            buf.append(buf.length() > 0 ? "," : "").append(item.getStringValue());
        }
        return buf.toString();
    }

    @Override
    public String getTypeName()
    {
        return "list";
    }

    @Override
    public void appendXml(StringBuilder buf)
    {
        buf.append("<list>");
        for (DataType item : _items)
        {
            item.appendXml(buf);
        }
        buf.append("</list>");
    }
}
