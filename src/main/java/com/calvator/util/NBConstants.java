/*
 * Gives callers the product name through getProductName.
 */
package com.calvator.util;

/**
 * Constants of the product.
 */
public class NBConstants
{
    private static final String PRODUCT_NAME = "the management server";

    public static String getProductName()
    {
        return PRODUCT_NAME;
    }
}
