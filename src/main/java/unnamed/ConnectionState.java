package unnamed;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

/**
 * The session with the OBD-II adapter: opens the link over the transport preference
 * "connection" chooses (Bluetooth, WiFi, USB or a TTY device), sends the adapter's start
 * commands, then polls the requested PIDs. A StreamReaderThread gathers the adapter's reply
 * lines, which are read with readLines, and a ResponseParser decodes them into values. Holds the
 * adapter's and ECU's details (protocol, ECU header, VIN, supported PIDs) and the error counts.
 */
public final class ConnectionState {

    /** Locale for lower-casing adapter replies. */
    public static final Locale LOCALE = Locale.US;
    /** Adapter commands sent after a reset, in order. */
    public static final String[] INIT_COMMANDS = new String[] {"ATZ", "ATE0", "ATM0", "ATL0", "ATS1", "ATH0", "ATAT1", "ATSP0"};
    /** The lines of the last reply ResponseParser read. */
    public static String[] lastLines = new String[0];
    /** Names of the variables a PID formula may use for the reply bytes. */
    public static final String[] variableNames = new String[] {"A", "B", "C", "D", "E", "F", "G", "H"};
    public static final String[] PROTOCOL_NAMES = new String[] {"Automatic", "SAE J1850 PWM (41.6Kbaud)",
            "SAE J1850 VPW (10.4Kbaud)", "ISO 9141-2 (5 baud init)", "ISO 14230-4 KWP (5 baud init)",
            "ISO 14230-4 KWP (fast init)", "ISO 15765-4 CAN (11 bit ID, 500 Kbaud)",
            "ISO 15765-4 CAN (29 bit ID, 500 Kbaud)", "ISO 15765-4 CAN (11 bit ID, 250 Kbaud)",
            "ISO 15765-4 CAN (29 bit ID, 250 Kbaud)", "SAE J1939 CAN (29 bit ID, 250* Kbaud)",
            "USER1 CAN (11* bit ID, 125* Kbaud)", "USER2 CAN (11* bit ID, 50* Kbaud)"};

    /** Keep-alive settings read by KeepAliveTask. */
    public static final class Config {
        public boolean keepAlive;
        public long pollUntil;
    }

    // ---- the link ----
    public CompatHelper logger;
    public final Object ioLock = new Object();
    public final Object lock = new Object();
    public Socket tcpSocket;
    public Connection link;
    /** The link's input stream, handed to the keep-alive monitor while a read is armed. */
    public InputStream socket;
    public OutputStream output;
    public StreamReaderThread reader;
    public ResponseParser parser;
    public KeepAliveTask monitor;
    public Timer monitorTimer;
    /** The thread opening the link; connecting stays set until it has finished. */
    public ConnectThread connectThread;
    public Thread pollThread;
    public final Config config = new Config();
    public final ReplyHandler replyHandler;
    public FaultCodeClearer clearer;
    /** Name of the adapter device or host. */
    public String device = "";
    /** Transport in use: 0 Bluetooth, 1 WiFi, 2 USB, 3 TTY. */
    public int connectionMode;
    /** Fault-code reads in the last clear pass. */
    public int faultCount;
    /** Held while a sequence of commands must not be interleaved with others. */
    public final Object commandQueue = new Object();

    // ---- state ----
    /** 0 idle, 5 a command is being sent, 19 connecting. */
    public int state;
    public int queryState;
    public int statusCode;
    public volatile boolean closed;
    public volatile boolean closing;
    public volatile boolean shuttingDown;
    public volatile boolean stopping;
    public boolean started;
    public boolean connected;
    public boolean connectionLost;
    public boolean rawMode;
    public boolean initialized;
    public boolean echoDisabled;
    public boolean suspended;
    public boolean suspended2;
    public boolean writeBlocked;
    public boolean noPoll;
    public boolean reinitPending;
    public boolean needsWakeup;
    public boolean hasWarning;
    public boolean noPidWarningShown;
    public boolean waitingForReply;
    public boolean pluginRequestActive;
    public boolean rawCommsEnabled;
    public boolean tokenEnabled;
    public boolean secure;
    public String lockOwner;
    public Object pendingResponse;
    public Object pendingRequest;
    public long lastConnectTime;
    public long timeoutMargin;
    public long lastReplyTime;
    /** Keep-alive retries since the last reply; more than 5 shows the link as failing. */
    public int retryCount;
    public int errorCount;
    public int failureCount;
    public int initAttempts;
    /** Connects begun, so that only the last one to fail is tried again. */
    public int connectAttempts;
    public int primaryErrorCount;
    public int secondaryErrorCount;
    public int busErrorCount;
    public int canErrorCount;
    public int commsErrors;
    public int commsTimeouts;
    public int mode;
    public int headerMode;
    /** The last command sent and the reply to it, for crash reports. */
    public static String lastCommand = "";
    public static String[] lastResponse = new String[0];
    public String lastMessage = "";
    public String lastError = "";
    public String serverUrl = "";
    public String token;
    public long tokenTime;
    public final Vector queue = new Vector();
    public final Vector pendingFrames = new Vector();
    /** Values a reply carried besides the one asked for, by key. */
    public final Map<String, Object> extraValues = new ConcurrentHashMap<>();
    /** Matches reply lines that are all hex digits (lower case, no spaces). */
    public final Matcher lineMatcher = Pattern.compile("[0-9a-f]+").matcher("");

