package com.calvator.util;

import java.io.Serializable;

/**
 * A software version: major, minor and patch numbers and a build number, read from "a.b.c",
 * "a.b.c.n" or "Va_b_c_n".
 */
public class NBVersion implements Comparable<NBVersion>, Serializable
{
    private static final long serialVersionUID = 1L;

    private final int[] _parts = new int[4];

    public NBVersion(String version)
    {
        String[] parts = version.trim().replaceFirst("^[Vv]", "").split("[._]");
        for (int i = 0; i < parts.length && i < _parts.length; i++)
        {
            _parts[i] = Integer.parseInt(parts[i].trim());
        }
    }

    public static NBVersion buildNBVersion(String version)
    {
        return new NBVersion(version);
    }

    public int compareTo(NBVersion other)
    {
        return compareTo(other, true);
    }

    /**
     * @param includeBuild false to compare the major, minor and patch numbers only
     */
    public int compareTo(NBVersion other, boolean includeBuild)
    {
        int count = includeBuild ? 4 : 3;
        for (int i = 0; i < count; i++)
        {
            if (_parts[i] != other._parts[i])
            {
                return _parts[i] < other._parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Compares the major, minor and patch numbers with a version given as major.minor and a
     * patch number: compare(2.1f, 1) is below zero for 2.1.0, zero for 2.1.1.
     */
    public int compare(float version, int patch)
    {
        NBVersion other = new NBVersion(Float.toString(version) + "." + patch);
        return compareTo(other, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof NBVersion && compareTo((NBVersion) obj) == 0;
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode(_parts);
    }

    @Override
    public String toString()
    {
        return _parts[0] + "." + _parts[1] + "." + _parts[2] + " (Build " + _parts[3] + ")";
    }
}
