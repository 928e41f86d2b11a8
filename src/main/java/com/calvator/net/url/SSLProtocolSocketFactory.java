/*
 * Adapts a javax.net.ssl.SSLSocketFactory to commons-httpclient's SecureProtocolSocketFactory, so
 * the HTTP client opens https sockets with the given factory. Three overloads pass their arguments
 * straight through. The overload with connection params builds an unconnected socket first, so
 * that it can bind locally and then connect with the timeout from the params.
 */
package com.calvator.net.url;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Makes the https sockets of the HTTP client from an SSLSocketFactory.
 */
public class SSLProtocolSocketFactory implements SecureProtocolSocketFactory
{
    private final SSLSocketFactory _factory;

    public SSLProtocolSocketFactory(SSLSocketFactory factory)
    {
        _factory = factory;
    }

    public Socket createSocket(String host, int port) throws IOException
    {
        return _factory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return _factory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
                               HttpConnectionParams params) throws IOException
    {
        // Unconnected, so the connect below can apply the timeout.
        Socket socket = _factory.createSocket();
        // A null local address with port 0 binds any local address and an ephemeral port.
        socket.bind(new InetSocketAddress(localAddress, localPort));
        // A timeout of 0 waits without limit.
        socket.connect(new InetSocketAddress(host, port), params.getConnectionTimeout());
        return socket;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over an already connected socket, as SocksProtocolSocketFactory does with its
        // tunnel; autoClose closes the underlying socket with this one.
        return _factory.createSocket(socket, host, port, autoClose);
    }
}
