/*
 * Wraps the platform's default TLS socket factory and limits every socket it creates to TLSv1.1
 * and TLSv1.2. Each createSocket overload delegates to the wrapped factory and passes the result
 * through enableTls. Cipher-suite queries go straight to the delegate. getInstance keeps one
 * shared instance in a static field, created on first use.
 */
package com.lorbevo.music;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    static TlsSocketFactory instance;
    private final SSLSocketFactory delegate;

    public TlsSocketFactory()
            throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make JSSE fall back to its defaults
        // for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    public static TlsSocketFactory getInstance()
            throws KeyManagementException, NoSuchAlgorithmException {
        // The first call creates the instance; later calls return the same object, so the
        // constructor's exceptions can only arise while instance is still null.
        return instance != null ? instance :
                (instance = new TlsSocketFactory());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTls(delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // The layered overload wraps an already connected socket, such as a tunnel through a
        // proxy, and the resulting SSL socket gets the same protocol limit.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }
}
