package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * An enclosure: the device itself (the base enclosure, id nbBaseEnclosure) or a pod attached to
 * it. The base enclosure's nbProductData slot holds its product strings, such as "model" and
 * "appversion".
 */
public class NbEnclosure extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isBaseEnclosure()
    {
        return "nbBaseEnclosure".equals(getId());
    }

    /**
     * A product string of the nbProductData slot, or null.
     */
    public String getProductString(String key)
    {
        StructType productData = (StructType) get("nbProductData");
        return productData != null ? productData.getFieldString(key) : null;
    }
}
