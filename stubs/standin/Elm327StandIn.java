// Stands in for an ELM327-style OBD-II adapter on Wi-Fi (the device is not rebuilt): a TCP
// server on this machine that answers the AT commands the app sends at start and the OBD-II
// requests it polls, from a small simulated vehicle.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Start with {@code java standin.Elm327StandIn PORT [DTC...]}, e.g. {@code 35000 P0301 P0420};
 * the fault codes given are stored (mode 03) and the first one is also pending (mode 07) and
 * in the freeze frame (mode 02) until mode 04 clears them; there are no permanent codes (0A).
 */
public final class Elm327StandIn {

    public final List<String> storedCodes = new ArrayList<>();
    public final List<String> pendingCodes = new ArrayList<>();
    public final long startTime = System.currentTimeMillis();
    /** Time of the last mode 04 clear: the codes given are set as the stand-in starts. */
    public long clearTime = startTime;
    public String vin = "1SIM0000000000042";

    public Elm327StandIn(List<String> codes) {
        storedCodes.addAll(codes);
        if (!codes.isEmpty()) pendingCodes.add(codes.get(0));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
        List<String> codes = new ArrayList<>();
        for (int i = 1; i < args.length; i++) codes.add(args[i].toUpperCase(Locale.US));
        ServerSocket server = new ServerSocket(port);
        System.out.println("ELM327 stand-in listening on port " + server.getLocalPort());
        new Elm327StandIn(codes).acceptLoop(server);
    }

