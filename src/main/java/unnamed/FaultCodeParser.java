/*
 * Decodes hex trouble-code responses into codes such as P0133 and keeps them, without duplicates,
 * in one Vector per log type. parseFaultCodes fills the lists, and each get method copies one
 * list's code strings into an array while holding that list's lock. The static lookups turn a code
 * into text using flat key/value tables, checking the generic table before a table chosen by type.
 * Parse failures are swallowed, so a malformed response leaves in place the codes read before the
 * failure.
 */
package unnamed;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;

@SuppressWarnings({"OverlyComplexClass", "DuplicateStringLiteralInspection"})
public final class FaultCodeParser {
    // Shared by all parser instances, so the 5-second throttle on the adapter error message
    // applies across them.
    public static long lastErrorLogTime = 0;
    // Each list holds FaultCode entries for one logType: 1 faults, 3 pending, 2 historic, and 4, 5
    // and 6 the three manufacturer lists. Other types are parsed but stored nowhere.
    public final Vector faultCodes = new Vector();
    public final Vector pendingCodes = new Vector();
    public final Vector historicCodes = new Vector();
    public final Vector manufacturer13Codes = new Vector();
    public final Vector manufacturer18Codes = new Vector();
    public final Vector manufacturer19Codes = new Vector();

    public static final void clInit() {}

    // Tables alternate key and value, so only even indices are compared and the following slot is
    // returned. Only the input is upper-cased, so lower-case keys never match. The first match
    // wins, and null means no match.
    public static final String lookupCode(final String faultCode, final String[] table) {
        final String fc = faultCode.toUpperCase();

        for (int i = 0; i < table.length; i += 2) {
            final String key = table[i];

            if (key.equals(fc)) {
                return table[i + 1];
            }
        }

        return null;
    }

    // A generic description is returned at once, even in short format and without a category tag.
    public static final String describeFaultCode(final String code, final int preferredType, final boolean shortFormat) {
        String result = "";

        final String upcase = code.toUpperCase();

        // Check standard/generic first
        final String common = lookupCode(upcase, ArrayUtils.GENERIC_CODES);

        if (common != null) {
            return common;
        }

        // Check specific table
        final String[] table = getCodeTable(preferredType);

        // With a table for the type, only that table's text is used. An unmapped type in long
        // format searches every category index from 0, so a code found in two tables yields two
        // lines, each "[category] text" followed by a newline.
        if (table != null) {
            final String specific = lookupCode(upcase, table);
            if (specific != null) result += specific;
        } else {
            if (!shortFormat) {
                // Get them all?
                for (int i = 0; i < FaultCodeCategories.NAMES.length; i++) {
                    final String[] table2 = getCodeTable(i);

                    if (table2 != null) {
                        final String result2 = lookupCode(upcase, table2);

                        if (result2 != null) {
                            result += "[" + FaultCodeCategories.NAMES[i] + "] " + result2 + "\n";

                        }
                    }
                }
            }
        }

        // When nothing was found, short format gives an empty string and long format a translated
        // hint.
        if (result.length() == 0) {
            if (shortFormat) {
                result = "";
            } else {
                result = Translator.translate("Unknown code - More information may be available on the web");
            }
        }

        return result;
    }

    // Maps a type number to its table. 26, 27 and 4 share one table, 13 uses the DTC table from
    // TorqueUtils, and any other value gives null, which sends long-format describeFaultCode to
    // its all-categories search.
    public static final String[] getCodeTable(final int preferredType) {
        String[] table = null;
        if (preferredType == 1) {
            table = ArrayUtils.TABLE_1;
        } else if (preferredType == 35) {
            table = ArrayUtils.TABLE_35;
        } else if (preferredType == 5) {
            table = ArrayUtils.TABLE_5;
        } else if (preferredType == 6) {
            table = ArrayUtils.TABLE_6;
        } else if (preferredType == 7) {
            table = ArrayUtils.TABLE_7;
        } else if (preferredType == 10) {
            table = ArrayUtils.TABLE_10;
        } else if (preferredType == 12) {
            table = ArrayUtils.TABLE_12;
        } else if (preferredType == 13) {
            table = TorqueUtils.DTC_TABLE;
        } else if (preferredType == 9) {
            table = ArrayUtils.TABLE_9;
        } else if (preferredType == 8) {
            table = ArrayUtils.TABLE_8;
        } else if (preferredType == 11) {
            table = ArrayUtils.TABLE_11;
        } else if (preferredType == 28) {
            table = ArrayUtils.TABLE_28;
        } else if (preferredType == 26 || preferredType == 27 || preferredType == 4) {
            table = ArrayUtils.TABLE_26;
        } else if (preferredType == 29) {
            table = ArrayUtils.TABLE_29;
        }
        return table;
    }

