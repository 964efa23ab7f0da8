/*
 * Announces this device on the local Wi-Fi network by UDP broadcast on port 23123 and accepts TCP
 * connections on the same port, handing each accepted socket to a SyncClientThread. A kind 0
 * thread starts itself in the constructor, creates and starts a kind 1 listener, keeps it in peer,
 * and every 5 seconds sends the discovery message while the "syncPref" preference is on and Wi-Fi
 * has an address. The listener binds a ServerSocket to the Wi-Fi address, keeps it in its own
 * peer, and accepts clients while the preference is on. Setting running to true on the kind 0
 * thread stops both, because its cleanup sets the listener's flag and closes the listener's server
 * socket.
 */
package unnamed;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import org.soltetec.torque.landing.FrontPage;
import android.content.Context;

public final class DiscoveryThread extends Thread {
    /**
     * Shared across threads: for kind 0 it holds the listener DiscoveryThread, and for kind 1 the
     * currently bound ServerSocket, or null before the first bind and after shutdown.
     */
    public volatile Object peer;
    /**
     * Loops run while this is false; another thread sets it to true to end them, and volatile
     * makes that write visible to the looping thread.
     */
    public volatile boolean running;
    public final int kind;

    /**
     * Kind and running are assigned before start() so run() sees them; kind 1 is left unstarted
     * for the caller, while every other kind starts its own thread here.
     */
    public DiscoveryThread(int i) {
        super();

        this.kind = i;
        switch (i) {
            case 1:
                this.running = false;
                this.peer = null;
                break;
            default:
                this.running = false;
                this.start();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 broadcasts the discovery message and runs a kind 1 thread that accepts connections
                DiscoveryThread listener = new DiscoveryThread(1);
                // Stored before the try so the finally block can stop the listener even when the
                // socket setup below fails.
                this.peer = listener;
                listener.start();
                DatagramSocket datagramSocket = null;
                try {
                    WifiManager AppContext_WifiManager = (WifiManager) AndroidUtils.appContext.getSystemService(Context.WIFI_SERVICE);
                    String message = FrontPage.getDiscoveryMessage();
                    // Binding the UDP port can fail, for example if it is already in use; the
                    // outer catch logs that and the finally block still stops the listener.
                    datagramSocket = new DatagramSocket(23123);
                    InetAddress globalBroadcast = null;
                    try {
                        // A failed lookup leaves this null, and then nothing is sent to the global
                        // broadcast address.
                        globalBroadcast = InetAddress.getByName("255.255.255.255");
                    } catch (Throwable ignored) {
                    }
                    // Directed broadcast address of the current Wi-Fi subnet
                    InetAddress ppp;
                    try {
                        DhcpInfo dhcpInfo = ((WifiManager) AndroidUtils.appContext.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
                        if (dhcpInfo == null) {
                            ppp = null;
                        } else {
                            int x = dhcpInfo.ipAddress;
                            int i = dhcpInfo.netmask;
                            // Keeps the network bits and sets every host bit to 1. The loop below
                            // writes the lowest byte first, so bytes 192,168,1,20 with mask
                            // 255,255,255,0 give 192,168,1,0 OR 0,0,0,255 = 192,168,1,255.
                            int j = x & i | (i ^ 0xFFFFFFFF);
                            byte[] i2 = new byte[4];
                            for (int k = 0; k < 4; k++) {
                                i2[k] = (byte) (j >> k * 8 & 0xFF);
                            }
                            ppp = InetAddress.getByAddress(i2);
                        }
                    } catch (Throwable ignored) {
                        ppp = null;
                    }
                    DatagramPacket subnetPacket;
                    if (ppp != null) {
                        // Each packet is built once, before the loop, and resent on every pass.
                        subnetPacket = new DatagramPacket(message.getBytes(), 0, message.length(), ppp, 23123);
                    } else {
                        subnetPacket = null;
                    }
                    DatagramPacket broadcastPacket;
                    if (globalBroadcast != null) {
                        broadcastPacket = new DatagramPacket(message.getBytes(), 0, message.length(), globalBroadcast, 23123);
                    } else {
                        broadcastPacket = null;
                    }
                    // Sending to a broadcast address needs the broadcast option enabled on the
                    // socket.
                    datagramSocket.setBroadcast(true);
                    // The sleep sits outside the inner try, so an interrupt ends the loop through
                    // the outer catch; send failures inside the inner try are logged and the loop
                    // goes on.
                    while (!this.running) {
                        Thread.sleep(5000L);
                        try {
                            if (FrontPage.getBooleanPref("syncPref", false)) {
                                WifiInfo wifiInfo = AppContext_WifiManager.getConnectionInfo();
                                // An IP address of 0 means Wi-Fi has no address, so that pass
                                // sends nothing.
                                if ((wifiInfo != null) && (wifiInfo.getIpAddress() != 0)) {
                                    if (!datagramSocket.isBound()) {
                                        datagramSocket = new DatagramSocket(23123);
                                    }
                                    if (subnetPacket != null) {
                                        datagramSocket.send(subnetPacket);
                                    }
                                    if (broadcastPacket != null) {
                                        datagramSocket.send(broadcastPacket);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                    }
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                } finally {
                    // Stop the listener and close its server socket to unblock accept()
                    DiscoveryThread discoveryThread = (DiscoveryThread) this.peer;
                    if (discoveryThread != null) {
                        // Set before the close so that, once the blocked accept() throws, the
                        // listener's loops see the flag and exit instead of rebinding.
                        discoveryThread.running = true;
                        try {
                            ((ServerSocket) discoveryThread.peer).close();
                        } catch (Throwable ignored) {
                        }
                        discoveryThread.peer = null;
                    }
                    if (datagramSocket != null) {
                        try {
                            datagramSocket.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return;
            }
            default: {
                // Holds only the most recently started client, so the finally block closes just
                // that client's socket.
                SyncClientThread client = null;
                ServerSocket serverSocket = null;
                try {
                    // Each pass waits 1 second, closes any earlier server socket to free the port,
                    // and binds a new one; a pass ends when the stop flag is seen or an exception
                    // escapes the accept loop.
                    while (!this.running) {
                        try {
                            Thread.sleep(1000L);
                            if (serverSocket != null) {
                                try {
                                    serverSocket.close();
                                } catch (Throwable ignored) {
                                }
                            }
                            // Backlog of 10; when getWifiAddress returns null the socket binds on
                            // all local addresses.
                            serverSocket = new ServerSocket(23123, 10, getWifiAddress());
                            // Published so the kind 0 thread can close it and unblock accept().
                            this.peer = serverSocket;
                            accepting:
                            while (true) {
                                // Wait until sync is enabled
                                while (true) {
                                    // Leaves both inner loops at once; the outer loop then sees
                                    // the flag and ends.
                                    if (this.running) {
                                        break accepting;
                                    }
                                    // While the preference is off, the flag and the preference are
                                    // checked about every 9 seconds (2 + 7).
                                    Thread.sleep(2000L);
                                    if (FrontPage.getBooleanPref("syncPref", false)) {
                                        break;
                                    }
                                    Thread.sleep(7000L);
                                }
                                try {
                                    // Blocks until a client connects; closing the socket from the
                                    // other thread makes this throw an IOException, which is
                                    // caught below and leads back to the stop-flag check.
                                    Socket clientSocket = serverSocket.accept();
                                    // The preference may have been turned off while accept() was
                                    // blocked, so the new connection is closed unread.
                                    if (!FrontPage.getBooleanPref("syncPref", false)) {
                                        clientSocket.close();
                                    } else {
                                        try {
                                            clientSocket.setTcpNoDelay(false);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                        try {
                                            clientSocket.setKeepAlive(true);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                        client = new SyncClientThread(clientSocket, this);
                                        client.start();
                                    }
                                    // Waits 2 seconds after each connection before the next
                                    // accept().
                                    Thread.sleep(2000L);
                                } catch (IOException e) {
                                    // Failed connections are skipped silently
                                } catch (Throwable t) {
                                    ErrorReporter.logThrowable(t);
                                }
                            }
                        } catch (IOException e) {
                            // Retried on the next pass
                        } catch (Throwable t) {
                            // Interrupts during the sleeps above land here as well; they are
                            // logged and the outer loop rebinds.
                            ErrorReporter.logThrowable(t);
                        }
                    }
                } finally {
                    if (client != null) {
                        try {
                            Socket clientSocket = client.socket;
                            if (clientSocket != null) {
                                clientSocket.close();
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    if (serverSocket != null) {
                        try {
                            serverSocket.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Turns the int from WifiInfo into an InetAddress and returns null on any failure, such as
     * missing connection info. On a little-endian device the bytes are reversed so the first octet
     * becomes the high byte, because BigInteger.toByteArray is big-endian, and bytes 192,168,1,20
     * then come out in that order. An address of 0 yields a one-byte array, which getByAddress
     * rejects, so null is returned.
     */
    public static final InetAddress getWifiAddress() {
        InetAddress address;
        try {
            WifiManager AppContext_WifiManager = (WifiManager) AndroidUtils.appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = AppContext_WifiManager.getConnectionInfo();
            int j = info.getIpAddress();
            ByteOrder k = ByteOrder.nativeOrder();
            ByteOrder invocationOrder = ByteOrder.LITTLE_ENDIAN;
            if (k.equals(invocationOrder))
                j = Integer.reverseBytes(j);
            byte[] arrayOfBytes = BigInteger.valueOf(j).toByteArray();
            try {
                address = InetAddress.getByAddress(arrayOfBytes);
            } catch (UnknownHostException e) {
                address = null;
            }
        } catch (Throwable t) {
            address = null;
        }
        return address;
    }
}
