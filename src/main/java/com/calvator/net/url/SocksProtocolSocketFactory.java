/*
 * Opens connections for commons-httpclient through a SOCKS proxy. The two shorter overloads end in
 * the one with params, which connects a plain Socket to the target through the proxy. When the
 * inner factory is a secure one, it hands that connected socket to the inner factory's layered
 * createSocket, so TLS runs from this machine to the target over the tunnel. For any other inner
 * factory the tunnelled socket is returned as it is.
 */
package com.calvator.net.url;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Connects through a SOCKS proxy, then lets the inner factory layer its protocol (SSL) over the
 * connection when it is a secure one.
 */
public class SocksProtocolSocketFactory implements ProtocolSocketFactory
{
    private final String _socksHost;
    private final int _socksPort;
    private final ProtocolSocketFactory _inner;

    public SocksProtocolSocketFactory(String socksHost, int socksPort, ProtocolSocketFactory inner)
    {
        _socksHost = socksHost;
        _socksPort = socksPort;
        _inner = inner;
    }

    public Socket createSocket(String host, int port) throws IOException
    {
        // Fresh HttpConnectionParams give the default connection timeout; a null address with port
        // 0 binds any local address and an ephemeral port.
        return createSocket(host, port, null, 0, new HttpConnectionParams());
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return createSocket(host, port, localAddress, localPort, new HttpConnectionParams());
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
                               HttpConnectionParams params) throws IOException
    {
        // The proxy is fixed per factory instance; every socket made here goes through it.
        Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(_socksHost, _socksPort)));
        socket.bind(new InetSocketAddress(localAddress, localPort));
        // An unresolved address makes the proxy resolve the target name, rather than this machine.
        socket.connect(InetSocketAddress.createUnresolved(host, port), params.getConnectionTimeout());
        if (_inner instanceof SecureProtocolSocketFactory)
        {
            // The target host and port, not the proxy's, are passed so the TLS layer works with
            // the real server; true closes the tunnel when the TLS socket closes.
            return ((SecureProtocolSocketFactory) _inner).createSocket(socket, host, port, true);
        }
        return socket;
    }
}
