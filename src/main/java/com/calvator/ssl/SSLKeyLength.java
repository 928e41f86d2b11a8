package com.calvator.ssl;

/**
 * The key lengths that a certificate request may ask for.
 */
public enum SSLKeyLength
{
    LEN_2048(2048), LEN_3072(3072), LEN_4096(4096);

    private final int _length;

    private SSLKeyLength(int length)
    {
        _length = length;
    }

    public int getLength()
    {
        return _length;
    }
}