    // ---- adapter and ECU ----
    /** The adapter's description (AT@1) and its identity (ATZ), e.g. "ELM327 v1.5". */
    public String adapterName = "";
    public String adapterVersion = "";
    public String adapterType = "";
    public int deviceHash;
    public double voltage;
    /** OBD protocol number as the adapter reports it (ATDPN), 0 for automatic. */
    public int protocol;
    public int protocolState;
    public int protocolType;
    public int lastProtocol;
    public boolean obdProtocol = true;
    public boolean extended;
    public boolean multiLine;
    public boolean multiLineEnabled = true;
    public boolean headersOn;
    public boolean headerPending;
    public String headerPrefix = "41";
    public int adaptiveTiming = 1;
    public int fastRate;
    public boolean fastRateEnabled;
    public boolean canMonitorMode;
    public String ecuId;
    public int ecuAddress;
    public int ecuIndex;
    public String ecuFilter;
    public boolean ecuFiltering;
    public String vin = "";
    public String calibrationId = "";
    public int manufacturerIndex;
    public String modelName = "";
    public int obdFlags;
    public String evalContext = "";
    /** Readings a second while polling: the last second, the average and the most. */
    public double currentValue;
    public double avgValue;
    public double maxValue;
    public int otherFaults;
    /** Header of the ECU that answers, as text. */
    public String ecu = "";
    /** Supported-PID bitmaps by mode and ECU: key "mode:base". */
    public final Map<String, Boolean> supportedPids = new ConcurrentHashMap<>();
    public final Map<String, Boolean> flags = new HashMap<>();

    public ConnectionState() {
        logger = AppState.logger != null ? AppState.logger : new CompatHelper();
        monitor = new KeepAliveTask(this);
        replyHandler = new ReplyHandler(this);
        clearer = new FaultCodeClearer(this);
        statusCode = -1;
    }

    // ---- opening and closing the link ----

    /** The thread that opens the link and starts polling. */
    public static final class ConnectThread extends Thread {
        public final ConnectionState connection;
        public volatile boolean connecting = true;

