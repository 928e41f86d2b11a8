package com.calvator.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL settings of the application: the platform's trust manager, socket factories made from
 * a trust manager, and the listeners told when the key store changes.
 */
public class SSL
{
    private static final List<KeyStoreListener> LISTENERS = new ArrayList<KeyStoreListener>();

    private static SSLSocketFactory _defaultSocketFactory;

    public static synchronized void addKeyStoreListener(KeyStoreListener l)
    {
        LISTENERS.add(l);
    }

    /**
     * Sets the socket factory that https requests use when no custom trust manager is set, and
     * tells the key store listeners; null returns to the JVM's default.
     */
    public static synchronized void setDefaultSocketFactory(SSLSocketFactory factory)
    {
        _defaultSocketFactory = factory;
        for (KeyStoreListener l : LISTENERS)
        {
            l.keyStoreEvent(new KeyStoreEvent(SSL.class));
        }
    }

    /**
     * The socket factory set for https requests, or null for the JVM's default.
     */
    public static synchronized SSLSocketFactory getDefaultSocketFactory()
    {
        return _defaultSocketFactory;
    }

    public static SSLSocketFactory createSocketFactory(X509TrustManager tm) throws SSLException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { tm }, null);
            return context.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            throw new SSLException(e);
        }
    }

    /**
     * The platform's trust manager, which trusts the certificates of the JVM's trust store.
     */
    public static X509TrustManager getTrustManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    return (X509TrustManager) tm;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager");
    }
}
