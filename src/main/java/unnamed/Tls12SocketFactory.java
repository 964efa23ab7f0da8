/*
 * Wraps an SSLSocketFactory so that each socket it creates has its enabled protocols narrowed by
 * enableTls12Only before being returned. Cipher-suite queries pass straight through to the
 * delegate.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an existing SSLSocketFactory and restricts its sockets to TLS 1.2 when
 * supported; otherwise SSLv3 is removed from the enabled protocols.
 */
public final class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Every createSocket overload delegates here and casts the result to SSLSocket, so the
     * delegate must return SSL sockets or a ClassCastException follows.
     */
    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    public static void enableTls12Only(SSLSocket socket) {
        String[] protocols = socket.getSupportedProtocols();
        String[] enabledProtocols = socket.getEnabledProtocols();

        // Checks supported protocols rather than enabled ones, so TLS 1.2 is switched on even if
        // the delegate left it off.
        boolean hasTls12 = Arrays.asList(protocols).contains("TLSv1.2");

        if (hasTls12) {
            // Enable ONLY TLS 1.2
            enabledProtocols = new String[] { "TLSv1.2" };
        } else {
            // Fallback: remove SSLv3 if present
            int ssl3 = Arrays.binarySearch(enabledProtocols, "SSLv3");
            // Copies the array minus one slot: for {"SSLv3", "TLSv1"} the index is 0, so nothing
            // is copied before it and one element from index 1 lands at 0, giving {"TLSv1"}.
            if (ssl3 >= 0) {
                String[] protocols2 = new String[enabledProtocols.length - 1];
                System.arraycopy(enabledProtocols, 0, protocols2, 0, ssl3);
                // When SSLv3 is the last entry, the remaining length is zero and the second copy
                // is skipped.
                if (protocols2.length > ssl3) {
                    System.arraycopy(
                            enabledProtocols,
                            ssl3 + 1,
                            protocols2,
                            ssl3,
                            protocols2.length - ssl3
                    );
                }
                enabledProtocols = protocols2;
            }
        }

        // Runs in every branch. When neither branch changes the array, the socket's current
        // protocols are set back unchanged.
        socket.setEnabledProtocols(enabledProtocols);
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // autoClose passes through unchanged, so closing this socket closes the layered socket s
        // only when autoClose is true.
        SSLSocket ss = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        enableTls12Only(ss);
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
        enableTls12Only(ss);
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
        enableTls12Only(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
        enableTls12Only(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
        enableTls12Only(ss);
        return ss;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is configured now, before connect, so its later handshake uses
        // the narrowed protocols.
        SSLSocket ss = (SSLSocket) delegate.createSocket();
        enableTls12Only(ss);
        return ss;
    }
}