    // Holding the Vector's own lock, which its contains and add also take, keeps the array length
    // equal to the number of elements iterated while a parse adds codes. The getters below repeat
    // this for their own lists.
    public final String[] getFaultCodes() {
        String[] result;

        synchronized (faultCodes) {
            result = new String[faultCodes.size()];

            int n = 0;
            final Iterator i = faultCodes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    public final String[] getHistoricCodes() {
        String[] result;

        synchronized (historicCodes) {
            result = new String[historicCodes.size()];

            int n = 0;
            final Iterator i = historicCodes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    public final String[] getManufacturer13Codes() {
        String[] result;

        synchronized (manufacturer13Codes) {
            result = new String[manufacturer13Codes.size()];

            int n = 0;
            final Iterator i = manufacturer13Codes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    public final String[] getManufacturer18Codes() {
        String[] result;

        synchronized (manufacturer18Codes) {
            result = new String[manufacturer18Codes.size()];

            int n = 0;
            final Iterator i = manufacturer18Codes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    public final String[] getManufacturer19Codes() {
        String[] result;

        synchronized (manufacturer19Codes) {
            result = new String[manufacturer19Codes.size()];

            int n = 0;
            final Iterator i = manufacturer19Codes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    public final String[] getPendingCodes() {
        String[] result;

        synchronized (pendingCodes) {
            result = new String[pendingCodes.size()];

            int n = 0;
            final Iterator i = pendingCodes.iterator();

            while (i.hasNext()) {
                result[n++] = ((FaultCode) i.next()).code;
            }
        }

        return result;
    }

    // message is the raw hex response, logType selects the target list, and useCAN sets the step
    // between codes to 6 characters instead of 4.
    public final void parseFaultCodes(final String message, final int logType, final boolean useCAN) {

        String modeResponse = "";
        try {
            if (message.equals("78")) {
                return;
            }
            // Too short to hold a fault code
            if (message.length() <= 2) {
                return;
            }

            // Warn the user about ERROR responses, at most once every 5 seconds.
            try {
                if (!(message.toUpperCase().contains("ERROR"))) {
                } else {
                    // The timestamp changes only when the message is shown, so a steady stream of
                    // errors shows it about once every 5 seconds.
                    if (System.currentTimeMillis() - lastErrorLogTime > 5000) {
                        FrontPage.showMessage(0,
                                2,
                                null, Translator.translate("Data Error from Adapter"));
                        lastErrorLogTime = System.currentTimeMillis();
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.logWithMessage(message, t);
            }

            // A 14-character response loses 2 header characters and any other length loses 4; e.g.
            // 43013302200000 becomes 013302200000.
            if (message.length() == 14) {
                // Strip out the mode response header.
                modeResponse = message.substring(2);
            } else {
                modeResponse = message.substring(4);
            }


            // Codes are read until the text runs out or starts with 0000. Tracing 013302200000
            // without CAN: 0133 gives P0133, 0220 gives P0220, then 0000 stops the loop.
            while (modeResponse.length() > 0 && !modeResponse.startsWith("0000")) {
                String nextFaultCode = "";
                String faultCodeChar = modeResponse.toUpperCase().substring(0, 1);
                // The first hex digit picks the letter and the first digit of the code: 0-3 give
                // P0-P3, 4-7 C0-C3, 8-B B0-B3 and C-F U0-U3, so C123 becomes U0123. Any other
                // character leaves the prefix empty, and the code keeps only three characters.
                if (faultCodeChar.equals("0")) {
                    nextFaultCode = "P0";
                } else if (faultCodeChar.equals("1")) {
                    nextFaultCode = "P1";
                } else if (faultCodeChar.equals("2")) {
                    nextFaultCode = "P2";
                } else if (faultCodeChar.equals("3")) {
                    nextFaultCode = "P3";
                } else if (faultCodeChar.equals("4")) {
                    nextFaultCode = "C0";
                } else if (faultCodeChar.equals("5")) {
                    nextFaultCode = "C1";
                } else if (faultCodeChar.equals("6")) {
                    nextFaultCode = "C2";
                } else if (faultCodeChar.equals("7")) {
                    nextFaultCode = "C3";
                } else if (faultCodeChar.equals("8")) {
                    nextFaultCode = "B0";
                } else if (faultCodeChar.equals("9")) {
                    nextFaultCode = "B1";
                } else if (faultCodeChar.equals("A")) {
                    nextFaultCode = "B2";
                } else if (faultCodeChar.equals("B")) {
                    nextFaultCode = "B3";
                } else if (faultCodeChar.equals("C")) {
                    nextFaultCode = "U0";
                } else if (faultCodeChar.equals("D")) {
                    nextFaultCode = "U1";
                } else if (faultCodeChar.equals("E")) {
                    nextFaultCode = "U2";
                } else if (faultCodeChar.equals("F")) {
                    nextFaultCode = "U3";
                }
                // The next three characters are copied without upper-casing. If fewer than four
                // characters remain, substring throws, and the outer catch swallows it, which ends
                // parsing.
                nextFaultCode = nextFaultCode + modeResponse.substring(1, 4);

                // Stop once the rest of the response is nothing but 'A' characters.
                boolean validA = false;
                String modeResponseUpperCase = modeResponse.toUpperCase(Locale.ENGLISH);
                for (int i = 0; i < modeResponseUpperCase.length(); i++) {
                    if (modeResponseUpperCase.charAt(i) != 'A') {
                        validA = true;
                        break;
                    }
                }
                // This check runs after the code is built, so a code built from an all-A remainder
                // is dropped as well.
                if (!validA) {
                    return;
                }
                // Move on to the next code
                if (useCAN) {
                    modeResponse = modeResponse.substring(Math.min(6, modeResponse.length()));
                } else {
                    modeResponse = modeResponse.substring(4);
                }

                FaultCode fc2 = new FaultCode(nextFaultCode, logType);

                // contains uses FaultCode.equals, so a code already in the list is neither added
                // nor logged again.
                if (logType == 1) {
                    if (!faultCodes.contains(fc2)) {
                        faultCodes.add(fc2);
                        AppState.logger.addLogLine("Fault code found: " + nextFaultCode);
                    }
                } else if (logType == 3) {
                    if (!pendingCodes.contains(fc2)) {
                        pendingCodes.add(fc2);
                        AppState.logger.addLogLine("Pending fault code found: " + nextFaultCode);
                    }
                } else if (logType == 2) {
                    if (!historicCodes.contains(fc2)) {
                        historicCodes.add(fc2);
                        AppState.logger.addLogLine("Historic/Cleared fault code found:" + nextFaultCode);
                    }
                } else if (logType == 4) {
                    if (!manufacturer13Codes.contains(fc2)) {
                        manufacturer13Codes.add(fc2);
                        AppState.logger.addLogLine("Manufacturer13 fault code found:" + nextFaultCode);
                    }
                } else if (logType == 5) {
                    if (!manufacturer18Codes.contains(fc2)) {
                        manufacturer18Codes.add(fc2);
                        AppState.logger.addLogLine("Manufacturer18 fault code found:" + nextFaultCode);
                    }
                } else if (logType == 6) {
                    if (!manufacturer19Codes.contains(fc2)) {
                        manufacturer19Codes.add(fc2);
                        AppState.logger.addLogLine("Manufacturer19 fault code found:" + nextFaultCode);
                    }
                }
            }

        } catch (Throwable e) {
        }
    }
}
