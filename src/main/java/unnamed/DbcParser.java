/*
 * Reads DBC text in two line-by-line passes. The first builds a CanBusSession per BO_ line and
 * attaches each following SG_ signal to it; the second hangs BA_DEF_ attributes and CM_ comments
 * on messages or signals found by name. loadDbcFile turns every parsed signal into a CANPID and
 * keeps the list in a static cache keyed by file name, which both static fields govern.
 * updateCanPid merges one CANPID into PidRegistry by name.
 */
package unnamed;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.pid.PID;

/**
 * DBC file parser and CAN PID updater.
 * Uses an in-memory cache, cleared when unused for 5 seconds, to avoid re-parsing.
 */
public abstract class DbcParser {
    /** Cache: filename -> parsed CAN PIDs */
    public static final HashMap fileCache = new HashMap();
    /** Time after which the cache is cleared */
    public static long nextClearTime = 0;

    /**
     * Parse DBC content and extract CAN message/signal definitions.
     * Parses BO_ (messages), SG_ (signals), BA_DEF_ (attributes), and CM_ (comments).
     *
     * @param content     DBC file content
     * @param dbcSource   Source info for parsed items
     * @return List of CanBusSession (parsed CAN messages) used by loadDbcFile
     */
    public static final ArrayList parseDbcContent(String content, DbcSource dbcSource) {
        // Empty lines never appear as tokens, and the trim below removes a carriage return left by
        // CRLF line ends.
        StringTokenizer lines = new StringTokenizer(content, "\n", false);
        ArrayList allMessages = new ArrayList();
        ArrayList allSignals = new ArrayList();
        // Carries the last BO_ message forward, so each SG_ line belongs to the message above it.
        // An SG_ line before any BO_ throws at currentMessage.signals, is logged, and is left out
        // of allSignals as well.
        CanBusSession currentMessage = null;

        // First pass: parse BO_ (messages) and SG_ (signals)
        while (lines.hasMoreElements()) {
            // Each line has its own try, so a malformed line is logged and skipped, and parsing
            // goes on with the next line.
            try {
                String line = lines.nextToken().trim();
                if (line.startsWith("BO_ ")) {
                    // The session is replaced before its fields are parsed, so if this BO_ line
                    // fails, later SG_ lines attach to a session that is not in allMessages.
                    currentMessage = new CanBusSession();
                    Scanner scanner = new Scanner(line).useLocale(Locale.ENGLISH);
                    scanner.useDelimiter("\\s+");
                    scanner.next(); // skip "BO_"
                    // Example: "BO_ 100 EngineData: 8 ECU" gives id 100, name EngineData, dlc 8
                    // and sender ECU.
                    currentMessage.messageId = Integer.parseInt(scanner.next());
                    // Strip trailing colon from message name if present
                    String msgName = scanner.next();
                    if (msgName.endsWith(":")) msgName = msgName.substring(0, msgName.length() - 1);
                    currentMessage.name = msgName;
                    currentMessage.dlc = Integer.parseInt(scanner.next());
                    currentMessage.sender = scanner.next();
                    currentMessage.source = dbcSource;
                    allMessages.add(currentMessage);
                    // A later message with the same name replaces the earlier one in this map,
                    // while allMessages keeps both.
                    ThemeHelper.canSessions.put(msgName, currentMessage);
                }
                if (line.startsWith("SG_ ")) {
                    CanPidHolder signal = new CanPidHolder();
                    signal.session = currentMessage;
                    Scanner scanner = new Scanner(line).useLocale(Locale.ENGLISH);
                    scanner.useDelimiter("\\s+");
                    scanner.next(); // skip "SG_"
                    signal.name = scanner.next();
                    // A multiplexer indicator comes before the colon
                    String midToken = scanner.next();
                    if (midToken.startsWith("m") || midToken.startsWith("M")) {
                        scanner.next(); // skip the colon
                    }
                    String bitInfo = scanner.next();
                    // Example: bit info "0|16@1+" gives start bit 0 here and bit length 16 below,
                    // taken from between | and @. It is little endian because of @1 and unsigned
                    // because no minus sign appears.
                    signal.startBit = Integer.parseInt(bitInfo.substring(0, bitInfo.indexOf("|")));
                    String scaleOffset = scanner.next();
                    // Example: "(0.25,0)" gives scale 0.25 and offset 0, and "[0|16383]" below
                    // gives minimum 0 and maximum 16383.
                    signal.scale = Double.parseDouble(scaleOffset.substring(1, scaleOffset.indexOf(",")));
                    signal.offset = Double.parseDouble(scaleOffset.substring(scaleOffset.indexOf(",") + 1, scaleOffset.indexOf(")")));
                    String minMax = scanner.next();
                    signal.minValue = Double.parseDouble(minMax.substring(1, minMax.indexOf("|")));
                    signal.maxValue = Double.parseDouble(minMax.substring(minMax.indexOf("|") + 1, minMax.indexOf("]")));
                    // Extract unit from quotes
                    scanner.useDelimiter("\"");
                    scanner.next();
                    String sigUnit = scanner.next();
                    scanner.useDelimiter("\\s+");
                    scanner.next();
                    signal.unit = sigUnit;
                    signal.signed = bitInfo.contains("-");
                    signal.littleEndian = bitInfo.contains("@1");
                    signal.bitLength = Integer.parseInt(bitInfo.substring(bitInfo.indexOf("|") + 1, bitInfo.indexOf("@")));
                    while (scanner.hasNext()) {
                        String receiver = scanner.next();
                        if (!signal.receivers.contains(receiver)) {
                            signal.receivers.add(receiver);
                        }
                    }
                    ArrayList signals = currentMessage.signals;
                    if (!signals.contains(signal)) {
                        signals.add(signal);
                    }
                    // allSignals spans every message, so the second pass can look signals up by
                    // name alone.
                    allSignals.add(signal);
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        // Second pass: parse BA_DEF_ (attributes) and CM_ (comments)
        lines = new StringTokenizer(content, "\n", false);
        while (lines.hasMoreElements()) {
            try {
                String line = lines.nextToken().trim();
                if (line.startsWith("BA_DEF_ ")) {
                    Scanner scanner = new Scanner(line).useLocale(Locale.ENGLISH);
                    scanner.useDelimiter("\\s+");
                    scanner.next(); // skip "BA_DEF_"
                    String targetType = scanner.next();
                    scanner.useDelimiter("\"");
                    scanner.next();
                    String targetName = scanner.next();
                    scanner.useDelimiter("\\s+");
                    scanner.next();
                    // The closing quote is skipped. Example: "INT 0 100;" gives value type INT and
                    // range "0 100", the form TorqueUtils writes back.
                    String valueDef = scanner.next();
                    // The rest of the line after the value type becomes the range, without its
                    // final semicolon; the range is empty when nothing follows.
                    String valueRange = scanner.hasNextLine() ? scanner.nextLine().trim() : "";
                    if (valueRange.endsWith(";")) valueRange = valueRange.substring(0, valueRange.length() - 1).trim();
                    DbcAttribute attr = new DbcAttribute(targetName, 0, valueDef, targetType);
                    attr.valueRange = valueRange;
                    // Only the first signal or message with an equal name receives the attribute,
                    // and a later matching line replaces it. Any other target type is parsed but
                    // attached nowhere.
                    if ("SG_".equals(targetType)) {
                        // Find signal with matching name
                        CanPidHolder matchedSig = null;
                        Iterator sigIter = allSignals.iterator();
                        while (sigIter.hasNext()) {
                            CanPidHolder sig = (CanPidHolder) sigIter.next();
                            if (targetName.equals(sig.name)) {
                                matchedSig = sig;
                                break;
                            }
                        }
                        if (matchedSig != null) matchedSig.attribute = attr;
                    } else if ("BO_".equals(targetType)) {
                        // Find message with matching name
                        CanBusSession matchedMsg = null;
                        Iterator msgIter = allMessages.iterator();
                        while (msgIter.hasNext()) {
                            CanBusSession msg = (CanBusSession) msgIter.next();
                            if (targetName.equals(msg.name)) {
                                matchedMsg = msg;
                                break;
                            }
                        }
                        if (matchedMsg != null) matchedMsg.attribute = attr;
                    }
                }
                if (line.startsWith("CM_ ")) {
                    Scanner scanner = new Scanner(line).useLocale(Locale.ENGLISH);
                    scanner.useDelimiter("\\s+");
                    scanner.next(); // skip "CM_"
                    String targetType = scanner.next();
                    // The line needs a type, a number and a name token before the quoted text, as
                    // in CM_ SG_ 100 RPM "Engine speed"; a shorter form throws here or below and
                    // is logged and skipped.
                    int targetId = Integer.parseInt(scanner.next());
                    String targetName = scanner.next();
                    scanner.useDelimiter("\"");
                    scanner.next();
                    String commentText = scanner.next();
                    DbcComment comment = new DbcComment(targetType, targetId, targetName, commentText);
                    if ("SG_".equals(targetType)) {
                        CanPidHolder matchedSig = null;
                        Iterator sigIter = allSignals.iterator();
                        while (sigIter.hasNext()) {
                            CanPidHolder sig = (CanPidHolder) sigIter.next();
                            if (targetName.equals(sig.name)) {
                                matchedSig = sig;
                                break;
                            }
                        }
                        // Matching uses the name only; targetId is stored in the comment but never
                        // compared, so when two signals share a name, the first one in the file
                        // gets the comment.
                        if (matchedSig != null) matchedSig.comment = comment;
                    } else if ("BO_".equals(targetType)) {
                        CanBusSession matchedMsg = null;
                        Iterator msgIter = allMessages.iterator();
                        while (msgIter.hasNext()) {
                            CanBusSession msg = (CanBusSession) msgIter.next();
                            if (targetName.equals(msg.name)) {
                                matchedMsg = msg;
                                break;
                            }
                        }
                        if (matchedMsg != null) matchedMsg.comment = comment;
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        return allMessages;
    }

    /**
     * Parses a DBC file and returns CAN PIDs.
     * Results are cached; the cache is cleared when unused for 5 seconds.
     *
     * @param file     DBC file to parse
     * @param progress Callback for progress updates (may be null)
     * @return List of CAN PIDs parsed from file, or null on error
     */
    public static final synchronized List loadDbcFile(File file, ImportTask progress) {
        // Any failure here, such as a failed file read, is logged and yields null. Per-line parse
        // errors are handled inside parseDbcContent and never reach this catch.
        try {
            // Clear expired cache entries
            if (SystemClock.elapsedRealtime() > nextClearTime) {
                fileCache.clear();
            }
            nextClearTime = SystemClock.elapsedRealtime() + 5000;

            // Check cache
            List result = (List) fileCache.get(file.getName());
            if (result == null) {
                if (progress != null) {
                    progress.publishProgress(Translator.translate("Loading DBC file..."), false);
                }
                String content = DialogUtils.readFile(file);
                DbcSource source = new DbcSource(file.getName());
                ArrayList messages = parseDbcContent(content, source);
                result = new ArrayList();
                Iterator msgIter = messages.iterator();
                while (msgIter.hasNext()) {
                    ArrayList signals = ((CanBusSession) msgIter.next()).signals;
                    for (int i = 0; i < signals.size(); i++) {
                        CANPID pid = new CANPID((CanPidHolder) signals.get(i));
                        result.add(pid);
                    }
                }
                fileCache.put(file.getName(), result);
            }
            return result;
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
    }

    public static final void updateCanPid(CANPID canPid) {
        // Find existing CAN PID by name
        CANPID existingPid = null;
        // Only CANPID entries are compared, and the first one with an equal name wins.
        PID[] allCanPids = PidRegistry.getPids();
        for (PID pid : allCanPids) {
            if (pid instanceof CANPID) {
                CANPID cp = (CANPID) pid;
                if (cp.name.equals(canPid.name)) {
                    existingPid = cp;
                    break;
                }
            }
        }
        // With no match, the passed object itself is registered.
        if (existingPid == null) {
            String name = canPid.name;
            PidRegistry.addPid(canPid);
            return;
        }
        String name = canPid.name;
        // With a match, the registered object stays; only its source and its limits, narrowed from
        // double to float, come from the new PID.
        CanPidHolder source = canPid.source;
        existingPid.source = source;
        existingPid.maxValue = (float) source.maxValue;
        existingPid.minValue = (float) source.minValue;
    }
}
