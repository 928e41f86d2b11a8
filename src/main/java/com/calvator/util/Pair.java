/*
 * Holds two values in public fields that callers may change. Its static equals tells whether two
 * objects are equal, and two nulls count as equal.
 */
package com.calvator.util;

import java.io.Serializable;

/**
 * Two values kept together.
 */
public class Pair<A, B> implements Serializable
{
    private static final long serialVersionUID = 1L;

    public A first;
    public B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Null-safe equality of two objects.
     */
    public static boolean equals(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