    /** Starts a stand-in on a thread of its own (port 0: any free port); close the socket to stop it. */
    public static ServerSocket start(int port, List<String> codes) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Elm327StandIn vehicle = new Elm327StandIn(codes);
        Thread t = new Thread(() -> vehicle.acceptLoop(server), "elm327-stand-in");
        t.setDaemon(true);
        t.start();
        return server;
    }

    void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Settings of one client's adapter session. */
    static final class Session {
        boolean echo = true;
        boolean spaces = true;
        boolean headers = false;
        boolean linefeeds = false;
    }

    void serve(Socket client) {
        Session s = new Session();
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            StringBuilder cmd = new StringBuilder();
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\r' || b == '\n') {
                    if (b == '\n' && cmd.length() == 0) continue;
                    String line = cmd.toString();
                    cmd.setLength(0);
                    String eol = s.linefeeds ? "\r\n" : "\r";
                    StringBuilder reply = new StringBuilder();
                    if (s.echo) reply.append(line).append(eol);
                    for (String l : answer(s, line)) reply.append(l).append(eol);
                    reply.append(eol).append('>');
                    out.write(reply.toString().getBytes("US-ASCII"));
                    out.flush();
                } else if (b >= ' ') {
                    cmd.append((char) b);
                }
            }
        } catch (IOException e) {
            // client went away
        }
    }

    /** The reply lines to one command. */
    public List<String> answer(Session s, String raw) {
        String c = raw.replace(" ", "").toUpperCase(Locale.US);
        List<String> lines = new ArrayList<>();
        if (c.isEmpty()) return lines;
        if (c.startsWith("AT")) {
            String a = c.substring(2);
            if (a.equals("Z") || a.equals("WS")) {
                s.echo = true; s.spaces = true; s.headers = false;
                lines.add("ELM327 v1.5");
            } else if (a.equals("I")) {
                lines.add("ELM327 v1.5");
            } else if (a.equals("@1")) {
                lines.add("OBDII to RS232 Interpreter");
            } else if (a.equals("RV")) {
                lines.add(String.format(Locale.US, "%.1fV", 14.1 + 0.2 * Math.sin(seconds() / 7.0)));
            } else if (a.equals("DPN")) {
                lines.add("A6");
            } else if (a.equals("DP")) {
                lines.add("AUTO, ISO 15765-4 (CAN 11/500)");
            } else if (a.startsWith("E")) {
                s.echo = a.endsWith("1"); lines.add("OK");
            } else if (a.startsWith("S") && (a.equals("S0") || a.equals("S1"))) {
                s.spaces = a.endsWith("1"); lines.add("OK");
            } else if (a.equals("H0") || a.equals("H1")) {
                s.headers = a.endsWith("1"); lines.add("OK");
            } else if (a.equals("L0") || a.equals("L1")) {
                s.linefeeds = a.endsWith("1"); lines.add("OK");
            } else if (a.matches("(SP|TP|AT|ST|M|CAF|D|SH|CRA|FE|PC|MA|AR|CM|CF|V|AL|NL|R|DPN?)[0-9A-F]*")) {
                lines.add("OK");
            } else {
                lines.add("?");
            }
            return lines;
        }
        if (!c.matches("[0-9A-F]+") || c.length() % 2 != 0) {
            lines.add("?");
            return lines;
        }
        int mode = Integer.parseInt(c.substring(0, 2), 16);
        byte[] payload = null;
        if (mode == 0x01 && c.length() >= 4) {
            payload = mode01(Integer.parseInt(c.substring(2, 4), 16), 0x41);
        } else if (mode == 0x02 && c.length() >= 4) {
            payload = freezeFrame(Integer.parseInt(c.substring(2, 4), 16));
        } else if (mode == 0x03) {
            payload = codes(0x43, storedCodes);
        } else if (mode == 0x07) {
            payload = codes(0x47, pendingCodes);
        } else if (mode == 0x0A) {
            payload = codes(0x4A, new ArrayList<String>());
        } else if (mode == 0x04) {
            storedCodes.clear();
            pendingCodes.clear();
            clearTime = System.currentTimeMillis();
            payload = new byte[] {0x44};
        } else if (mode == 0x09 && c.length() >= 4) {
            payload = mode09(Integer.parseInt(c.substring(2, 4), 16));
        } else if (mode == 0x06 && c.length() >= 4) {
            payload = mode06(Integer.parseInt(c.substring(2, 4), 16));
        }
        if (payload == null) {
            lines.add("NO DATA");
            return lines;
        }
        return frames(s, payload);
    }

    double seconds() {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    // ---- the simulated vehicle: idles, then drives in slow waves ----

    double rpm() {
        return rpm(seconds());
    }

    /** Engine speed at s seconds after the start. */
    static double rpm(double s) {
        return 800 + 1800 * Math.max(0, Math.sin(s / 20.0));
    }

    double speedKmh() {
        return speedKmh(seconds());
    }

    static double speedKmh(double s) {
        return Math.max(0, (rpm(s) - 800) / 25.0);
    }

    /** Seconds since the last clear of the codes (mode 04). */
    double sinceClear() {
        return (System.currentTimeMillis() - clearTime) / 1000.0;
    }

    /** Kilometres driven since the last clear, a second at a time. */
    double kmSinceClear() {
        double km = 0;
        for (double s = (clearTime - startTime) / 1000.0; s < seconds(); s++) km += speedKmh(s) / 3600;
        return km;
    }

    double coolantC() {
        return Math.min(90, 20 + seconds() / 4.0);
    }

    /** Engine load from 0 (idle) to 1. */
    double load() {
        return (rpm() - 800) / 1800;
    }

    static int[] two(int v) {
        return new int[] {(v >> 8) & 255, v & 255};
    }

    /** The mode 01 PIDs the simulated ECU answers: the app's predefined sensors, the status PIDs and the bitmaps. */
    static final int[] SUPPORTED = {0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F,
            0x10, 0x11, 0x12, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26,
            0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38,
            0x39, 0x3A, 0x3B, 0x3C, 0x3D, 0x3E, 0x3F, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B,
            0x4C, 0x4D, 0x4E, 0x52, 0x53, 0x59, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x60, 0x61, 0x62, 0x63};

    static byte[] bitmap(int base) {
        long mask = 0;
        for (int p : SUPPORTED) {
            if (p > base && p <= base + 32) mask |= 1L << (32 - (p - base));
        }
        return new byte[] {(byte) (mask >> 24), (byte) (mask >> 16), (byte) (mask >> 8), (byte) mask};
    }

    /** Data of a mode 01 PID, with reply code and PID in front; null when not supported. */
    byte[] mode01(int pid, int replyMode) {
        int[] d;
        switch (pid) {
            case 0x00: case 0x20: case 0x40: case 0x60: {
                byte[] m = bitmap(pid);
                d = new int[] {m[0] & 255, m[1] & 255, m[2] & 255, m[3] & 255};
                break;
            }
            case 0x01: {
                int n = Math.min(127, storedCodes.size());
                d = new int[] {(n > 0 ? 0x80 : 0) | n, 0x07, 0xE5, 0x00};
                break;
            }
            case 0x03: d = new int[] {0x02, 0x00}; break;
            // Secondary air goes upstream of the catalyst while the engine warms (coolant below
            // 40 C, the first 80 s), then is off.
            case 0x12: d = new int[] {coolantC() < 40 ? 0x01 : 0x04}; break;
            // This drive cycle's monitors, those 01 01 supports: misfire, fuel system and components
            // are complete; the catalyst and evaporative system ones need a longer drive, and the O2
            // sensor, its heater and EGR ones complete as the coolant reaches 70 C (200 s).
            case 0x41: d = new int[] {0x00, 0x07, 0xE5, 0x05 | (coolantC() < 70 ? 0xE0 : 0)}; break;
            case 0x04: d = new int[] {(int) Math.round(20 + (rpm() - 800) / 30)}; break;
            case 0x05: d = new int[] {(int) Math.round(coolantC() + 40)}; break;
            case 0x0B: d = new int[] {(int) Math.round(30 + (rpm() - 800) / 30)}; break;
            case 0x0C: {
                int v = (int) Math.round(rpm() * 4);
                d = new int[] {v >> 8, v & 255};
                break;
            }
            case 0x0D: d = new int[] {(int) Math.round(speedKmh())}; break;
            case 0x0F: d = new int[] {25 + 40}; break;
            case 0x10: {
                int v = (int) Math.round(rpm() / 250 * 100);
                d = new int[] {v >> 8, v & 255};
                break;
            }
            case 0x11: d = new int[] {(int) Math.round((rpm() - 800) / 1800 * 200 + 30)}; break;
            case 0x1F: {
                int v = (int) seconds();
                d = new int[] {(v >> 8) & 255, v & 255};
                break;
            }
            case 0x21: d = two(storedCodes.isEmpty() ? 0 : (int) kmSinceClear()); break;
            case 0x2F: d = new int[] {(int) Math.round(Math.max(10, 200 - seconds() / 60))}; break;
            case 0x33: d = new int[] {101}; break;
            case 0x42: {
                int v = (int) Math.round((14.1 + 0.2 * Math.sin(seconds() / 7.0)) * 1000);
                d = new int[] {v >> 8, v & 255};
                break;
            }
            case 0x46: d = new int[] {18 + 40}; break;
            case 0x5C: d = new int[] {(int) Math.round(coolantC() + 5 + 40)}; break;
            // Fuel trims in 100/128 % a bit from 128: short term ones swing, long term ones stay.
            case 0x06: case 0x08: d = new int[] {128 + (int) Math.round(5 * Math.sin(seconds()))}; break;
            case 0x07: case 0x09: case 0x2D: d = new int[] {131}; break;
            case 0x0A: d = new int[] {100}; break;
            case 0x0E: d = new int[] {(int) Math.round((10 + 20 * load() + 64) * 2)}; break;
            // O2 voltages (5 mV a bit, then short term trim): the sensors before the catalyst
            // switch between rich and lean, those after it stay near 0.7 V.
            case 0x14: case 0x16: case 0x18: case 0x1A:
                d = new int[] {(int) Math.round((0.45 + 0.4 * Math.sin(seconds() * 3 + pid)) * 200), 128};
                break;
            case 0x15: case 0x17: case 0x19: case 0x1B: d = new int[] {140, 0xFF}; break;
            case 0x22: d = two(3800); break;
            case 0x23: case 0x59: d = two(500 + (int) Math.round(800 * load())); break;
            // Wide band O2 sensors: equivalence ratio (2/65536 a bit), then voltage or current
            case 0x24: case 0x25: case 0x26: case 0x27: case 0x28: case 0x29: case 0x2A: case 0x2B:
                d = new int[] {0x80, 0x00, 0x1C, 0xCD};
                break;
            case 0x34: case 0x35: case 0x36: case 0x37: case 0x38: case 0x39: case 0x3A: case 0x3B:
                d = new int[] {0x80, 0x00, 0x80, 0x00};
                break;
            case 0x2C: d = new int[] {(int) Math.round(60 * load())}; break;
            case 0x2E: d = new int[] {40}; break;
            // The one warm-up (coolant up by 22 C from the start, to 70 C) comes at 200 s: it counts
            // when the last clear came before it.
            case 0x30: d = new int[] {coolantC() >= 70 && clearTime - startTime < 200000 ? 1 : 0}; break;
            case 0x31: d = two((int) kmSinceClear()); break;
            case 0x32: d = two(-400 & 0xFFFF); break;
            // Catalyst temperatures (0.1 C a bit from -40 C) rise with the load
            case 0x3C: case 0x3D: case 0x3E: case 0x3F:
                d = two((int) Math.round((400 + 300 * load() - (pid & 2) * 25 + 40) * 10));
                break;
            case 0x43: d = two((int) Math.round(25 + 50 * load())); break;
            case 0x44: d = new int[] {0x80, 0x00}; break;
            case 0x45: case 0x47: case 0x48: case 0x49: case 0x4A: case 0x4B: case 0x4C: case 0x5A:
                d = new int[] {(int) Math.round((load() * 0.8 + (pid == 0x45 || pid == 0x5A ? 0 : 0.1)) * 255)};
                break;
            // The MIL is on while codes are stored: from the start to a clear.
            case 0x4D: d = two(storedCodes.isEmpty() ? 0 : (int) sinceClear() / 60); break;
            case 0x4E: d = two((int) sinceClear() / 60); break;
            case 0x52: d = new int[] {26}; break;
            case 0x53: d = two(20200); break;
            case 0x5B: d = new int[] {200}; break;
            case 0x5D: d = two((5 + 210) * 128); break;
            case 0x5E: d = two((int) Math.round((1 + 10 * load()) * 20)); break;
            case 0x61: d = new int[] {(int) Math.round(125 + 15 + 60 * load())}; break;
            case 0x62: d = new int[] {(int) Math.round(125 + 12 + 60 * load())}; break;
            case 0x63: d = two(300); break;
            default: return null;
        }
        byte[] out = new byte[d.length + 2];
        out[0] = (byte) replyMode;
        out[1] = (byte) pid;
        for (int i = 0; i < d.length; i++) out[i + 2] = (byte) Math.max(0, Math.min(255, d[i]));
        return out;
    }

    /** Mode 02: the values as they were when the first stored code was set (frame 0). */
    byte[] freezeFrame(int pid) {
        if (storedCodes.isEmpty()) return null;
        if (pid == 0x02) {
            int code = encodeCode(storedCodes.get(0));
            return new byte[] {0x42, 0x02, 0x00, (byte) (code >> 8), (byte) code};
        }
        byte[] live = mode01(pid, 0x42);
        if (live == null || pid == 0x01) return null;
        byte[] out = new byte[live.length + 1];
        out[0] = 0x42;
        out[1] = (byte) pid;
        out[2] = 0x00;
        System.arraycopy(live, 2, out, 3, live.length - 2);
        return out;
    }

    /** Mode 09: VIN (02), calibration id (04) and the supported-info bitmap (00). */
    byte[] mode09(int info) {
        if (info == 0x00) return new byte[] {0x49, 0x00, 0x50, 0x00, 0x00, 0x00};
        if (info != 0x02 && info != 0x04) return null;
        byte[] v = (info == 0x02 ? vin : "SIMCAL0001\0\0\0\0\0\0").getBytes();
        byte[] out = new byte[3 + v.length];
        out[0] = 0x49;
        out[1] = (byte) info;
        out[2] = 0x01;
        System.arraycopy(v, 0, out, 3, v.length);
        return out;
    }

    /**
     * Mode 06: the O2 sensor monitor of sensor MID 01 to 08 (bank 1 sensor 1 to bank 2 sensor 4),
     * one 9-byte record a test: MID, TID, SAE J1979 unit and scaling id, value, minimum, maximum
     * (two bytes each). Voltages (TIDs 01, 02, 07, 08) have unit id 0B (1 mV a bit), times (05, 06,
     * 0A) unit id 10 (1 ms a bit). A cold engine switches slowly, so the lean to rich time (06)
     * fails until the coolant passes about 60 C.
     */
    byte[] mode06(int mid) {
        if (mid < 0x01 || mid > 0x08) return null;
        double cold = (90 - coolantC()) / 70;
        double load = (rpm() - 800) / 1800;
        int[][] tests = {
            {0x01, 0x0B, 450 + mid % 2 * 5, 400, 500},
            {0x02, 0x0B, 400 - mid % 2 * 5, 350, 450},
            {0x05, 0x10, (int) Math.round((0.05 + 0.04 * cold + 0.01 * load) * 1000), 0, 200},
            {0x06, 0x10, (int) Math.round((0.06 + 0.1 * cold + 0.01 * load) * 1000), 0, 120},
            {0x07, 0x0B, (int) Math.round((0.08 - 0.03 * load) * 1000), 0, 200},
            {0x08, 0x0B, (int) Math.round((0.82 + 0.05 * load) * 1000), 700, 1100},
            {0x0A, 0x10, (int) Math.round((1.2 - 0.6 * load) * 1000), 0, 3000},
        };
        byte[] out = new byte[1 + tests.length * 9];
        out[0] = 0x46;
        for (int i = 0; i < tests.length; i++) {
            int[] t = tests[i];
            int[] r = {mid, t[0], t[1], t[2] >> 8, t[2], t[3] >> 8, t[3], t[4] >> 8, t[4]};
            for (int j = 0; j < 9; j++) out[1 + i * 9 + j] = (byte) r[j];
        }
        return out;
    }

    /** "P0301" to its two bytes: letter in the top two bits, then the four digits. */
    static int encodeCode(String code) {
        int letter = "PCBU".indexOf(code.charAt(0));
        int rest = Integer.parseInt(code.substring(1), 16);
        return (letter << 14) | rest;
    }

    static byte[] codes(int replyMode, List<String> list) {
        byte[] out = new byte[2 + list.size() * 2];
        out[0] = (byte) replyMode;
        out[1] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            int code = encodeCode(list.get(i));
            out[2 + i * 2] = (byte) (code >> 8);
            out[3 + i * 2] = (byte) code;
        }
        return out;
    }

    /**
     * The payload as an ELM327 shows a CAN (11 bit, 500k) reply: one line when it fits a single
     * frame, else the byte count then numbered lines; with headers on each frame starts with
     * 7E8 and its PCI byte.
     */
    static List<String> frames(Session s, byte[] payload) {
        List<String> lines = new ArrayList<>();
        String sep = s.spaces ? " " : "";
        if (payload.length <= 7) {
            StringBuilder sb = new StringBuilder();
            if (s.headers) sb.append("7E8").append(sep).append(hex(payload.length)).append(sep);
            appendBytes(sb, payload, 0, payload.length, sep);
            lines.add(sb.toString());
            return lines;
        }
        if (!s.headers) lines.add(String.format(Locale.US, "%03X", payload.length));
        int pos = 0;
        int n = 0;
        while (pos < payload.length) {
            int take = n == 0 ? 6 : 7;
            int end = Math.min(payload.length, pos + take);
            StringBuilder sb = new StringBuilder();
            if (s.headers) {
                sb.append("7E8").append(sep);
                if (n == 0) sb.append("1").append(String.format(Locale.US, "%01X", payload.length >> 8)).append(sep).append(hex(payload.length & 255)).append(sep);
                else sb.append(hex(0x20 | (n & 15))).append(sep);
            } else {
                sb.append(Integer.toHexString(n & 15).toUpperCase(Locale.US)).append(":").append(sep);
            }
            appendBytes(sb, payload, pos, end, sep);
            lines.add(sb.toString());
            pos = end;
            n++;
        }
        return lines;
    }

    static void appendBytes(StringBuilder sb, byte[] b, int from, int to, String sep) {
        for (int i = from; i < to; i++) {
            if (i > from) sb.append(sep);
            sb.append(hex(b[i] & 255));
        }
    }

    static String hex(int v) {
        return String.format(Locale.US, "%02X", v);
    }
}