        public ConnectThread(ConnectionState connection) {
            super("OBD connect");
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                connect(connection);
            } finally {
                connecting = false;
            }
        }
    }

    /** Starts the connection on its own thread. */
    public final void start() {
        started = true;
        connectThread = new ConnectThread(this);
        connectThread.start();
    }

    public final boolean isStarted() {
        return started;
    }

    /** Connects again on this thread: closes the link and opens it. */
    public final void connect() {
        connect(this);
    }

    public final void reconnect() {
        closeStreams();
        closed = false;
        start();
    }

    /**
     * Opens the link, starts the reader and keep-alive, sends the start commands and reads the
     * adapter's identity and the supported PIDs. Errors are logged and leave the link down; the
     * connect is then tried again after a pause, as handleTimeout restarts, while the connection
     * is not closed and no other connect has begun.
     */
    public static void connect(ConnectionState st) {
        int attempt = ++st.connectAttempts;
        st.state = 19;
        st.closed = false;
        st.stopping = false;
        try {
            st.openLink();
            st.restartStreams();
            st.initAdapter();
            st.pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    st.pollLoop();
                }
            }, "OBD poll");
            st.pollThread.setDaemon(true);
            st.pollThread.start();
        } catch (Throwable t) {
            st.lastError = String.valueOf(t.getMessage());
            st.logger.logException(t);
            st.connected = false;
            st.closeStreams();
        }
        st.state = 0;
        if (!st.connected) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            if (!st.closed && !st.connected && attempt == st.connectAttempts) st.start();
        }
    }

    /** The transport the preference "connection" names. */
    public final String getTransport() {
        SharedPreferences prefs = AppState.preferences;
        return prefs == null ? "Bluetooth" : prefs.getString("connection", "Bluetooth");
    }

    /**
     * Opens the adapter's streams: WiFi is a TCP socket to preferences "ip" and "portb", a TTY
     * entry opens the device file it names, Bluetooth the device of the vehicle profile or of
     * preference "bluetoothAddress" through the Bluetooth stack its address calls for, and USB the
     * port of the USB serial device's driver.
     */
    public final void openLink() throws IOException {
        String transport = getTransport();
        SharedPreferences prefs = AppState.preferences;
        if (transport.equals("WiFi")) {
            String host = prefs == null ? "192.168.0.10" : prefs.getString("ip", "192.168.0.10");
            int port = Integer.parseInt((prefs == null ? "35000" : prefs.getString("portb", "35000")).trim());
            logger.addLogLine("Connecting to " + host + ":" + port);
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host.trim(), port), 10000);
            s.setTcpNoDelay(true);
            tcpSocket = s;
            connectionMode = 1;
            device = host + ":" + port;
            socket = s.getInputStream();
            output = s.getOutputStream();
        } else if (transport.startsWith("TTY")) {
            String dev = transport.substring(transport.indexOf('(') + 1, transport.indexOf(')'));
            logger.addLogLine("Opening " + dev);
            connectionMode = 3;
            device = dev;
            socket = new FileInputStream(dev);
            output = new FileOutputStream(dev);
        } else if (transport.equals("Bluetooth")) {
            // A vehicle profile with its own adapter address picks the adapter.
            VehicleProfile vehicle = AppState.vehicleProfile;
            String address = vehicle != null && !vehicle.bluetoothAddress.equals("00:00:00:00:00:00")
                    ? vehicle.bluetoothAddress : prefs == null ? "" : prefs.getString("bluetoothAddress", "");
            // Settings' device chooser marks a BLE serial adapter "BLE:" and a BLE central one "CNT:".
            BluetoothAdapterApi api = AdapterManager.getAdapter(address.startsWith("BLE:") ? "ble" : address.startsWith("CNT:") ? "cnt" : "obd");
            if (api == null || !api.isEnabled()) throw new IOException("Bluetooth is not available");
            connectionMode = 0;
            device = address;
            link = api.connect(address, "");
            if (link == null) throw new IOException("Unable to connect to " + address);
            socket = link.getInputStream();
            output = link.getOutputStream();
        } else {
            // "Wired (USB)" or "USB": the serial driver of the device chosen in Settings (preference
            // "usbDeviceId", vendor:product), else the first that the usb-serial prober finds.
            UsbManager manager = AppState.usbHost == null ? null : (UsbManager) AppState.usbHost.usbManager;
            String id = prefs == null ? "" : prefs.getString("usbDeviceId", "");
            UsbSerialDriver driver = null;
            for (UsbSerialDriver found : manager == null ? new ArrayList<UsbSerialDriver>() : UsbSerialProber.getDefaultProber().findAllDrivers(manager)) {
                if (driver == null || id.equals(found.getDevice().getVendorId() + ":" + found.getDevice().getProductId())) driver = found;
            }
            if (driver == null) throw new IOException("No USB serial device");
            UsbDeviceConnection usb = manager.openDevice(driver.getDevice());
            if (usb == null) throw new IOException("Unable to open " + driver.getDevice().getDeviceName());
            final UsbSerialPort port = driver.getPorts().get(0);
            port.open(usb);
            try {
                // Settings' "Baud Rate"; automatic (-1) is the ELM327's usual 38400.
                int baud = Integer.parseInt(prefs == null ? "-1" : prefs.getString("baudRatePref", "-1"));
                port.setParameters(baud > 0 ? baud : 38400, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            } catch (IOException | RuntimeException e) {
                try {
                    port.close();
                } catch (IOException ignored) {
                }
                usb.close();
                throw e;
            }
            AppState.usbDriver = driver;
            connectionMode = 2;
            device = driver.getDevice().getDeviceName();
            socket = new InputStream() {
                // usb-serial-for-android loses what does not fit the read buffer: whole packets are
                // read, and their bytes handed out one at a time.
                final byte[] packet = new byte[port.getReadEndpoint().getMaxPacketSize()];
                int next;
                int end;

                @Override
                public int read() throws IOException {
                    if (next == end) {
                        next = 0;
                        end = Math.max(0, port.read(packet, 100));
                        if (end == 0) return -1;
                    }
                    return packet[next++] & 255;
                }

                @Override
                public void close() throws IOException {
                    port.close();
                }
            };
            output = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    port.write(new byte[] {(byte) b}, 1000);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    port.write(Arrays.copyOfRange(b, off, off + len), 1000);
                }
            };
        }
        connected = true;
        lastConnectTime = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Starts a new reader on the link's input, and the response parser and keep-alive. After
     * closeStreams the link is opened again first (unless the connection is closed).
     */
    public final void restartStreams() {
        if (closed) return;
        if (socket == null) {
            try {
                openLink();
            } catch (IOException e) {
                lastError = String.valueOf(e.getMessage());
                logger.logException(e);
                return;
            }
        }
        reader = new StreamReaderThread(this, socket);
        reader.start();
        parser = new ResponseParser(this, socket, output);
        if (monitorTimer == null) {
            monitorTimer = new Timer("keepalive", true);
            // A timer task runs on one timer only: after close a new keep-alive takes its place.
            monitor = new KeepAliveTask(this);
            monitorTimer.schedule(monitor, 1000, 1000);
        }
    }

    public final void closeStreams() {
        connected = false;
        if (reader != null) reader.stopped = true;
        try {
            if (tcpSocket != null) tcpSocket.close();
        } catch (IOException e) {
        }
        try {
            if (link != null) link.close();
        } catch (Throwable e) {
        }
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        try {
            if (output != null) output.close();
        } catch (IOException e) {
        }
        tcpSocket = null;
        link = null;
        socket = null;
        output = null;
    }

    public final void close() {
        closed = true;
        stopping = true;
        if (monitorTimer != null) monitorTimer.cancel();
        monitorTimer = null;
        closeStreams();
    }

    /** Sends the start commands and reads identity, protocol and the supported PIDs. */
    public final void initAdapter() throws IOException {
        String[] id = sendCommand("ATZ\r");
        for (String line : id == null ? new String[0] : id) {
            if (line.toUpperCase(LOCALE).contains("ELM")) adapterVersion = line;
        }
        VehicleProfile vehicle = AppState.vehicleProfile;
        for (int i = 1; i < INIT_COMMANDS.length; i++) {
            String command = INIT_COMMANDS[i];
            if (command.startsWith("ATAT")) {
                adaptiveTiming = isAdaptiveTimingFixed() ? 0 : 1;
                command = "ATAT" + adaptiveTiming;
            } else if (command.equals("ATSP0") && vehicle != null && vehicle.preferredProtocol > 0) {
                // The vehicle profile's protocol, instead of the adapter's search.
                command = "ATSP" + Integer.toHexString(vehicle.preferredProtocol).toUpperCase(LOCALE);
            }
            sendCommand(command + "\r");
        }
        // The vehicle profile's own start commands, one a line.
        if (vehicle != null) {
            for (String line : vehicle.getCustomInit().split("\n")) {
                if (line.trim().length() > 0) sendCommand(line.trim() + "\r");
            }
        }
        echoDisabled = true;
        String[] desc = sendCommand("AT@1\r");
        if (desc != null && desc.length > 0) adapterName = desc[0];
        // What the speed test names: the adapter's identity and the link, e.g. "ELM327 v1.5 WiFi".
        adapterType = (adapterVersion + " " + getTransport()).trim();
        String[] rv = sendCommand("ATRV\r");
        if (rv != null && rv.length > 0) {
            try {
                voltage = Double.parseDouble(rv[0].replace("V", "").trim());
                AppState.setPidValue(16716344, voltage);
            } catch (NumberFormatException e) {
            }
        }
        for (int base = 0; base < 0xe0; base += 0x20) {
            String[] lines = sendCommand(String.format(LOCALE, "01%02X\r", base));
            boolean more = false;
            for (String line : lines == null ? new String[0] : lines) {
                String c = line.replace(" ", "").toLowerCase(LOCALE);
                int at = c.indexOf("41" + String.format(LOCALE, "%02x", base));
                if (at >= 0 && c.length() >= at + 12) {
                    registerSupportedPids(base, c.substring(at + 4, at + 12), 0, "");
                    more = isPidSupported(base + 0x20, 0);
                }
            }
            if (!more) break;
        }
        // The vehicle's VIN and calibration ID (mode 09 PIDs 02 and 04), which the ResponseParser
        // decodes and stores.
        parser.parseEcuResponse(null, sendCommand("0902\r"), -1);
        parser.parseEcuResponse(null, sendCommand("0904\r"), -1);
        String[] dp = sendCommand("ATDPN\r");
        if (dp != null && dp.length > 0) {
            // "A6": automatic search found protocol 6.
            String p = dp[0].trim();
            if (p.length() > 1 && p.startsWith("A")) p = p.substring(1);
            try {
                protocol = Integer.parseInt(p, 16);
            } catch (NumberFormatException e) {
            }
        }
        // Which ECU answers: the ResponseParser reads the header of a 0100 reply with headers on
        // and turns them off again for a single ECU.
        sendCommand("ATH1\r");
        parser.ecuCheckPending = true;
        parser.parseEcuResponse(null, sendCommand("0100\r"), -1);
        parser.ecuCheckPending = false;
        ecu = ecuId != null ? ecuId : parser.lastHeader != null ? parser.lastHeader : "";
        initialized = true;
        logger.addLogLine("Adapter ready: " + adapterVersion + " protocol " + getProtocolName(protocol));
    }

    // ---- sending and reading ----

    /** Sends a command and returns the adapter's reply lines; IOException when the link fails. */
    public final String[] sendCommand(String command) throws IOException {
        lastCommand = command;
        String[] lines = (String[]) new SendCommandTask(this, command, null).call();
        if (lines == null) throw new IOException("No reply to " + command.trim());
        return lines;
    }

    /**
     * Sends a command to the ECU whose header prompt names (none: the current one), returning the
     * reply lines, none when the link fails.
     */
    public final String[] sendCommand(String prompt, String command) {
        lastCommand = command;
        String[] lines = (String[]) new SendCommandTask(this, command, prompt).call();
        return lines == null ? new String[0] : lines;
    }

    /** Writes a command to a stream without waiting for the reply, and waits delay ms. */
    public final void sendCommand(OutputStream out, String command, int delay) throws IOException {
        lastCommand = command;
        logger.logLine(command, true);
        out.write(command.getBytes());
        out.flush();
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
    }

    /** Sends a command for a script (test) and returns the reply lines, none when the link fails. */
    public final String[] sendCommandGetResponse(String command, String prompt) {
        return sendCommand(prompt, command);
    }


    /**
     * Sets the adapter's reply timeout (ATST, in units of 4 ms, at most FF) for a timeout in ms;
     * false when the adapter refused it.
     */
    public final boolean applyTimeoutSetting(int timeoutMs) throws IOException {
        int units = Math.max(1, Math.min(255, timeoutMs / 4));
        String[] r = sendCommand(String.format(LOCALE, "ATST%02X\r", units));
        return r != null && r.length > 0 && r[r.length - 1].toUpperCase(LOCALE).contains("OK");
    }

    /**
     * Sends a command and waits for its reply, up to waitMs after the command timeout; with
     * discard set the reply is dropped (it only wakes the ECU).
     */
    public final String[] sendAndWait(int timeout, String command, long waitMs, boolean discard) throws IOException {
        lastCommand = command;
        String[] r = sendCommand(command);
        if (r != null && r.length == 0) {
            try {
                r = readLines((int) waitMs);
            } catch (IOException e) {
                r = null;
            }
        }
        return discard ? null : r;
    }

    /** Writes a prefix command before a command (the ECU header it goes to). */
    public final void sendPrefix(String prefix, String prompt) throws IOException {
        if (prefix == null || output == null) return;
        output.write((prefix + "\r").getBytes());
        output.flush();
        readLines(-1);
    }

    /**
     * The header command for the requester a prompt names (a module such as "ABS"), null when no
     * header is configured for it.
     */
    public final String prefixOf(String prompt) {
        String header = getEcuHeader(prompt);
        return header.length() == 0 ? null : "ATSH" + header;
    }

    /**
     * Waits for the next complete reply of the reader and returns its lines, after timeout ms
     * (-1: the command timeout) an empty array. Throws when the reader has stopped.
     */
    public final String[] readLines(int timeout) throws IOException {
        StreamReaderThread r = reader;
        if (r == null) throw new IOException("Not connected");
        long limit = timeout < 0 ? getCommandTimeout(this) : timeout;
        long end = System.currentTimeMillis() + limit;
        waitingForReply = true;
        try {
            synchronized (r.replyLock) {
                while (r.completedReplies.size() == 0) {
                    if (r.stopped) throw new IOException("Stream ended: " + r.errorMessage);
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        errorCount++;
                        statusCode = 1;
                        lastMessage = "No reply to " + lastCommand.trim();
                        return new String[0];
                    }
                    try {
                        r.replyLock.wait(Math.min(left, 100));
                    } catch (InterruptedException e) {
                        return new String[0];
                    }
                }
            }
            String[] lines;
            synchronized (r.completedReplies) {
                lines = (String[]) r.completedReplies.remove(0);
            }
            lastResponse = lines;
            statusCode = 0;
            retryCount = 0;
            if (lines.length > 0) lastMessage = lines[lines.length - 1];
            lastReplyTime = System.currentTimeMillis();
            return lines;
        } finally {
            waitingForReply = false;
        }
    }

    public final String[] readLines() throws IOException {
        return readLines(-1);
    }

    public final boolean isWaitingForReply() {
        return waitingForReply;
    }

    public static void forceTimeout(ConnectionState st) {
        st.commsTimeouts++;
    }

    /**
     * Called by the keep-alive when a read has waited too long. While a reply is awaited the
     * adapter has stopped answering, so the link is opened again; an idle link is left alone.
     */
    public final void handleTimeout() {
        if (!waitingForReply || closed) return;
        commsTimeouts++;
        logger.addLogLine("Adapter timed out");
        closeStreams();
        start();
    }

    // ---- polling ----

    /** Asks the ECU for a mode 01 PID now; true when its value came back. */
    public final boolean requestPid(int pid) {
        return requestPid(pid, 0);
    }

    /**
     * Asks the ECU for a mode 01 PID now; the ResponseParser stores the value under the PID
     * number. True when a value came back.
     */
    public final boolean requestPid(int pid, int ecu) {
        if (!isConnected() || pid <= 0 || pid >= 0x100 || !isPidSupported(pid, ecu)) return false;
        // Storing the value takes the PID off the pending list.
        AppState.pendingPids.add(pid);
        try {
            poll(null, pid);
        } catch (IOException e) {
            logger.logException(e);
        }
        return !AppState.pendingPids.remove(pid);
    }

    /**
     * Polls until the link closes: each enabled mode 01 PID the ECU supports and each PID asked
     * for by number or read in the last seconds (AppState.isActive), then the battery voltage
     * every 5 seconds. Paused while polling is stopped or a script or plugin holds the link.
     */
    public final void pollLoop() {
        long lastVoltage = 0;
        long second = System.currentTimeMillis();
        int reads = 0;
        int seconds = 0;
        double total = 0;
        while (!closed && !stopping && isConnected()) {
            try {
                if (noPoll || lockOwner != null) {
                    Thread.sleep(100);
                    continue;
                }
                boolean sent = false;
                for (PID p : AppState.getPids(false)) {
                    if (closed || noPoll) break;
                    if (p.enabled && p.mode == 1 && p.pid > 0 && p.pid < 0x100 && p.pid % 0x20 != 0 && isPidSupported(p.pid, 0)) {
                        poll(p, p.pid);
                        sent = true;
                        reads++;
                    } else if (p.enabled && p.getClass() == PID.class && p.mode != 1 && p.pid >= 0x100
                            && (p.getNormalizedId() < 0xF00000 || p.pid == 2147483646) && System.currentTimeMillis() - p.lastRequest >= p.timestamp) {
                        pollCustom(p);
                        sent = true;
                        reads++;
                    }
                }
                // The fuel and air status displays read byte A of 01 03 and 01 12 under 0xFF122B and
                // 0xFF122C: while they do, those PIDs are wanted as if read themselves.
                if (AppState.isActive(0xff122b)) AppState.readTimes.put(0x03, System.currentTimeMillis());
                if (AppState.isActive(0xff122c)) AppState.readTimes.put(0x12, System.currentTimeMillis());
                // PIDs asked for by number, and sensors read in the last seconds (by a plugin, a
                // script...) that no enabled PID above polls.
                Set<Integer> wanted = new HashSet<>(AppState.readTimes.keySet());
                synchronized (AppState.pendingPids) {
                    wanted.addAll(AppState.pendingPids);
                }
                for (Integer id : wanted) {
                    if (closed || noPoll) break;
                    if (id <= 0 || id >= 0x100 || !isPidSupported(id, 0)) continue;
                    PID own = AppState.findPid(id);
                    if (AppState.pendingPids.contains(id) || (own == null || !own.enabled) && AppState.isActive(id)) {
                        poll(null, id);
                        sent = true;
                        reads++;
                    }
                }
                long now = System.currentTimeMillis();
                if (now - lastVoltage > 5000) {
                    lastVoltage = now;
                    synchronized (ioLock) {
                        write("ATRV");
                        parser.handleCommandResponse("ATRV");
                    }
                }
                if (!sent) Thread.sleep(200);
                // Readings a second: now, the most seen and the average since the link opened.
                if (now - second >= 1000) {
                    currentValue = reads * 1000.0 / (now - second);
                    maxValue = Math.max(maxValue, currentValue);
                    total += currentValue;
                    avgValue = total / ++seconds;
                    second = now;
                    reads = 0;
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                if (!closed) logger.logException(t);
            }
        }
    }

    /** Requests a mode 01 PID and has the ResponseParser read and decode the reply. */
    public final void poll(PID pid, int number) throws IOException {
        synchronized (ioLock) {
            write(String.format(LOCALE, "01%02X", number));
            parser.parseEcuResponse(pid, null, pid == null ? number : -1);
        }
    }

    /**
     * Requests a custom PID (its number in hex, or the request kept in modifier when longer than
     * 6 characters) after its header (formula) if it has one, and has the ResponseParser apply
     * its equation; PIDs numbered 0xE00000 to 0xEFFFFF are computed from the equation alone.
     */
    public final void pollCustom(PID pid) throws IOException {
        synchronized (ioLock) {
            pid.lastRequest = System.currentTimeMillis();
            if (pid.getNormalizedId() < 0xE00000 || pid.getNormalizedId() > 0xEFFFFF) {
                // A blank header or "Auto" leaves the adapter's header as it is.
                if (pid.getFormula() != null && pid.getFormula().length() > 0 && !pid.getFormula().equalsIgnoreCase("Auto")) {
                    sendPrefix("ATSH" + pid.getFormula(), null);
                }
                write((pid.pid == 2147483646 || pid.modifier.length() > 6 ? pid.modifier : DialogUtils.toHex(pid.pid)).toUpperCase(LOCALE));
            }
            parser.parseEcuResponse(pid, null, -1);
        }
    }

    /** Writes a command and the carriage return that ends it. */
    public final void write(String command) throws IOException {
        lastCommand = command;
        logger.logLine(command, true);
        output.write((command + "\r").getBytes());
        output.flush();
    }

    /** Drops the PIDs a screen asked for, so the poller stops fetching them; enabled PIDs go on. */
    public final void stopPolling() {
        AppState.pendingPids.clear();
    }

    /** Empties the request queues of the current connection so polling starts afresh. */
    public static void clearPollState() {
        ConnectionState st = AppState.connection;
        if (st == null) return;
        st.queue.clear();
        st.pendingFrames.clear();
        st.noPoll = false;
    }

    public final void resetState() {
        StreamReaderThread r = reader;
        if (r != null) {
            synchronized (r.completedReplies) {
                r.completedReplies.clear();
            }
        }
        pendingResponse = null;
    }

    public final void prepareDiagnostic() throws IOException {
        sendCommand("ATH1\r");
    }

    /**
     * Reads fault codes of a mode (3 stored, 7 pending, 0x0A permanent) and returns them ("P0301"),
     * none when the ECU gives none.
     */
    public final String[] requestDtcs(int mode) throws IOException {
        String[] lines = sendCommand(String.format(LOCALE, "%02X\r", mode));
        if (lines == null) throw new IOException("No reply to fault code request");
        StringBuilder sb = new StringBuilder();
        for (String l : lines) {
            String c = l.replace(" ", "").toUpperCase(LOCALE);
            int colon = c.indexOf(':');
            if (colon >= 0 && colon < 2) c = c.substring(colon + 1);
            if (c.matches("[0-9A-F]+") && !(c.length() == 3 && sb.length() == 0)) sb.append(c);
        }
        FaultCodeParser codes = new FaultCodeParser();
        codes.parseFaultCodes(sb.toString(), 1, false);
        return codes.getFaultCodes();
    }

    /**
     * Takes the link for one user (a script or plugin): 0 when it has it, -2 while another user
     * holds it.
     */
    public final synchronized int requestLock(String owner) {
        if (lockOwner != null && !lockOwner.equals(owner)) return -2;
        lockOwner = owner;
        return 0;
    }

    /** Gives the link back; force takes it from whoever holds it. */
    public final synchronized boolean releaseLock(String owner, boolean force) {
        if (lockOwner == null || lockOwner.equals(owner) || force) {
            lockOwner = null;
            return true;
        }
        return false;
    }

    public final boolean isLockAvailable() {
        return lockOwner == null;
    }

    // ---- state queries ----

    public final boolean isConnected() {
        return connected && !closed && reader != null && !reader.stopped;
    }

    /** True while the adapter is linked and its start commands have been answered. */
    public final boolean isActive() {
        return isConnected() && initialized;
    }

    /** True when the phone's Bluetooth is switched on. */
    public static boolean isAdapterOn() {
        try {
            android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    public final boolean isStalled() {
        return isConnected() && lastReplyTime != 0 && System.currentTimeMillis() - lastReplyTime > 15000;
    }

    public final boolean isEcuBusy() {
        return state == 5;
    }

    /** True while a Bluetooth GPS is linked besides the adapter. */
    public static boolean isSecondaryLink() {
        GpsTracker gps = AppState.gpsTracker;
        return gps != null && gps.externalGps && gps.streamOpen;
    }

    /** True while a desktop sync client is linked to the phone. */
    public static boolean isPhoneLinked() {
        return ClientThread.port != ClientThread.STATE_NONE;
    }

    /** True when the current connection runs over a Bluetooth link. */
    public static boolean hasBluetoothLink() {
        ConnectionState st = AppState.connection;
        return st != null && st.link != null;
    }

    /** Closes the Bluetooth link of the current connection. */
    public static void disconnectBluetooth() {
        ConnectionState st = AppState.connection;
        if (st != null && st.link != null) st.link.close();
    }

    /** Forgets the Bluetooth link of the current connection, so the next connect makes a new one. */
    public static void resetBluetoothState() {
        ConnectionState st = AppState.connection;
        if (st != null) st.link = null;
    }

    /** True when preference "autoTiming" turns the adapter's adaptive timing off (slow mode). */
    public static boolean isAdaptiveTimingFixed() {
        SharedPreferences prefs = AppState.preferences;
        return prefs != null && prefs.getBoolean("autoTiming", false);
    }

    public final String getAdapterName() {
        return adapterName;
    }

    public final int getConnectState() {
        return isConnected() ? (initialized ? 2 : 1) : 0;
    }

    /** Text for the status of the last reply: 0 a good reply, otherwise an error number. */
    public static String describeResponse(int code) {
        return code == 0 ? "OK" : "Error " + code;
    }

    public final void setLastProtocol(int p) {
        lastProtocol = p;
    }

    public final void setFlag(String name, boolean on) {
        flags.put(name, on);
    }

    /** 1 while the flag of that name is set, else 0. */
    public final int getFlagCount(String name) {
        Boolean on = flags.get(name);
        return on != null && on ? 1 : 0;
    }

    /** Header (ATSH) configured for a module ("ABS", "TCM"...), preference "header" + name; "" when none. */
    public final String getEcuHeader(String module) {
        SharedPreferences prefs = AppState.preferences;
        return prefs == null ? "" : prefs.getString("header" + module, "");
    }

    /** Sends one request of a fault-code scan; its reply goes to the reply handler. */
    public final void send(String command) throws IOException {
        replyHandler.send(command);
    }

    /** The intent action named: the text is handed back as it is. */
    public static String actionString(String action) {
        return action;
    }



    /** True when the adapter's bitmap of mode 01 PIDs has the PID (ECU 0: any ECU). */
    public final boolean isPidSupported(int pid, int ecu) {
        if (pid % 0x20 == 0 && pid < 0x100 && pid > 0) {
            Boolean b = supportedPids.get("1:" + pid);
            if (b != null) return b;
        }
        Boolean b = supportedPids.get("1:" + pid);
        return b != null && b;
    }

    /**
     * Records a supported-PID bitmap: bits is 8 hex digits, the top bit of the first byte PID
     * base+1, the last bit PID base+32.
     */
    public final void registerSupportedPids(int base, String bits, int ecuBase, String prefix) {
        long mask = Long.parseLong(bits.substring(0, 8), 16);
        for (int i = 0; i < 32; i++) {
            boolean on = (mask & (1L << (31 - i))) != 0;
            if (on) supportedPids.put("1:" + (base + i + 1), Boolean.TRUE);
        }
    }

    // ---- decoding ----

    /** The byte at index (two hex digits each) of a hex string, -1 when out of range. */
    public static int hexAt(String hex, int index) {
        if (hex == null || hex.length() < index * 2 + 2) return -1;
        try {
            return Integer.parseInt(hex.substring(index * 2, index * 2 + 2), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Evaluates a PID's equation (kept in shortName, see PIDEditor) over its reply data (hex
     * digits after the PID bytes); a PID without one gets its standard value. The last argument
     * is the PID's header (formula) or a caller's tag, not an equation.
     */
    public static Double computeValue(PID pid, String data, int lines, String line, int ecu, String header) {
        String formula = pid.getShortName();
        if (formula == null || formula.length() == 0) {
            if (data == null) return null;
            double v = standardValue(pid.pid & 0xff, data);
            return Double.isNaN(v) ? null : v;
        }
        return ExpressionEvaluator.evaluate(formula, data == null ? "" : data, pid);
    }

    /**
     * Value of a standard mode 01 PID from its data bytes, as SAE J1979 defines it; NaN for a
     * PID it has no formula for.
     */
    public final float evaluate(int pid, int lines, int ecuBase, String data, String context, boolean frame) {
        return (float) standardValue(pid, data);
    }

    public static double standardValue(int pid, String data) {
        int a = hexAt(data, 0);
        int b = hexAt(data, 1);
        if (a < 0) return Double.NaN;
        switch (pid) {
            case 0x04: case 0x11: case 0x2c: case 0x2e: case 0x2f: case 0x45: case 0x47: case 0x48: case 0x49:
            case 0x4a: case 0x4b: case 0x4c: case 0x52: case 0x5a: case 0x5b:
                return a * 100.0 / 255.0;
            case 0x05: case 0x0f: case 0x46: case 0x5c:
                return a - 40.0;
            case 0x06: case 0x07: case 0x08: case 0x09: case 0x2d:
                return (a - 128) * 100.0 / 128.0;
            case 0x0a:
                return a * 3.0;
            case 0x0b: case 0x0d: case 0x30: case 0x33:
                return a;
            case 0x0c:
                return b < 0 ? Double.NaN : (a * 256 + b) / 4.0;
            case 0x0e:
                return a / 2.0 - 64.0;
            case 0x10:
                return b < 0 ? Double.NaN : (a * 256 + b) / 100.0;
            case 0x14: case 0x15: case 0x16: case 0x17: case 0x18: case 0x19: case 0x1a: case 0x1b:
                // O2 sensor voltage (B is the sensor's short term fuel trim)
                return a / 200.0;
            case 0x1f: case 0x21: case 0x31: case 0x4d: case 0x4e: case 0x63:
                return b < 0 ? Double.NaN : a * 256 + b;
            case 0x22:
                return b < 0 ? Double.NaN : (a * 256 + b) * 0.079;
            case 0x23: case 0x59:
                return b < 0 ? Double.NaN : (a * 256 + b) * 10.0;
            case 0x24: case 0x25: case 0x26: case 0x27: case 0x28: case 0x29: case 0x2a: case 0x2b: case 0x44:
                // Equivalence ratio (lambda); PIDs 0x24-0x2B carry the sensor's voltage in C and D
                return b < 0 ? Double.NaN : (a * 256 + b) * 2.0 / 65536.0;
            case 0x32:
                // Evap system vapour pressure, signed, in Pa
                return b < 0 ? Double.NaN : (short) (a * 256 + b) / 4.0;
            case 0x34: case 0x35: case 0x36: case 0x37: case 0x38: case 0x39: case 0x3a: case 0x3b:
                // A and B are the equivalence ratio, C and D the sensor's current in mA
                return hexAt(data, 3) < 0 ? Double.NaN : (hexAt(data, 2) * 256 + hexAt(data, 3)) / 256.0 - 128.0;
            case 0x3c: case 0x3d: case 0x3e: case 0x3f:
                return b < 0 ? Double.NaN : (a * 256 + b) / 10.0 - 40.0;
            case 0x42:
                return b < 0 ? Double.NaN : (a * 256 + b) / 1000.0;
            case 0x43:
                return b < 0 ? Double.NaN : (a * 256 + b) * 100.0 / 255.0;
            case 0x53:
                return b < 0 ? Double.NaN : (a * 256 + b) / 200.0;
            case 0x5d:
                return b < 0 ? Double.NaN : (a * 256 + b) / 128.0 - 210.0;
            case 0x5e:
                return b < 0 ? Double.NaN : (a * 256 + b) / 20.0;
            case 0x61: case 0x62:
                return a - 125.0;
            default:
                return Double.NaN;
        }
    }

    /** Hex digits to characters, for a VIN or calibration ID; bytes 0 are left out. */
    public static String decodeId(String hex) {
        StringBuilder sb = new StringBuilder();
        String h = hex.replace(" ", "");
        for (int i = 0; i + 1 < h.length(); i += 2) {
            int c = Integer.parseInt(h.substring(i, i + 2), 16);
            if (c > 0) sb.append((char) c);
        }
        return sb.toString();
    }

    /** Hidden text is handed back as it is. */
    public static String unscramble(String text) {
        return text;
    }

    /** Hidden text is handed back as it is. */
    public static String decode(String text) {
        return text;
    }

    /** Hidden text is handed back as it is. */
    public static String decodeName(String text) {
        return text;
    }

    /** A PID name in the user's language. */
    public static String formatName(String name) {
        return Translator.translate(name);
    }

    /** Kind of adapter from its type code, for the benchmark screen. */
    public static String describeAdapter(String adapterType) {
        return adapterType == null || adapterType.length() == 0 ? "Unknown" : adapterType;
    }

    public static String normalizeName(String name) {
        return name == null ? "" : name.trim().toLowerCase(LOCALE);
    }

    /** Puts a test value, 1, in place of a token of a formula, to check the formula parses. */
    public static String substituteToken(String token, String formula) {
        return formula.replace(token, "1");
    }

    public static String getProtocolName(int p) {
        return p >= 0 && p < PROTOCOL_NAMES.length ? PROTOCOL_NAMES[p] : "Unknown (" + p + ")";
    }

    public static Locale getLocale() {
        return LOCALE;
    }

    /** True when Settings' "Faster communication" switch (preference "baudRate") is on. */
    public static boolean isFastRate() {
        return FrontPage.getBooleanPref("baudRate", false);
    }

    // ---- accessors used by ResponseParser ----

    public static CompatHelper getLogger(ConnectionState st) {
        return st.logger;
    }

    public static void setMode(int mode, ConnectionState st) {
        st.mode = mode;
    }

    public static String getEcuId(ConnectionState st) {
        return st.ecuId;
    }

    public static void setEcuIdState(ConnectionState st, String id) {
        st.ecuId = id;
    }

    public static void setEcuAddress(int address, ConnectionState st) {
        st.ecuAddress = address;
    }

    public static void setEcuFilterAddress(ConnectionState st, String filter) {
        st.ecuFilter = filter;
        st.ecuFiltering = filter != null;
    }

    public static boolean isEcuFiltering(ConnectionState st) {
        return st.ecuFiltering;
    }

    public static int getProtocol(ConnectionState st) {
        return st.protocol;
    }

    public static int getHeaderMode(ConnectionState st) {
        return st.headerMode;
    }

    public static int getCommandTimeout(ConnectionState st) {
        return 3000 + (int) st.timeoutMargin;
    }

    public static Map<String, Object> getExtraValues(ConnectionState st) {
        return st.extraValues;
    }

    public static Object getLock(ConnectionState st) {
        return st.lock;
    }

    public static Matcher getLineMatcher(ConnectionState st) {
        return st.lineMatcher;
    }

    public static String getModelName(ConnectionState st) {
        return st.modelName;
    }

    public static void setVin(ConnectionState st, String vin) {
        st.vin = vin;
    }

    public static void setCalibration(ConnectionState st, String cal) {
        st.calibrationId = cal;
    }

    /** A reply line was used: the failure count starts again. */
    public static void consumeLine(ConnectionState st) {
        st.failureCount = 0;
    }

    public static void flagDataError(ConnectionState st) {
        st.commsErrors++;
    }

    public static void refreshMode(ConnectionState st, boolean on) {
        st.mode = on ? 1 : 0;
    }

    public static void resetErrorCounts(ConnectionState st) {
        st.busErrorCount = 0;
        st.canErrorCount = 0;
        st.failureCount = 0;
    }

    public static void markDisconnected(ConnectionState st) {
        st.connected = false;
    }

    public static void onBusInitError(ConnectionState st) {
        st.busErrorCount++;
    }

    public static void onCanError(ConnectionState st) {
        st.canErrorCount++;
    }

    public static int getBusErrorCount(ConnectionState st) {
        return st.busErrorCount;
    }

    public static int getCanErrorCount(ConnectionState st) {
        return st.canErrorCount;
    }

    public static void onNoPidResponse(ConnectionState st) {
        st.failureCount++;
    }

    public static void onNoPidsSupported(ConnectionState st) {
        st.noPidWarningShown = true;
    }

    public static boolean isNoPidWarningShown(ConnectionState st) {
        return st.noPidWarningShown;
    }

    public static boolean isPingAllowed(ConnectionState st) {
        return !st.noPoll;
    }

    /** Resets the adapter and sends the start commands again. */
    public static void reinitAdapter(ConnectionState st) {
        try {
            st.initAdapter();
        } catch (IOException e) {
            st.logger.logException(e);
        }
    }

    /** The adapter answered UNABLE TO CONNECT: the link is closed and opened again. */
    public final void onUnableConnect(OutputStream out, boolean retry) {
        connected = false;
        if (retry) reconnect();
    }
}
