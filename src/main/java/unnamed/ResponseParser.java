/*
 * Decodes the replies an OBD adapter returns over a ConnectionState into values for PID objects,
 * AppState, the fault store and st's counters. handleCommandResponse stores one battery-voltage
 * reply under a fixed id. parseEcuResponse normalizes the lines it reads or is given. While
 * ecuCheckPending is set, it only studies the first reply's header layout, picks one ECU and sends
 * ATH1 or ATH0. Otherwise it strips headers, decodes other ECUs' replies in place, joins
 * multi-frame and VIN or calibration replies, and dispatches each line on its leading service
 * byte. ecuFiltered, headerOffset, lastHeader and ready persist between calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

// Parses adapter replies for a ConnectionState: works out ECU headers, joins
// multi-frame responses and routes the decoded values to PIDs and the app state.
public final class ResponseParser {
    /**
     * Connection whose readLines and sendCommand calls, counters, flags and lock both methods use;
     * replies are read through it, not through a stream kept here.
     */
    public final ConnectionState st;
    /**
     * Scratch map used only when joining a split reply in the requested-PID fallback branch; it is
     * cleared before each use, so nothing carries over between lines or calls.
     */
    public final Properties properties = new Properties();
    /**
     * Scratch map for joining frames in the chosen-ECU branch of the multi-line pass, keyed by
     * three-character header plus the line's position; cleared before each join.
     */
    public final HashMap<String, String> lineMap = new HashMap<>();
    /**
     * Header-stripped replies collected by the multi-line pass; cleared at the start of each pass
     * and copied into the replies array that the dispatch loop walks.
     */
    public final Vector<String> responseLines = new Vector<>();
    /**
     * Only handed on to st.onUnableConnect when the adapter reports it cannot connect.
     */
    public final OutputStream output;
    /**
     * Characters skipped after the ECU id when stripping a header: 2 for the 11-bit and 29-bit
     * layouts, where a byte count follows the header, and 0 for the three-byte header layout.
     */
    public int headerOffset = 0;
    /**
     * Number of lines longer than three characters in the current reply; reset to 0 near the start
     * of each parseEcuResponse call and passed to computeValue and evaluate as the line count.
     */
    public int validLineCount = 0;
    /**
     * First header seen when detection found no multi-ECU layout, three or six characters
     * depending on protocol; used as the owner key for supported-PID bitmasks when no ECU id is
     * set.
     */
    public String lastHeader = null;
    /**
     * Set once detection has picked an ECU; while true, the three layout branches of detection are
     * skipped, and it also lets the multi-line pass run for single-line replies.
     */
    public boolean ecuFiltered = false;
    /**
     * True after a usable 41 reply or a 61/62 reply to a requested PID, false after a searching
     * line; if it is false when the next good 41 reply arrives, that reply clears the four
     * fault-code lists.
     */
    public boolean ready = false;
    /**
     * When true, an I/O failure only hides the progress display instead of closing and restarting
     * st's streams; it is read again under the lock, since its value may change while the lock is
     * awaited.
     */
    public boolean closing = false;
    /**
     * When true, the next parseEcuResponse call only works out the ECU header layout and returns
     * without decoding any values.
     */
    public boolean ecuCheckPending = false;

    /**
     * Keeps only the output stream, because replies are read through st.readLines;
     * st.pendingResponse is cleared before the parser is used.
     */
    public ResponseParser(ConnectionState st, InputStream input, OutputStream output) {
        this.st = st;
        this.output = output;
        st.pendingResponse = null;
    }

    // Counts lines longer than three characters (likely response lines, not noise).
    public static int countLongLines(String[] lines) {
        // Result becomes validLineCount. For {"410c1af8", ">", "nodata", "41"} the lengths 8, 1, 6
        // and 2 give a count of 2; an empty array gives 0.
        int count = 0;
        for (String l : lines) {
            if (l.length() > 3) {
                count++;
            }
        }
        return count;
    }

    // Handles the reply to a battery voltage command (ATRV / AT!10).
    public final void handleCommandResponse(String cmd) {
        // Reads the reply with st.readLines(-1) but looks only at the first line. A "?" marks a
        // data error, while "error" and "nodata" end the call silently. For ATRV or AT!10 the
        // number is parsed and stored, with its raw text, under one fixed id; any other command
        // stores nothing.
        String[] atLines = null;
        try {
            atLines = st.readLines(-1);
            if (atLines.length > 0) {
                String atLine = atLines[0];
                // The lowercase copy serves only the error words; the V search below uses the
                // original text, because lowercasing would turn the unit letter into v and the
                // search would miss it.
                String atl = atLine.toLowerCase(ConnectionState.LOCALE);
                if (atl.equals("?") || atl.equals("error") || atl.equals("nodata")) {
                    if (atl.equals("?")) {
                        ConnectionState.flagDataError(st);
                    }
                    return;
                }
                if (cmd.equals("ATRV") || cmd.equals("AT!10")) {
                    if (atLine.contains("V")) {
                        // Takes the text before the first V: "12.4V" gives index 4, then "12.4",
                        // then 12.4f, cached as a double before setPidValue. A bare "V" yields an
                        // empty string, whose parse failure is caught and logged.
                        String number = atLine.substring(0, atLine.indexOf("V"));
                        try {
                            AppState.setPidValue(16716344, AndroidUtils.cacheDouble(Float.parseFloat(number)));
                            AppState.storeRawValue(number, 16716344);
                        } catch (Throwable ex) {
                            st.logger.addLogLine("Incorrect response to ARTV comand1: " + atLine);
                        }
                    } else {
                        try {
                            // Without a V the line is trimmed before parsing, but storeRawValue
                            // receives the untrimmed line.
                            AppState.setPidValue(16716344, AndroidUtils.cacheDouble(Float.parseFloat(atLine.trim())));
                            AppState.storeRawValue(atLine, 16716344);
                        } catch (Throwable ex) {
                            st.logger.addLogLine("Incorrect response to ARTV comand2: " + atLine);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // I/O failure: when closing, only the progress display is hidden; otherwise closing is
            // checked again under st.lock before the streams are closed and restarted, so a
            // shutdown that began meanwhile is not followed by a restart.
            st.logger.logException(e);
            if (closing) {
                FrontPage.hideProgress();
            } else {
                synchronized (st.lock) {
                    if (!closing) {
                        st.closeStreams();
                        st.restartStreams();
                    }
                }
            }
        } catch (Throwable t) {
            // Any other failure dumps the first lines to the log. The inner catch absorbs index
            // errors when fewer than three lines arrived, and a null atLines when readLines itself
            // threw, so the dump never replaces logging of t.
            st.logger.addLogLine("Comms fault? Line data follows...");
            try {
                st.logger.addLogLine("lines1: " + atLines[0]);
                st.logger.addLogLine("lines2: " + atLines.length);
                st.logger.addLogLine("lines3: " + atLines[0]);
                st.logger.addLogLine("lines4: " + atLines[0].length());
                st.logger.addLogLine("lines5: " + atLines[1]);
                st.logger.addLogLine("lines6: " + atLines[2]);
            } catch (Throwable ff) {
                st.logger.addLogLine("Fault reading rest of debug data." + ff.getMessage());
            }
            t.getMessage();
            st.logger.logException(t);
            try {
                // Pauses 100 ms before returning; an interruption is swallowed and only cuts the
                // pause short.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    // Reads (or takes the preloaded) reply lines and decodes them.
    public final void parseEcuResponse(PID pid, String[] preloadedLines, int restartPidId) {
        // Decodes one adapter reply. pid is the request being answered, or null for internal
        // polls; preloadedLines replays stored lines instead of reading; a positive restartPidId
        // is the id fresh lines are saved under and an offset for per-ECU values. Nothing is
        // returned, and errors are caught at the end, with I/O ones restarting the streams. Ids in
        // the range tested here are computed from the PID formula with no reply data, so the call
        // returns before validLineCount is reset or any line is read.
        if (pid != null && pid.getNormalizedId() >= 14680064 && pid.getNormalizedId() <= 15728639) {
            pid.setValue(ConnectionState.computeValue(pid, null, -1, null, -1, pid.getFormula()));
            return;
        }
        validLineCount = 0;
        try {
            String[] lines;
            if (preloadedLines != null) {
                lines = preloadedLines;
            } else {
                lines = st.readLines();
            }

            // Freshly read replies are kept in the line store for later lookups
            if ((pid == null) && (restartPidId > 0) && (preloadedLines == null)) {
                // Only fresh reads for internal polls are saved here; replayed lines are not saved
                // again, and replies to requested PIDs are saved further down under the PID's own
                // key.
                try {
                    LineStore.saveLines(restartPidId, lines);
                } catch (Throwable mde) {
                    ErrorReporter.logThrowable(mde);
                }
            }

            // lastLines holds the same array that the loop below rewrites in place, so it ends up
            // lowercase and space-free; a preloadedLines array passed in is rewritten the same
            // way.
            ConnectionState.lastLines = lines;
            for (int i = 0; i < lines.length; i++) {
                // "41 0C 1A F8" becomes "410c1af8". The prefix tests below, such as "41", "7f",
                // "nodata" and "searching", rely on this form.
                lines[i] = lines[i].toLowerCase(ConnectionState.getLocale()).replace(" ", "");
            }

            // An empty reply returns before detection, so a pending ECU check is still pending on
            // the next call.
            if (lines.length == 0) {
                return;
            }

            String line = lines[0];

            // Header detection: the first line's layout decides which ECU to filter on, then
            // headers are switched on with ATH1 or off with ATH0, and the call returns without
            // decoding values.
            if (ecuCheckPending) {
                ConnectionState.getLogger(st).addLogLine("Checking how many ECU(s) we have in the system...");
                // Drops leading searching lines one at a time by copying the rest into a shorter
                // array: {"searching...", "7e8064100be3fa813"} leaves just the second line. If
                // every line is a searching line, the copy runs out and the outer catch ends the
                // call.
                while ((line.startsWith("searching"))) {
                    FrontPage.showMessage(1, 1, null, Translator.translate("Searching... (is your ignition 'ON'?)"));
                    String[] newlines = new String[lines.length - 1];
                    for (int i = 1; i < lines.length; i++) {
                        newlines[i - 1] = lines[i];
                    }
                    line = newlines[0];
                    lines = newlines;
                }
                ConcurrentHashMap<?, ?> map = DialogUtils.cache;
                for (String ecu : lines) {
                }
                boolean singleLineBroadcast;
                // With the forceUseHeader preference off, a multi-ECU layout needs more than one
                // line; with it on, a single line is enough.
                singleLineBroadcast = !FrontPage.getBooleanPref("forceUseHeader", false);
                // 11-bit CAN layout: header starting with 7e, then a two-character byte count,
                // then st.headerPrefix at index 5. In "7e8064100be3fa813" the header is "7e8", the
                // count "06", and the reply starts at index 5.
                if ((lines.length > (singleLineBroadcast ? 1 : 0)) && line.length() > 7 && line.startsWith("7e") && line.substring(5).startsWith(st.headerPrefix) && !this.ecuFiltered) {
                    FrontPage.showMessage(1, 1, null, Translator.translate("Multi ECU system detected"));
                    st.multiLine = true;
                    ConnectionState.getLogger(st).addLogLine("Multi can 11bit ECU system detected1");
                    String physicalEcu = null;
                    // Prefers the line whose header parses to 2024, that is 7e8, stopping at the
                    // first one; each header found is logged.
                    for (String ecu : lines) {
                        ConnectionState.getLogger(st).addLogLine("Found ECU:" + ecu + "  vb=" + Integer.toString(ConnectionState.hexAt(ecu, 3), 16));
                        if (Integer.parseInt(ecu.substring(0, 3), 16) == 2024) {
                            physicalEcu = ecu;
                            break;
                        }
                    }
                    if (physicalEcu != null) {
                        boolean resolved = false;
                        try {
                            // A zeroed PID list from 7E8: probe with 010C and take the ECU that really answers
                            if (physicalEcu.contains("410000000000")) {
                                String[] rpmLines = st.sendCommand(null, "010C");
                                String first;
                                if ((rpmLines == null || rpmLines.length == 0 || (first = rpmLines[0]) == null
                                        || first.toLowerCase().contains("data")) && lines.length > 1) {
                                    // When the 010C probe got nothing back, or got a reply
                                    // containing "data" such as nodata, and there are several
                                    // lines, the last line that is not all zeros and contains 41
                                    // supplies the header. The loop does not break, so a later
                                    // match replaces an earlier one.
                                    String responder = null;
                                    for (String ecu : lines) {
                                        if (!ecu.contains("0000000000") && ecu.contains("41")) {
                                            responder = ecu.substring(0, 3);
                                        }
                                    }
                                    if (responder != null) {
                                        ConnectionState.setEcuIdState(st, responder);
                                        ConnectionState.setEcuAddress(Integer.parseInt(responder, 16), st);
                                        resolved = true;
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                        // Used when the probe was skipped, threw, or found no other responder.
                        if (!resolved) {
                            ConnectionState.setEcuIdState(st, physicalEcu.substring(0, 3));
                            ConnectionState.setEcuAddress(Integer.parseInt(physicalEcu.substring(0, 3), 16), st);
                        }
                    }
                    // With no 7e8 line, the first line's three-character header is used.
                    if (ConnectionState.getEcuId(st) == null) {
                        ConnectionState.setEcuIdState(st, lines[0].substring(0, 3));
                        ConnectionState.setEcuAddress(Integer.parseInt(lines[0].substring(0, 3), 16), st);
                    }
                    // Skips the two-character byte count after the header when stripping. This
                    // branch sets headerPending true, while the other two layouts set it false.
                    headerOffset = 2;
                    // Lowercased so the startsWith comparisons against the normalized lines match.
                    ConnectionState.setEcuIdState(st, ConnectionState.getEcuId(st).toLowerCase(ConnectionState.getLocale()));
                    ConnectionState.getLogger(st).addLogLine("Filtering by ECU:" + ConnectionState.getEcuId(st));
                    st.headerPending = true;
                    ecuFiltered = true;
                    // Headers stay on so that later replies can be matched against the chosen ECU
                    // id.
                    st.sendCommand("ATH1\r");
                } else if ((lines.length > (singleLineBroadcast ? 1 : 0)) && line.length() > 14 && line.substring(10).startsWith(st.headerPrefix) && !this.ecuFiltered) {
                    FrontPage.showMessage(1, 1, null, Translator.translate("Multi ECU system detected"));
                    st.multiLine = true;
                    ConnectionState.getLogger(st).addLogLine("Multi ECU system detected2");
                    // A header whose hexAt(header, 3) is 16 is taken and ends the search. One with
                    // 17 is taken, but a later 16 or 17 line replaces it. With neither, the first
                    // line is used below.
                    for (String header : lines) {
                        ConnectionState.getLogger(st).addLogLine("Found ECU:" + header + "  vb=" + Integer.toString(ConnectionState.hexAt(header, 3), 16));
                        if (ConnectionState.hexAt(header, 3) == 16) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 8));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 3), st);
                            break;
                        }
                        if (ConnectionState.hexAt(header, 3) == 17) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 8));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 3), st);
                        }
                    }
                    if (ConnectionState.getEcuId(st) == null) {
                        ConnectionState.setEcuIdState(st, lines[0].substring(0, 8));
                        ConnectionState.setEcuAddress(ConnectionState.hexAt(lines[0], 3), st);
                    }
                    headerOffset = 2;
                    ConnectionState.setEcuIdState(st, ConnectionState.getEcuId(st).toLowerCase(ConnectionState.getLocale()));
                    if (ErrorReporter.debugEnabled) {
                        ConnectionState.getLogger(st).addLogLine("Filtering by ECU:" + ConnectionState.getEcuId(st));
                    }
                    st.headerPending = false;
                    ecuFiltered = true;
                    st.sendCommand("ATH1\r");
                } else if ((lines.length > (singleLineBroadcast ? 1 : 0)) && line.length() > 8 && line.substring(6).startsWith(st.headerPrefix) && !this.ecuFiltered) {
                    FrontPage.showMessage(1, 1, null, Translator.translate("Multi ECU system detected"));
                    st.multiLine = true;
                    ConnectionState.getLogger(st).addLogLine("Multi ECU system detected3");
                    // Priority by hexAt(header, 2): 16 is taken and ends the search at once. 17,
                    // 18, 19 and 23 are taken, but a later line can replace them. 64 counts only
                    // while no id is set. With none of these, the first line is used below.
                    for (String header : lines) {
                        ConnectionState.getLogger(st).addLogLine("Found ECU:" + header + "  vc=" + Integer.toString(ConnectionState.hexAt(header, 2), 16));
                        if (ConnectionState.hexAt(header, 2) == 16) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                            break;
                        } else if (ConnectionState.hexAt(header, 2) == 17) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                        } else if (ConnectionState.hexAt(header, 2) == 23) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                        } else if (ConnectionState.hexAt(header, 2) == 18) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                        } else if (ConnectionState.hexAt(header, 2) == 64 && ConnectionState.getEcuId(st) == null) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                        } else if (ConnectionState.hexAt(header, 2) == 19) {
                            ConnectionState.setEcuIdState(st, header.substring(0, 6));
                            ConnectionState.setEcuAddress(ConnectionState.hexAt(header, 2), st);
                        }
                    }
                    if (ConnectionState.getEcuId(st) == null) {
                        ConnectionState.setEcuIdState(st, lines[0].substring(0, 6));
                        ConnectionState.setEcuAddress(ConnectionState.hexAt(lines[0], 2), st);
                    }
                    headerOffset = 0;
                    st.headerPending = false;
                    ConnectionState.setEcuIdState(st, ConnectionState.getEcuId(st).toLowerCase(ConnectionState.getLocale()));
                    ConnectionState.getLogger(st).addLogLine("Filtering by ECU:" + ConnectionState.getEcuId(st));
                    ecuFiltered = true;
                    st.sendCommand("ATH1\r");
                } else {
                    int headerMode = ConnectionState.getProtocol(st);
                    if (headerMode != 1 && ConnectionState.getProtocol(st) != 2 && ConnectionState.getProtocol(st) != 3 && ConnectionState.getProtocol(st) != 4 && ConnectionState.getProtocol(st) != 5 && ConnectionState.getProtocol(st) != 7 && ConnectionState.getProtocol(st) != 9 && ConnectionState.getProtocol(st) != 10) {
                        if ((ConnectionState.getProtocol(st) == 6 || ConnectionState.getProtocol(st) == 8 || ConnectionState.getProtocol(st) == 11 || ConnectionState.getProtocol(st) == 12) && (lines.length > 0 && lines[0].length() > 3)) {
                            lastHeader = lines[0].substring(0, 3);
                            ConnectionState.setEcuAddress(Integer.parseInt(lines[0].substring(0, 3), 16), st);
                        }
                    } else if (lines.length > 0 && lines[0].length() > 6) {
                        lastHeader = lines[0].substring(0, 6);
                        ConnectionState.setEcuAddress(ConnectionState.hexAt(lines[0], 2), st);
                    }
                    st.sendCommand("ATH0\r");
                }
                // With debug logging off the call ends here; otherwise a summary is logged first.
                // On both paths detection returns without decoding values.
                if (!ErrorReporter.debugEnabled) {
                    return;
                }
                try {
                    ConnectionState.getLogger(st).addLogLine("Exiting header test loop");
                    ConnectionState.getLogger(st).addLogLine("ll=" + lines.length + " fl=" + line + " ho=" + this.ecuFiltered + " feu=" + ConnectionState.getEcuId(st));
                } catch (Throwable t) {
                    ConnectionState.getLogger(st).logException(t);
                }
                return;
            }

            // Counted after normalization, so spaces no longer add to a line's length.
            validLineCount = countLongLines(lines);

            String[] replies;
            // Multi-line pass: runs when an ECU was chosen or several lines arrived, and st allows
            // it. Each line is either header-stripped into responseLines or, if it comes from
            // another ECU, decoded on the spot. Without this pass the lines are dispatched as they
            // are.
            if ((ecuFiltered || lines.length > 1) && st.multiLineEnabled) {
                responseLines.clear();
                // Protocols 7 and 9 always go through DialogUtils.filterLines; other protocols go
                // through it only while ECU filtering is on.
                boolean extended = ConnectionState.getProtocol(st) == 7 || ConnectionState.getProtocol(st) == 9;
                String[] filtered = !ConnectionState.isEcuFiltering(st) && !extended ? lines : DialogUtils.filterLines(lines, extended);
                int lineIndex = -1;
                // set once the continuation frames have been merged into one line
                boolean consumed = false;
                for (String line1 : filtered) {
                    lineIndex++;
                    int len = line1.length();
                    // Empty lines are skipped. Once a split reply has been joined, every remaining
                    // line is skipped as well, since its data is already inside the joined line.
                    if (len == 0 || consumed) {
                        continue;
                    }
                    // Error markers only flag the connection; the line itself is still processed.
                    if (line1.contains("rxerror") || line1.contains("dataerror")) {
                        ConnectionState.flagDataError(st);
                    }
                    // Lines the line matcher rejects are kept unchanged for the dispatch loop,
                    // without any header handling.
                    if (!ConnectionState.getLineMatcher(st).reset(line1).matches()) {
                        responseLines.add(line1);
                        continue;
                    }
                    boolean fiveChar;
                    // While filtering, a 1 as the fourth character flags a line as the start of a
                    // reply spread over several lines; such lines bypass the simple strip below.
                    if (ConnectionState.isEcuFiltering(st) && line1.length() >= 4) {
                        fiveChar = line1.substring(0, 4).endsWith("1");
                    } else {
                        fiveChar = false;
                    }
                    // Simple strip for lines of the chosen ECU, compared from the third character
                    // on, or for any line whose hexAt values at positions 3 and 4 are 65 and 3.
                    // With id "7e8" and headerOffset 2, "7e8064100be3fa813" becomes
                    // "4100be3fa813".
                    if (!fiveChar && (ConnectionState.getEcuId(st) != null && (line1.length() > ConnectionState.getEcuId(st).length()
                            && line1.substring(2).startsWith(ConnectionState.getEcuId(st).substring(2))))
                            || ConnectionState.hexAt(line1, 3) == 65 && ConnectionState.hexAt(line1, 4) == 3) {
                        String formattedLine = line1.substring(ConnectionState.getEcuId(st).length() + headerOffset);
                        responseLines.add(formattedLine);
                        continue;
                    }
                    // Without an ECU id, or when the line is no longer than the id, the line
                    // cannot be placed and is dropped.
                    if (ConnectionState.getEcuId(st) == null || line1.length() <= ConnectionState.getEcuId(st).length()) {
                        continue;
                    }
                    // A chosen-ECU line reaches this test only when it was flagged as split above,
                    // because an unflagged match already took the simple strip.
                    if (line1.substring(2).startsWith(ConnectionState.getEcuId(st).substring(2))) {
                        String formattedLine;
                        if (!ConnectionState.isEcuFiltering(st)) {
                            formattedLine = line1.substring(ConnectionState.getEcuId(st).length() + headerOffset);
                        } else {
                            String prefix3 = line1.substring(0, 3);
                            boolean is5charHeader = false;
                            try {
                                is5charHeader = line1.substring(0, 4).endsWith("1");
                                if (is5charHeader) {
                                    // Joins the split reply. Each filtered line is stored under
                                    // its three-character header plus its position, then keys
                                    // prefix3 plus 1, 2 and so on are appended while present. For
                                    // {"7e8101449020131", "7e8213233343536"} the keys are 7e80 and
                                    // 7e81, and "3233343536" is appended to the first line.
                                    lineMap.clear();
                                    int lineNum = 0;
                                    for (String ll1 : filtered) {
                                        String propertyName = ll1.substring(0, 3) + (lineNum++);
                                        lineMap.put(propertyName, ll1.substring(5));
                                        consumed = true;
                                    }
                                    String newLine = "";
                                    for (int part = 1; lineMap.get(prefix3 + part) != null; part++) {
                                        newLine = newLine + lineMap.get(prefix3 + part);
                                    }
                                    line1 = line1 + newLine;
                                }
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                            if (is5charHeader) {
                                // A split reply skips the header, headerOffset and two more
                                // characters: with offset 2, "7e8101449020131..." loses "7e8",
                                // "10" and "14", leaving "49020131...". Unsplit lines skip only
                                // the header and offset.
                                formattedLine = line1.substring(prefix3.length() + headerOffset + 2, line1.length());
                            } else {
                                formattedLine = line1.substring(prefix3.length() + headerOffset, line1.length());
                            }
                        }
                        responseLines.add(formattedLine);
                        continue;
                    }
                    // Reply from an ECU other than the one being filtered on
                    try {
                        String compact = line1.replace(" ", "");
                        // Lines of four characters or fewer, and an all-zero supported-PID reply,
                        // are skipped.
                        if (compact.length() <= 4) {
                            continue;
                        }
                        if (compact.equals("410000000000")) {
                            continue;
                        }
                        // Without ECU filtering, the last two characters within the id's width
                        // give the sender's address, and the payload starts after the id plus
                        // headerOffset.
                        if (!ConnectionState.isEcuFiltering(st)) {
                            if (ErrorReporter.debugEnabled) {
                                ConnectionState.getLogger(st).addLogLine("line=" + compact + "    fecu:" + ConnectionState.getEcuId(st));
                            }
                            int address = Integer.parseInt(compact.substring(ConnectionState.getEcuId(st).length() - 2, ConnectionState.getEcuId(st).length()), 16);
                            String payload = compact.substring(ConnectionState.getEcuId(st).length() + headerOffset);
                            if (pid != null) {
                                // dataOffset is where the value starts in the payload: 4 for a
                                // two-digit PID, past the service and PID bytes, otherwise the
                                // PID's hex length. A 61 reply forces 4 and a 62 reply 6. For PID
                                // 0c, "410c1af8" yields "1af8"; "62f40d50" yields "50".
                                int hexLength = DialogUtils.toHex(pid.getPid()).length();
                                int dataOffset = DialogUtils.toHex(pid.getPid()).length() == 2 ? 4 : hexLength;
                                if (payload.startsWith("61")) {
                                    dataOffset = 4;
                                } else if (payload.startsWith("62")) {
                                    dataOffset = 6;
                                }
                                // Negative reply to service 22: a code ending in 21 or 22 is
                                // logged as busy and only skipped, while any other code marks the
                                // PID unsupported; in both cases no value is set for this line.
                                if (payload.startsWith("7f22")) {
                                    if (!payload.endsWith("21") && !payload.endsWith("22")) {
                                        int code = pid.getPid();
                                        AppState.markUnsupported(code, pid);
                                        if (ErrorReporter.debugEnabled) {
                                            ConnectionState.getLogger(st).addLogLine("Mode 22 failed(headers on):" + DialogUtils.toHex(code) + "  " + payload);
                                        }
                                        continue;
                                    }
                                    if (ErrorReporter.debugEnabled) {
                                        ConnectionState.getLogger(st).addLogLine("Mode 22 failed(headers on) ecu busy:" + payload);
                                    }
                                    continue;
                                }
                                // Service 21 negatives get the same handling.
                                if (payload.startsWith("7f21")) {
                                    if (!payload.endsWith("21") && !payload.endsWith("22")) {
                                        int code = pid.getPid();
                                        AppState.markUnsupported(code, pid);
                                        if (ErrorReporter.debugEnabled) {
                                            ConnectionState.getLogger(st).addLogLine("Mode 21failed(headers on):" + DialogUtils.toHex(code) + "  " + payload);
                                        }
                                        continue;
                                    }
                                    if (ErrorReporter.debugEnabled) {
                                        ConnectionState.getLogger(st).addLogLine("Mode 22 failed(headers on) ecu busy:" + payload);
                                    }
                                    continue;
                                }
                                int code = pid.getPid();
                                String value = payload.substring(dataOffset, payload.length());
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("2arepliedType=" + code + "   hex:" + Integer.toString(code, 16) + "   " + value);
                                }
                                // The value is decoded from the payload with the PID's own formula
                                // and the line count; the sender's address appears only in the
                                // debug log.
                                double result = ConnectionState.computeValue(pid, value, validLineCount, payload, -1, pid.getFormula());
                                pid.setValue(result);
                                if (!Double.isNaN(result) && ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("Put extra ECU into(2a):" + Integer.toString(code, 16) + "  " + result + "   for " + payload + "(" + Integer.toString(AppState.getEcuCodeForAddress(address)) + ")");
                                }
                                continue;
                            }
                            // No PID requested: the PID byte of the reply decides where the value
                            // goes.
                            int replyPid = ConnectionState.hexAt(payload, 1);
                            if (payload.length() > 3) {
                                String value = payload.substring(4, payload.length());
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("2brepliedType=" + replyPid + "   hex:" + Integer.toString(replyPid, 16) + "   " + value);
                                }
                                // ecuBase shifts the ECU code six hex digits left by string
                                // concatenation: code 2 gives "2000000", that is 0x2000000.
                                int ecuBase = Integer.parseInt(Integer.toString(AppState.getEcuCodeForAddress(address), 16) + "000000", 16);
                                if (payload.startsWith("41")) {
                                    ConnectionState.setMode(0, st);
                                    if (replyPid % 32 == 0) {
                                        // Replies to PIDs that are multiples of 32 are registered
                                        // as bitmasks under this sender's keyPrefix(address).
                                        st.registerSupportedPids(replyPid, payload.substring(4), ecuBase, DialogUtils.keyPrefix(address));
                                    }
                                }
                                if (payload.startsWith("41")) {
                                    double result = st.evaluate(replyPid, validLineCount, ecuBase, value, st.evalContext, false);
                                    // extraCode combines 0xfe0000, the ECU code shifted one byte,
                                    // and the PID: code 2 with PID 0c gives 0xfe020c.
                                    int extraCode = 0xfe0000 | replyPid | Integer.parseInt(Integer.toString(AppState.getEcuCodeForAddress(address), 16) + "00", 16);
                                    if (!Double.isNaN(result)) {
                                        AppState.setPidValue(extraCode, result);
                                        if (ErrorReporter.debugEnabled) {
                                            ConnectionState.getLogger(st).addLogLine("Put extra ECU into(2b):" + Integer.toString(extraCode, 16) + "  " + result + "   for " + payload + "(" + Integer.toString(AppState.getEcuCodeForAddress(address)) + ")");
                                        }
                                    }
                                    // With a positive restartPidId, the result is also stored at
                                    // restartPidId plus ecuBase, even when it is NaN.
                                    if (restartPidId > 0) {
                                        AppState.setPidValue(restartPidId + ecuBase, result);
                                    }
                                }
                                // Service 09 PID 0a replies are cached under the sender's key.
                                if (payload.startsWith("490a")) {
                                    ConnectionState.setMode(0, st);
                                    ResponseCache.store(DialogUtils.keyPrefix(address), payload);
                                }
                            }
                            continue;
                        }
                        // With filtering on, another ECU's line is identified by its
                        // three-character header, and a split reply is joined the same way as in
                        // the chosen-ECU branch, using a fresh Properties.
                        String prefix = compact.substring(0, 3);
                        boolean fiveCharHeader = false;
                        try {
                            fiveCharHeader = compact.substring(0, 4).endsWith("1");
                            if (fiveCharHeader) {
                                Properties parts = new Properties();
                                new Vector<String>();
                                int counter = 0;
                                for (String part : filtered) {
                                    parts.setProperty(part.substring(0, 3) + (counter++), part.substring(5));
                                    consumed = true;
                                }
                                String joined = "";
                                for (int n = 1; parts.getProperty(prefix + n) != null; n++) {
                                    joined = joined + parts.getProperty(prefix + n);
                                }
                                compact = compact + joined;
                            }
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                        // data keeps the byte count at its front in both cases: split
                        // "7e9101449..." with offset 2 gives "1449...", and unsplit "7e9064100..."
                        // gives "064100...". payload then drops those two characters.
                        String data;
                        if (fiveCharHeader) {
                            data = compact.substring(prefix.length() + headerOffset, compact.length());
                        } else {
                            data = compact.substring(prefix.length() + headerOffset - 2, compact.length());
                        }
                        // A requested PID is decoded only from the first line (lineIndex 0); 7f
                        // replies and later lines just reset the mode.
                        if (pid != null) {
                            int dataOffset = DialogUtils.toHex(pid.getPid()).length();
                            String payload = data.substring(2, data.length());
                            if (DialogUtils.toHex(pid.getPid()).length() == 2) {
                                dataOffset = 4;
                            }
                            if (payload.startsWith("61")) {
                                ConnectionState.setMode(0, st);
                                dataOffset = 4;
                            } else if (payload.startsWith("62")) {
                                ConnectionState.setMode(0, st);
                                dataOffset = 6;
                            }
                            if (data.startsWith("7f")) {
                                ConnectionState.setMode(0, st);
                                continue;
                            }
                            ConnectionState.setMode(0, st);
                            if (lineIndex != 0) {
                                continue;
                            }
                            // Fresh lines are stored for replay by key plus mode, or else by
                            // PID+256+mode for PIDs under 256, or by PID+mode otherwise.
                            if (preloadedLines == null) {
                                if (pid.getKey().length() > 0) {
                                    LineStore.saveLinesForKey(pid.getKey() + pid.mode, lines);
                                } else if (pid.getPid() < 256) {
                                    LineStore.saveLines(pid.getPid() + 256 + pid.mode, lines);
                                } else {
                                    LineStore.saveLines(pid.getPid() + pid.mode, lines);
                                }
                            }
                            int ecuBase = Integer.parseInt(Integer.toString(AppState.getEcuCode(prefix), 16) + "000000", 16);
                            String value = payload.substring(dataOffset, payload.length());
                            double result = ConnectionState.computeValue(pid, value, validLineCount, payload, ecuBase, pid.getFormula());
                            pid.setValue(result);
                            continue;
                        }
                        // No PID requested: the default dataOffset of 4 skips the service and PID
                        // bytes, while 61 and 62 replies use 4 and 6. Values reach extraCode
                        // through storeEcuValue, which also receives restartPidId.
                        String payload = data.substring(2, data.length());
                        int dataOffset;
                        if (payload.startsWith("61")) {
                            ConnectionState.setMode(0, st);
                            dataOffset = 4;
                        } else if (payload.startsWith("62")) {
                            ConnectionState.setMode(0, st);
                            dataOffset = 6;
                        } else {
                            dataOffset = 4;
                        }
                        int replyPid = ConnectionState.hexAt(payload, 1);
                        if (ErrorReporter.debugEnabled) {
                            ConnectionState.getLogger(st).addLogLine("1brepliedType=" + replyPid + "  hex:" + Integer.toString(replyPid, 16) + "   line:" + data + "   lineData:" + payload);
                        }
                        int ecuBase = Integer.parseInt(Integer.toString(AppState.getEcuCode(prefix), 16) + "000000", 16);
                        if (payload.startsWith("41")) {
                            ConnectionState.setMode(0, st);
                            if (replyPid % 32 == 0) {
                                st.registerSupportedPids(replyPid, payload.substring(4), ecuBase, prefix);
                            }
                        }
                        if (payload.startsWith("41")) {
                            ConnectionState.setMode(0, st);
                            String value = payload.substring(dataOffset, payload.length());
                            double result = st.evaluate(replyPid, validLineCount, ecuBase, value, st.evalContext, false);
                            int extraCode = 0xfe0000 | replyPid | Integer.parseInt(Integer.toString(AppState.getEcuCode(prefix), 16) + "00", 16);
                            if (!Double.isNaN(result)) {
                                AppState.storeEcuValue(extraCode, result, restartPidId);
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("Put extra ECU into(internal):" + Integer.toString(extraCode, 16) + "  " + result + "   for " + payload + "(" + Integer.toString(AppState.getEcuCode(prefix)) + ")");
                                }
                            }
                            if (restartPidId > 0) {
                                AppState.setPidValue(ecuBase + restartPidId, result);
                            }
                        }
                        if (payload.startsWith("490a")) {
                            ResponseCache.store(prefix, payload);
                        }
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                }
                // From here on, replies holds the stripped lines instead of the raw ones.
                replies = (String[]) responseLines.toArray(new String[responseLines.size()]);
            } else {
                replies = lines;
            }

            // Join ISO-TP style "n:" continuation frames into a single line
            boolean reassembled = false;
            // Frame numbering shows as "n:" in the second line, or in the third line when a 7f
            // reply comes first. For {"014", "0:490201314734", "1:4a4132353335"} the frames are
            // stored under "0" and "1", and "014", which has no colon, goes into normalFlow.
            boolean is5CharHdrLegacy = replies.length > 1 && replies[1].contains(":");
            boolean isFlowControl = is5CharHdrLegacy || (replies.length > 2 && (replies[0].startsWith("7f") && replies[2].contains(":")));
            if (isFlowControl) {
                Properties props = new Properties();
                Vector<String> normalFlow;
                normalFlow = new Vector<String>();
                int block = 0;
                String[] arr$ = replies;
                int i = 0;
                for (int len = replies.length; i < len; i++) {
                    String l = arr$[i];
                    if ((i == 0) && l.startsWith("7f") && l.endsWith("78")) {
                        // "response pending" reply ahead of the frames
                    } else if (l.contains(":")) {
                        // After a frame numbered f, block grows, so the next run of frame numbers
                        // gets a keyPrefix(block) prefix and does not overwrite the first sixteen
                        // frames.
                        String propertyName = l.substring(0, l.indexOf(":")).replace(":", "");
                        if (block > 0) {
                            propertyName = DialogUtils.keyPrefix(block) + propertyName;
                        }
                        String propertyValue = l.substring(l.indexOf(":") + 1);
                        props.setProperty(propertyName, propertyValue);
                        if (propertyName.endsWith("f")) {
                            block++;
                        }
                    } else {
                        normalFlow.add(l);
                    }
                }
                int lineNum = 0;
                String newLine = "";
                // Frames are read back through keyPrefix(0), keyPrefix(1) and so on, stopping at
                // the first missing key. The joined line is put in front of the lines that had no
                // colon.
                while ((props.getProperty(DialogUtils.keyPrefix(lineNum)) != null)) {
                    String v = props.getProperty(DialogUtils.keyPrefix(lineNum));
                    newLine = newLine + v;
                    lineNum++;
                }
                newLine = newLine.replace(" ", "");
                normalFlow.add(0, newLine);
                replies = (String[]) normalFlow.toArray(new String[normalFlow.size()]);
                // Blocks the single-line "0:" strip in the dispatch loop, because the frames were
                // already joined.
                reassembled = true;
            }
            // A first reply of "020000" in header mode 2 reapplies the command timeout, then ATH1
            // if multi-line was on, and resets the mode.
            if ((replies.length > 1 && (replies[0].equals("020000") && ConnectionState.getHeaderMode(st) == 2))) {
                boolean multiOn = st.multiLine;
                st.applyTimeoutSetting(ConnectionState.getCommandTimeout(st));
                if (multiOn) {
                    st.sendCommand("ATH1\r");
                }
                ConnectionState.setMode(0, st);
            }
            // Numbered VIN lines: each 49 line gives its index from characters 4 and 5 and its
            // data from 6 on, minus the last two characters when the data is longer than eight.
            // Parts are then joined, leading "00" pairs removed and "490201" prefixed, so
            // "49020100000031" and "49020231323334" give "4902013131323334".
            if ((replies.length > 1) && (replies[0].length() >= 14 && replies[0].length() <= 16)
                    && (replies[0].startsWith("4902") || replies[0].startsWith("7F09"))) {
                ConnectionState.getLogger(st).addLogLine("Parsing multi line vin:" + replies[0]);
                Properties props = new Properties();
                for (String gmLine : replies) {
                    if (gmLine.startsWith("49")) {
                        gmLine = gmLine.toLowerCase(ConnectionState.getLocale()).replace(" ", "");
                        // Split out the identifier
                        String id = gmLine.substring(4, 6);
                        // Truncate to just the line data
                        String lData = gmLine.substring(6);
                        if (lData.length() > 8) {
                            // cull end 2 characters
                            lData = lData.substring(0, lData.length() - 2);
                        }
                        props.setProperty(id, lData);
                    }
                }
                // Merge the numbered parts back into one line
                String lin2 = "";
                int lineNum = 1;
                while ((props.getProperty("0" + lineNum) != null)) {
                    String v = props.getProperty("0" + lineNum);
                    lin2 = lin2 + v;
                    lineNum++;
                }
                while (lin2.startsWith("00")) lin2 = lin2.substring(2);
                if (lin2.length() > 0) {
                    replies = new String[]{"490201" + lin2};
                    ConnectionState.getLogger(st).addLogLine("Vin parse results in: " + replies[0]);
                } else {
                    ConnectionState.getLogger(st).addLogLine("Vin not supported");
                }
            } else if ((replies.length > 1) && (replies[0].length() > 2 && (replies[0].substring(2).startsWith("4902") || replies[0].startsWith("7F09")))) {
                // Multi line string for VIN
                ConnectionState.getLogger(st).addLogLine("Parsing multi line vin:" + replies[0]);
                // Here the first line carries two extra characters before 4902. They are cut off
                // and every line is concatenated, so {"144902013132", "333435363738"} becomes
                // "4902013132333435363738".
                String lin2 = "";
                for (int lineNum = 0; lineNum < replies.length; lineNum++) {
                    String l = replies[lineNum];
                    if ((lineNum == 0)) {
                        if (l.substring(2).startsWith("49")) {
                            l = l.substring(2);
                        }
                    }
                    lin2 = lin2 + l;
                }
                if (lin2.length() > 0) {
                    replies = new String[]{lin2};
                    ConnectionState.getLogger(st).addLogLine("Vin parse results in: " + replies[0]);
                } else {
                    ConnectionState.getLogger(st).addLogLine("Vin not supported");
                }
            }
            // Numbered calibration id lines (4904) are joined the same way as the numbered VIN
            // lines, with "490401" prefixed.
            if ((replies.length > 1) && (replies[0].length() >= 14 && replies[0].length() <= 16) && replies[0].startsWith("4904")) {
                ConnectionState.getLogger(st).addLogLine("Calibration Id:" + replies[0]);
                Properties props = new Properties();
                for (String l : replies) {
                    if (l.startsWith("49")) {
                        l = l.toLowerCase(ConnectionState.getLocale()).replace(" ", "");
                        // Split out the identifier
                        String id = l.substring(4, 6);
                        // Truncate to just the line data
                        String lData = l.substring(6);
                        if (lData.length() > 8) {
                            // cull end 2 characters
                            lData = lData.substring(0, lData.length() - 2);
                        }
                        props.setProperty(id, lData);
                    }
                }
                // Merge the numbered parts back into one line
                String lin2 = "";
                int lineNum = 1;
                while ((props.getProperty("0" + lineNum) != null)) {
                    String v = props.getProperty("0" + lineNum);
                    lin2 = lin2 + v;
                    lineNum++;
                }
                while (lin2.startsWith("00")) lin2 = lin2.substring(2);
                if (lin2.length() > 0) {
                    replies = new String[]{"490401" + lin2};
                    ConnectionState.getLogger(st).addLogLine("Calibration result in: " + replies[0]);
                } else {
                    ConnectionState.getLogger(st).addLogLine("Calibration result not supported");
                }
            } else if ((replies.length > 1) && ((replies[0].length() > 2) && (replies[0].substring(2).startsWith("4904")))) {
                // Multi line string for calibration ID
                ConnectionState.getLogger(st).addLogLine("Parsing calibration ID:" + replies[0]);
                // As with the VIN, two leading characters are cut from the first line and every
                // line is concatenated.
                String lin2 = "";
                for (int lineNum = 0; lineNum < replies.length; lineNum++) {
                    String l = replies[lineNum];
                    if ((lineNum == 0)) {
                        if (l.substring(2).startsWith("49")) {
                            l = l.substring(2);
                        }
                    }
                    lin2 = lin2 + l;
                }
                if (lin2.length() > 0) {
                    replies = new String[]{lin2};
                    ConnectionState.getLogger(st).addLogLine("Calibration result in: " + replies[0]);
                } else {
                    ConnectionState.getLogger(st).addLogLine("Calibration result not supported");
                }
            }

            {
                // Dispatch loop: each reply is routed by its content or leading service byte. Test
                // order matters: 4904, 4902 and 490a are reached only because no earlier test
                // matches a line starting with 49.
                int lineNum = 0;
                while (lineNum < replies.length) {
                    line = replies[lineNum];
                    // A leading prompt character from the adapter is dropped.
                    if (line.startsWith(">")) {
                        line = line.substring(1, line.length());
                    }
                    // A lone "0:" line that was not joined above loses its frame number, and
                    // initAttempts is raised only if it is still 0.
                    if (!reassembled && ((replies.length == 1) && line.startsWith("0:"))) {
                        line = line.substring(2);
                        if ((st.initAttempts == 0)) {
                            st.initAttempts++;
                        }
                    }
                    // set for replies that count towards the failure handling below
                    boolean countFailure = false;
                    // A searching reply clears ready and tells the user to check the ignition; it
                    // is not counted as a failure.
                    if (line.contains("searching")) {
                        ready = false;
                        FrontPage.showNotification(R.drawable.notificationiconyred, 1, Translator.translate("connecting"), Translator.translate("Searching for ECU (no response)"), true);
                        FrontPage.showMessage(1, 1, null, Translator.translate("Searching for ECU (Is your ignition on?)..."));
                        ConnectionState.getLogger(st).addLogLine("Searching for ECU (Is your ignition on?)...");
                    } else if (line.contains("?")) {
                        // A "?" flags a data error. In fast mode, adaptive timing is set with
                        // ATAT1, fastRate is set to 1 and the mode is refreshed; which warning is
                        // shown depends on the adapter's reported name and version.
                        ConnectionState.flagDataError(st);
                        if ((st.fastRateEnabled)) {
                            ConnectionState.getLogger(st).addLogLine("Disabling fast mode - OBD adapter is unable to work at this speed without corrupting data");
                            FrontPage.showMessage(1, 3, null, Translator.translate("Data corruption on adapter detected - disabling full rate (fast) mode"));
                            if ("OBDII to RS232 Interpreter".equals(st.adapterName) && st.adapterVersion.contains("ELM327")) {
                                FrontPage.showMessage(1, 2, null, Translator.translate("Your OBD2 adapter may be faulty. Torque recommends you disable 'Faster communication' in the settings."));
                            } else {
                                FrontPage.showMessage(1, 2, null, Translator.translate("Torque recommends you disable 'Faster communication' in the settings."));
                            }
                            st.sendCommand("ATAT1\r");
                            st.fastRate = 1;
                            ConnectionState.refreshMode(st, false);
                        }
                        ConnectionState.consumeLine(st);
                    } else if (line.contains("elm327 v")) {
                        // The adapter's start-up banner appeared in the reply, so the setup is
                        // sent again: echo, memory and linefeeds off, headers on in multi-line
                        // mode, then the protocol via ATP when protocolType is 2 and via ATSP
                        // otherwise.
                        st.initAttempts++;
                        st.sendCommand("ATE0\r");
                        st.sendCommand("ATM0\r");
                        st.sendCommand("ATL0\r");
                        if (st.multiLine) {
                            st.sendCommand("ATH1\r");
                        }
                        if ((st.protocolType == 2)) {
                            st.sendCommand("ATP" + Integer.toString(ConnectionState.getProtocol(st), 16) + "\r");
                        } else {
                            st.sendCommand("ATSP" + Integer.toString(ConnectionState.getProtocol(st), 16) + "\r");
                        }
                    } else if (line.contains("nodata") || line.contains("canerror") || line.contains("businit:...error") || line.contains("businit:error")) {
                        // No data, CAN or bus-init errors: a requested PID is marked, the error
                        // counters advance, and the line counts as a failure at the end of the
                        // loop.
                        if ((pid != null)) {
                            pid.markRequested();
                        }
                        if ((line.contains("businit:error") || line.contains("businit:...error"))) {
                            ConnectionState.onBusInitError(st);
                        }
                        // More than five bus errors reinitialize the adapter and throw; the
                        // IOException is caught at the end of the method, which restarts the
                        // streams unless closing.
                        if (ConnectionState.getBusErrorCount(st) > 5) {
                            ConnectionState.reinitAdapter(st);
                            throw new IOException("Excessive BUS Errors - adapter reinit begin");
                        }
                        if ((line.contains("canerror"))) {
                            ConnectionState.onCanError(st);
                            if (st.initAttempts == 0) {
                                st.initAttempts++;
                            }
                            st.sendCommand("AT FE\r");
                        }
                        // More than four CAN errors reset the error counters, then throw the same
                        // way.
                        if (((line.contains("canerror")) && (ConnectionState.getCanErrorCount(st) > 4))) {
                            ConnectionState.resetErrorCounts(st);
                            throw new IOException("Excessive CAN Errors - adapter reinit begin");
                        }
                        // After more than 15 failures, with none of PIDs 5, 12 or 13 supported, a
                        // 03 request is sent when fast rate and pinging are allowed and the ECU is
                        // not busy.
                        if (st.failureCount > 15 && (!AppState.isPidSupported(13) && (!AppState.isPidSupported(12) && !AppState.isPidSupported(5)))) {
                            if (ConnectionState.isFastRate() && (ConnectionState.isPingAllowed(st) && (!st.isEcuBusy()))) {
                                st.sendCommand("03\r");
                            }
                        }
                        if ((pid == null)) {
                            ConnectionState.onNoPidResponse(st);
                        }
                        // wake the adapter up again when nothing else is queued
                        if ((st.needsWakeup && (st.queue.size() == 0))) {
                            // Warm start, then the same setup as after a banner, a 700 ms pause,
                            // adaptive timing back to ATAT0 with fastRate 0, the protocol, and a
                            // 0100 request.
                            boolean multiOn = st.multiLine;
                            st.sendCommand("ATWS\r");
                            st.sendCommand("ATE0\r");
                            st.sendCommand("ATM0\r");
                            st.sendCommand("ATL0\r");
                            if (multiOn) {
                                st.sendCommand("ATH1\r");
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                            }
                            st.sendCommand("ATAT0\r");
                            st.fastRate = 0;
                            if (st.protocolType == 2) {
                                st.sendCommand("ATP" + Integer.toString(ConnectionState.getProtocol(st), 16) + "\r");
                            } else {
                                st.sendCommand("ATSP" + Integer.toString(ConnectionState.getProtocol(st), 16) + "\r");
                            }
                            st.sendCommand("0100\r");
                        }
                        countFailure = true;
                    } else if (line.contains("stopped")) {
                        // A stopped reply waits one second, then sends 010D through sendAndWait
                        // before consuming the line.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        st.sendAndWait(ConnectionState.getCommandTimeout(st), "010D\r", 2000L, true);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("unabletoconnect")) {
                        // The adapter could not reach the ECU: st.onUnableConnect gets the output
                        // stream and whether an ECU had been chosen, and the connection is marked
                        // disconnected.
                        FrontPage.showMessage(1, 1, null, "Unable to connect to ECU from ODB interface!");
                        st.onUnableConnect(output, ecuFiltered);
                        ConnectionState.markDisconnected(st);
                    } else if ((line.startsWith("41"))) {
                        // Service 01 reply: the line is consumed, and the mode and error counts
                        // are reset before decoding.
                        ConnectionState.consumeLine(st);
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        try {
                            String compact = line.replace(" ", "");
                            // An all-zero bitmask means the ECU supports no PIDs. ready is set,
                            // the dialog appears only if the warning was not shown yet, and st is
                            // told; resetState is not called on this path.
                            if (compact.equals("410000000000")) {
                                ready = true;
                                if (!ConnectionState.isNoPidWarningShown(st)) {
                                    FrontPage.showNotification(R.drawable.notificationicongreen, 1, Translator.translate("connected"), Translator.translate("ECU does not support any PIDs!."), true);
                                    FrontPage.showMessage(1, 1, null, Translator.translate("ECU reports no PIDs supported."));
                                    String title = Translator.translate("ECU problem");
                                    String message = Translator.translate("The ECU is reporting that it does not support the reading of any PIDs.\n\nYour vehicle may not be OBD2 compliant OR the vehicle ECU has not been enabled by your dealer/manufacturer for OBD2 access\n\nTorque will probably not be able to retrieve information due to this problem");
                                    FrontPage.showDialog(title, message, null);
                                }
                                ConnectionState.onNoPidsSupported(st);
                            } else {
                                if (compact.length() > 2) {
                                    String data = compact.substring(4, compact.length());
                                    // The status displays read bytes A to D of 41 01 and 41 41, and
                                    // byte A of 41 03 and 41 12, as Integers under their own ids.
                                    int statusPid = ConnectionState.hexAt(compact, 1);
                                    // For "41010007e500", statusPid is 1 and statusBytes is 4, so
                                    // the four bytes of "0007e500" go to ids 0xff1231 to 0xff1234.
                                    // Any other PID gives statusBytes 0, so the statusId chosen
                                    // for it is never used.
                                    int statusBytes = statusPid == 0x01 || statusPid == 0x41 ? 4 : statusPid == 0x03 || statusPid == 0x12 ? 1 : 0;
                                    int statusId = statusPid == 0x01 ? 0xff1231 : statusPid == 0x41 ? 0xff1227 : statusPid == 0x03 ? 0xff122b : 0xff122c;
                                    for (int i = 0; i < statusBytes; i++) {
                                        AppState.setPidValue(statusId + i, ConnectionState.hexAt(data, i));
                                    }
                                    // A requested PID decodes data, everything after the service
                                    // and PID bytes, with its formula; fresh lines are saved by
                                    // key plus mode, or by PID plus mode.
                                    if (pid != null) {
                                        if (preloadedLines == null) {
                                            if (pid.getKey().length() > 0) {
                                                LineStore.saveLinesForKey(pid.getKey() + pid.mode, lines);
                                            } else {
                                                LineStore.saveLines(pid.getPid() + pid.mode, lines);
                                            }
                                        }
                                        ConnectionState.isEcuFiltering(st);
                                        try {
                                            pid.setValue(ConnectionState.computeValue(pid, data, validLineCount, compact, -1, pid.getFormula()));
                                        } catch (Throwable t) {
                                            ErrorReporter.logThrowable(t);
                                        }
                                    } else {
                                        // Internal poll: lines are saved under the bare PID
                                        // number, and the value is stored there when it is not
                                        // NaN.
                                        int replyPid = ConnectionState.hexAt(compact, 1);
                                        if (preloadedLines == null) {
                                            LineStore.saveLines(replyPid, lines);
                                        }
                                        double value = st.evaluate(replyPid, validLineCount, 0, data, st.evalContext, false);
                                        if (!Double.isNaN(value)) {
                                            AppState.setPidValue(replyPid, AndroidUtils.cacheDouble(value));
                                        }
                                        // every 32nd PID carries the bitmask of supported PIDs
                                        if (replyPid % 32 == 0) {
                                            // When filtering, the bitmask's owner is the chosen
                                            // ECU id, or lastHeader if no id is set; otherwise it
                                            // is the key of st.ecuIndex.
                                            String ecu = ConnectionState.getEcuId(st);
                                            if (ecu == null) {
                                                ecu = lastHeader;
                                            }
                                            if (ConnectionState.isEcuFiltering(st)) {
                                                st.registerSupportedPids(replyPid, compact.substring(4), 0, ecu);
                                            } else {
                                                st.registerSupportedPids(replyPid, compact.substring(4), 0, DialogUtils.keyPrefix(st.ecuIndex));
                                            }
                                            try {
                                                // Lines are also saved under "01" plus the PID byte
                                                // read as hex, so a "4120..." reply is saved under
                                                // 0x0120, that is 288.
                                                LineStore.saveLines(Integer.parseInt("01" + compact.substring(2, 4), 16), lines);
                                            } catch (Throwable t) {
                                                ErrorReporter.logThrowable(t);
                                            }
                                        }
                                    }
                                }
                                // The fault-code lists are cleared only when ready was false, then
                                // st is reset and ready set, so later good replies leave the lists
                                // alone.
                                if (!ready) {
                                    AppState.faultStore.faultCodes.clear();
                                    AppState.faultStore.pendingCodes.clear();
                                    AppState.faultStore.manufacturer13Codes.clear();
                                    AppState.faultStore.historicCodes.clear();
                                }
                                st.resetState();
                                ready = true;
                            }
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                    } else if (line.startsWith("42")) {
                        // Service 02 reply: a two-character frame number after the service and PID
                        // bytes is also skipped, so "420c001af8" yields "1af8". Without a
                        // requested PID, the value goes to the PID number ORed with 0xfc0000.
                        String pidDataLine = line.substring(4, line.length());
                        ConnectionState.setMode(0, st);
                        if ((pid == null)) {
                            int extraCode = ConnectionState.hexAt(line, 1);
                            AppState.setPidValue(extraCode | 0xfc0000, st.evaluate(extraCode, validLineCount, -67108864, pidDataLine.substring(2), "", true));
                        } else {
                            pid.setValue(ConnectionState.computeValue(pid, pidDataLine.substring(2), validLineCount, line, -1, pid.getFormula()));
                        }
                    } else if (line.startsWith("48")) {
                        // 48 and 45 replies are decoded the same way, but only for a requested
                        // PID.
                        ConnectionState.setMode(0, st);
                        String pidDataLine = line.substring(4, line.length());
                        if (pid != null) {
                            pid.setValue(ConnectionState.computeValue(pid, pidDataLine.substring(2), validLineCount, line, -1, pid.getFormula()));
                        }
                    } else if (line.startsWith("45")) {
                        ConnectionState.setMode(0, st);
                        String pidDataLine = line.substring(4, line.length());
                        if (pid != null) {
                            pid.setValue(ConnectionState.computeValue(pid, pidDataLine.substring(2), validLineCount, line, -1, pid.getFormula()));
                        }
                    } else if (line.startsWith("44")) {
                        // A 44 reply only resets the mode.
                        ConnectionState.setMode(0, st);
                    } else if (line.startsWith("43") || line.startsWith("7f0378")) {
                        // Trouble-code replies and their 7f...78 pending replies go to the fault
                        // store. Each service passes its own number (1, 3, 2, 4, 5, 6) to
                        // parseFaultCodes, and only 58 and 59 pass true. Only the 43 branch also
                        // resets the error counts.
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 1, false);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("47") || line.startsWith("7f0778")) {
                        ConnectionState.setMode(0, st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 3, false);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("4a") || line.startsWith("7f0a78")) {
                        ConnectionState.setMode(0, st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 2, false);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("53") || line.startsWith("7f1378")) {
                        ConnectionState.setMode(0, st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 4, false);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("58") || line.startsWith("7f1878")) {
                        ConnectionState.setMode(0, st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 5, true);
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("59") || line.startsWith("7f1978")) {
                        ConnectionState.setMode(0, st);
                        String codes = line.replace(" ", "");
                        AppState.faultStore.parseFaultCodes(codes, 6, true);
                        ConnectionState.consumeLine(st);
                    } else if ((line.startsWith("46"))) {
                        // Service 06 reply: records are read while more than ten characters
                        // remain. For a trailing partial record, substring throws; the inner catch
                        // logs the record, then the next substring throw is caught outside and
                        // ends the loop.
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        String payload = line.substring(2);
                        if (st.reinitPending) {
                            // 9-byte records: location, ram start, scaling, value, min, max
                            String rest = payload;
                            try {
                                while (rest.length() > 10) {
                                    try {
                                        // 9-byte example "0101030014000000ff": location 1,
                                        // ramstart 1, unit 3, value 20, min 0 and max 255, stored
                                        // under a prefix built from the first two bytes.
                                        String data = rest.substring(0, 18);
                                        int location = Integer.parseInt(data.substring(0, 2), 16);
                                        int ramstart = Integer.parseInt(data.substring(2, 4), 16);
                                        int length = Integer.parseInt(data.substring(4, 6), 16);
                                        int value = Integer.parseInt(data.substring(6, 10), 16);
                                        int min = 0;
                                        int max;
                                        try {
                                            min = Integer.parseInt(data.substring(10, 14), 16);
                                            max = Integer.parseInt(data.substring(14, 18), 16);
                                        } catch (Throwable t) {
                                            ErrorReporter.logThrowable(t);
                                            max = 0;
                                        }
                                        String prefix = DialogUtils.toHex(location) + DialogUtils.toHex(ramstart);
                                        ConnectionState.getExtraValues(st).put(prefix + "unitAndScaling", (float) length);
                                        ConnectionState.getExtraValues(st).put(prefix + "max", (float) max);
                                        ConnectionState.getExtraValues(st).put(prefix + "min", (float) min);
                                        ConnectionState.getExtraValues(st).put(prefix + "value", (float) value);
                                    } catch (Throwable t) {
                                        ErrorReporter.logThrowable(t);
                                    }
                                    rest = rest.substring(18);
                                }
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        } else {
                            // 6-byte records: location, ram start (top bit selects min/max), value, limit
                            String rest = payload;
                            try {
                                while (rest.length() > 10) {
                                    try {
                                        String data = rest.substring(0, 12);
                                        int location = Integer.parseInt(data.substring(0, 2), 16);
                                        int ramstart = Integer.parseInt(data.substring(2, 4), 16);
                                        int value = Integer.parseInt(data.substring(4, 8), 16);
                                        int limit = Integer.parseInt(data.substring(8, 12), 16);
                                        // The top bit of ramstart chooses whether limit is a min
                                        // or a max, and is masked off the key: "0181001400ff"
                                        // stores value 20 and min 255 under the prefix of 01 and
                                        // 01.
                                        String prefix = DialogUtils.toHex(location) + DialogUtils.toHex(ramstart & 127);
                                        if ((ramstart & 128) == 0) {
                                            ConnectionState.getExtraValues(st).put(prefix + "max", (float) limit);
                                        } else {
                                            ConnectionState.getExtraValues(st).put(prefix + "min", (float) limit);
                                        }
                                        ConnectionState.getExtraValues(st).put(prefix + "value", (float) value);
                                    } catch (Throwable t) {
                                        ErrorReporter.logThrowable(t);
                                    }
                                    rest = rest.substring(12);
                                }
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        }
                        // The PID formula receives the whole payload after the service byte.
                        if (pid != null) {
                            try {
                                pid.setValue(ConnectionState.computeValue(pid, payload, validLineCount, line, -1, pid.getFormula()));
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        }
                    } else if (line.startsWith("4904")) {
                        // The calibration data after "4904" and an index byte is decoded unless it
                        // starts with fourteen F or twelve 0 digits; an empty decode is shown as
                        // not present.
                        ConnectionState.setMode(0, st);
                        // This is the calibration ID
                        ConnectionState.resetErrorCounts(st);
                        String calLine = line.replace(" ", "");
                        try {
                            if ((calLine.length() > 4)) {
                                String data = calLine.substring(6);
                                if ((!data.toUpperCase(ConnectionState.getLocale()).startsWith("FFFFFFFFFFFFFF") && (!data.toUpperCase(ConnectionState.getLocale()).startsWith("000000000000")))) {
                                    String calText = ConnectionState.decodeId(data);
                                    ConnectionState.getLogger(st).addLogLine("Calibration ID:" + calText);
                                    if ((calText == null) || (calText.length() == 0)) {
                                        calText = Translator.translate("Not present");
                                    }
                                    ConnectionState.setCalibration(st, calText);
                                    ConnectionState.getLogger(st).addLogLine("Calibration resolves to: " + ConnectionState.getModelName(st));
                                } else {
                                    ConnectionState.getLogger(st).addLogLine("Calibration Id is not encoded into ECU, cannot detect model automatically");
                                }
                            } else {
                                ConnectionState.getLogger(st).addLogLine("VIN request not supported by ECU, cannot detect model automatically");
                            }
                        } catch (Throwable t) {
                            ConnectionState.getLogger(st).logException(t);
                        }
                        ConnectionState.consumeLine(st);
                    } else if ((line.startsWith("4902"))) {
                        // This is the VIN
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        // A VIN line of seven characters or fewer is logged as unsupported.
                        // Otherwise the decoded VIN selects a make index, which is shown to the
                        // user when it is not 0.
                        String vinLine = line.replace(" ", "");
                        try {
                            if ((vinLine.length() > 7)) {
                                String data = vinLine.substring(6);
                                if ((!data.toUpperCase(ConnectionState.getLocale()).startsWith("FFFFFFFFFFFFFF") && (!data.toUpperCase(ConnectionState.getLocale()).startsWith("000000000000")))) {
                                    String vinTxt = ConnectionState.decodeId(data);
                                    ConnectionState.getLogger(st).addLogLine("Vehicle VIN:" + vinTxt);
                                    if ((vinTxt == null) || (vinTxt.length() == 0)) {
                                        vinTxt = Translator.translate("Not present");
                                    }
                                    ConnectionState.setVin(st, vinTxt);
                                    st.manufacturerIndex = FaultCodeCategories.findMake(vinTxt);
                                    ConnectionState.getLogger(st).addLogLine("VIN resolves to: " + st.manufacturerIndex + "  (" + FaultCodeCategories.NAMES[st.manufacturerIndex] + ")");
                                    if ((st.manufacturerIndex != 0)) {
                                        FrontPage.showMessage(1, 1, null, Translator.translate("Vehicle make: ") + FaultCodeCategories.NAMES[st.manufacturerIndex]);
                                    }
                                } else {
                                    ConnectionState.getLogger(st).addLogLine("VIN is not encoded into ECU, cannot detect model automatically");
                                }
                            } else {
                                ConnectionState.getLogger(st).addLogLine("VIN request not supported by ECU, cannot detect model automatically");
                            }
                        } catch (Throwable t) {
                            ConnectionState.getLogger(st).logException(t);
                        }
                        ConnectionState.consumeLine(st);
                    } else if (line.startsWith("490a")) {
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        // A 490a reply is stored under the chosen ECU id when filtering, and under
                        // the key of st.ecuIndex otherwise.
                        if (ConnectionState.isEcuFiltering(st)) {
                            ResponseCache.store(ConnectionState.getEcuId(st), line);
                        } else {
                            ResponseCache.store(DialogUtils.keyPrefix(st.ecuIndex), line);
                        }
                        ConnectionState.consumeLine(st);
                    } else if ((line.startsWith("7f"))) {
                        // Negative reply: for a requested PID, a 7f22 or 7f21 with a code other
                        // than 21 or 22 marks it unsupported. Any 7f line ending in 21 or 22
                        // stores Float.MAX_VALUE at restartPidId, logged as not yet ready.
                        ConnectionState.setMode(0, st);
                        ConnectionState.resetErrorCounts(st);
                        if ((pid != null)) {
                            try {
                                if (line.startsWith("7f22")) {
                                    if (!line.endsWith("21") && !line.endsWith("22")) {
                                        int code = pid.getPid();
                                        AppState.markUnsupported(code, pid);
                                        if (ErrorReporter.debugEnabled) {
                                            ConnectionState.getLogger(st).addLogLine("Mode failed:" + DialogUtils.toHex(code) + "  " + line);
                                        }
                                    } else if (ErrorReporter.debugEnabled) {
                                        ConnectionState.getLogger(st).addLogLine("Mode failed:(ecu busy)" + line);
                                    }
                                }
                                if (line.startsWith("7f21")) {
                                    if (!line.endsWith("21") && !line.endsWith("22")) {
                                        int code = pid.getPid();
                                        AppState.markUnsupported(code, pid);
                                        if (ErrorReporter.debugEnabled) {
                                            ConnectionState.getLogger(st).addLogLine("Mode failed:" + DialogUtils.toHex(code) + "  " + line);
                                        }
                                    } else if (ErrorReporter.debugEnabled) {
                                        ConnectionState.getLogger(st).addLogLine("Mode failed: (ecu busy)" + line);
                                    }
                                }
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        }
                        try {
                            if (line.startsWith("7f") && (line.endsWith("21") || line.endsWith("22"))) {
                                AppState.setPidValue(restartPidId, AndroidUtils.cacheDouble(3.4028234663852886E38));
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("PID not yet ready:" + DialogUtils.toHex(restartPidId) + "  " + line);
                                }
                            }
                        } catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                        ConnectionState.setMode(0, st);
                        ConnectionState.consumeLine(st);
                    } else if (pid != null) {
                        // Fallback for a requested PID whose reply matched no service above, such
                        // as 61 and 62 replies. While filtering, a split reply is first rebuilt
                        // into combined.
                        if (ErrorReporter.debugEnabled) {
                            ConnectionState.getLogger(st).addLogLine("2:userPID section hit, using pid:" + pid.getPid() + "/" + pid.getKey() + "  Eq:" + pid.getShortName() + "   " + ConnectionState.isEcuFiltering(st));
                        }
                        String combined = line;
                        if (ConnectionState.isEcuFiltering(st)) {
                            String prefix3 = line.substring(0, 3);
                            try {
                                // A header ending in 1 marks a reply split over several lines
                                if (line.substring(0, 4).endsWith("1")) {
                                    // Joins a split reply across all replies, keyed by
                                    // three-character header plus position, starting from key
                                    // prefix3 plus 1, as in the multi-line pass.
                                    properties.clear();
                                    int counter = 0;
                                    for (String nextgenLine2 : replies) {
                                        String propertyName = nextgenLine2.substring(0, 3) + (counter++);
                                        properties.setProperty(propertyName, nextgenLine2.substring(5));
                                    }
                                    String newLine = "";
                                    int line2 = 1;
                                    while ((properties.getProperty(prefix3 + line2) != null)) {
                                        String v = properties.getProperty(prefix3 + line2);
                                        newLine = newLine + v;
                                        line2++;
                                    }
                                    combined = line + newLine;
                                }
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("2:userPID recombined line:" + combined);
                                }
                            } catch (Throwable t) {
                                ErrorReporter.logThrowable(t);
                            }
                        }
                        if (combined.length() > 4) {
                            String data = combined.substring(4, combined.length());
                            if ((line.startsWith("62"))) {
                                // User defined PID response
                                ConnectionState.setMode(0, st);
                                ConnectionState.resetErrorCounts(st);
                                data = combined.substring(4, combined.length());
                                // A 62 reply removes the pending service-22 id: "62f40d50" gives
                                // "22f40d", that is 0x22f40d. The value data later starts after
                                // the service byte and both id bytes.
                                int requested = Integer.parseInt("22" + line.substring(4, 8), 16);
                                AppState.pendingPids.remove(Integer.valueOf(requested));
                                st.resetState();
                                ready = true;
                            }
                            if ((line.startsWith("61"))) {
                                // User defined PID response
                                data = combined.substring(2, combined.length());
                                ConnectionState.setMode(0, st);
                                ConnectionState.resetErrorCounts(st);
                                // A 61 reply removes "21" plus one id byte, so "610112ab" gives
                                // 0x2101. data starts after the service byte, and
                                // data.substring(2) below begins after the id, at "12ab".
                                int requested = Integer.parseInt("21" + line.substring(4, 6), 16);
                                AppState.pendingPids.remove(Integer.valueOf(requested));
                                st.resetState();
                                ready = true;
                            }
                            if (preloadedLines == null) {
                                if (pid.getKey().length() > 0) {
                                    LineStore.saveLinesForKey(pid.getKey() + pid.mode, lines);
                                } else {
                                    LineStore.saveLines(pid.getPid() + pid.mode, lines);
                                }
                            }
                            // With two characters of data or fewer, everything after the service
                            // byte is decoded. Longer data decodes data.substring(2), with the
                            // chosen ECU's base code when filtering and -1 otherwise.
                            if (data.length() <= 2) {
                                double res = ConnectionState.computeValue(pid, combined.substring(2), validLineCount, combined, -1, pid.getFormula());
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("MUTfval1:" + res);
                                }
                                pid.setValue(res);
                            } else {
                                int evalPid = ConnectionState.isEcuFiltering(st)
                                        ? Integer.parseInt(Integer.toString(AppState.getEcuCode(ConnectionState.getEcuId(st)), 16) + "000000", 16) : -1;
                                double res = ConnectionState.computeValue(pid, data.substring(2), validLineCount, combined, evalPid, pid.getFormula());
                                if (ErrorReporter.debugEnabled) {
                                    ConnectionState.getLogger(st).addLogLine("pid:" + DialogUtils.toHex(pid.getPid()) + "  fval:" + res);
                                }
                                pid.setValue(res);
                            }
                        }
                        // A four-character reply without filtering is decoded from character 2
                        // with an empty formula instead of the PID's own.
                        if (combined.length() == 4 && !ConnectionState.isEcuFiltering(st)) {
                            double res = ConnectionState.computeValue(pid, combined.substring(2), validLineCount, combined, -1, "");
                            if (ErrorReporter.debugEnabled) {
                                ConnectionState.getLogger(st).addLogLine("MUTfval2:" + res);
                            }
                            pid.setValue(res);
                        }
                        ConnectionState.consumeLine(st);
                    } else {
                        // Unknown line: bus or fb errors refresh the mode unless a reinit is
                        // pending, and the line is consumed either way.
                        boolean reinit = st.reinitPending;
                        if (!reinit && (line.contains("buserror") || line.contains("fberror"))) {
                            ConnectionState.refreshMode(st, false);
                        }
                        if (ErrorReporter.debugEnabled) {
                            ConnectionState.getLogger(st).addLogLine("Unhandled response: " + line + "   len=" + line.length());
                        }
                        ConnectionState.consumeLine(st);
                    }
                    // Failure handling by st.failureCount: at 22 a 0100 request, at 25 adaptive
                    // timing off plus a reset that depends on the header mode, and above 48 an
                    // IOException that ends the call and restarts the streams.
                    if (countFailure) {
                        if ((st.failureCount == 22)) {
                            st.sendCommand("0100\r");
                        }
                        if ((st.failureCount == 25)) {
                            st.sendCommand("ATAT0\r");
                            st.fastRate = 0;
                            if ((ConnectionState.getHeaderMode(st) == 3)) {
                                // Header mode 3 goes back to the 7E0 request header and clears the
                                // PID cache.
                                ConnectionState.setEcuFilterAddress(st, "7E0");
                                st.sendCommand("AT SH 7E0\r");
                                AppState.pidCache.clear();
                            } else if ((ConnectionState.getHeaderMode(st) == 6)) {
                                // Header mode 6 sets needsWakeup, so a later no-data reply with an
                                // empty queue runs the wake-up sequence; mode 15 is set only if
                                // applying the timeout succeeds.
                                st.needsWakeup = true;
                                ConnectionState.refreshMode(st, false);
                                boolean multiOn = st.multiLine;
                                boolean ok = st.applyTimeoutSetting(ConnectionState.getCommandTimeout(st));
                                if (multiOn) {
                                    st.sendCommand("ATH1\r");
                                }
                                if (ok) {
                                    ConnectionState.setMode(15, st);
                                }
                                AppState.pidCache.clear();
                                ConnectionState.getLogger(st).addLogLine("1");
                            }
                        }
                        if (st.failureCount > 48) {
                            ConnectionState.setMode(0, st);
                            throw new IOException("Excessive NO DATA replies - adapter reinit begin");
                        }
                        ConnectionState.consumeLine(st);
                    }
                    lineNum++;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            // A line too short for one of the substrings ends the whole call, logged only in debug
            // mode, and the remaining lines are not dispatched.
            if (ErrorReporter.debugEnabled) {
                ConnectionState.getLogger(st).logException(e);
            }
        } catch (IOException e) {
            // Includes the IOExceptions thrown above for excessive errors. Unless closing, the
            // streams are closed and restarted under the connection lock, with closing checked
            // again once the lock is held.
            ConnectionState.getLogger(st).logException(e);
            if (closing) {
                FrontPage.hideProgress();
                return;
            }
            synchronized (ConnectionState.getLock(st)) {
                if (!closing) {
                    st.closeStreams();
                    st.restartStreams();
                }
            }
        } catch (Throwable t) {
            // Any other failure ends the call and is reported; the connection's streams are left
            // as they are.
            if (ErrorReporter.debugEnabled) {
                ConnectionState.getLogger(st).logException(t);
            }
            ErrorReporter.logThrowable(t);
        }
    }
}
