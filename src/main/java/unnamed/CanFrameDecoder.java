/*
 * Decodes one numeric signal from cached CAN response lines. indexFrames keys each usable line by
 * its leading hex digits in the shared cache. decodeCanFrame finds the line for the signal's
 * message id, turns its hex into bits, cuts out the signal's bit range and applies sign, scale and
 * offset before storing the value in the CANPID. Errors are logged through ErrorReporter, not
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;

public abstract class CanFrameDecoder {
    /**
     * Shared by all indexFrames calls and returned by them, so lines from earlier batches stay
     * findable until the map grows past 1000 entries and is cleared.
     */
    public static final Map cache = Collections.synchronizedMap(new HashMap());
    /**
     * Holds the key width passed to the latest indexFrames call; it starts at 3 hex digits.
     */
    public static int keyLength = 3;

    /**
     * Returns the debug trace, or null when debug is false; the decoded value reaches callers only
     * through canpid.setValue, which is skipped when no line matches or any step fails.
     */
    public static final ArrayList decodeCanFrame(CANPID canpid, Map index, int wordOffset, boolean debug) {
        ArrayList log = debug ? new ArrayList() : null;
        Throwable failure;
        try {
            CanPidHolder addr = canpid.source;
            int packetId = addr.session.messageId;
            Integer key = Integer.valueOf(packetId);
            String frame = (String) index.get(key);
            if (debug) {
                log.add("CAN frame decode: " + key + " (0x" + Integer.toHexString(packetId) + ")  " + frame);
            }
            if (frame == null) {
                return log;
            }
            try {
                // wordOffset skips leading hex characters; if an odd number of characters remains,
                // hexToBinary throws, which is logged and leaves the value unset.
                String binary = hexToBinary(frame.substring(wordOffset));
                int length = addr.startBit + addr.bitLength;
                // Example: startBit 8 and bitLength 8 give the slice [8, 16). A negative start
                // means the field would begin before bit 0, so nothing is decoded.
                int start = length - addr.bitLength;
                if (start < 0) {
                    return log;
                }
                String slice = binary.substring(start, length);
                int bits;
                // For the slice 0011, reading it as is gives 3 and reversing it first gives 1100,
                // which is 12.
                if (!addr.littleEndian) {
                    bits = Integer.parseInt(slice, 2);
                } else {
                    StringBuffer reversed = new StringBuffer();
                    for (int i = 0; i < slice.length(); i++) {
                        reversed.insert(0, slice.charAt(i));
                    }
                    bits = Integer.parseInt(reversed.toString(), 2);
                }
                if (addr.signed) {
                    // two's complement: values at or above half the range are negative
                    int signBit = (int) (Math.pow(2, addr.bitLength) / 2);
                    // For bitLength 8, signBit is 128, so a raw 200 becomes -(128 - 72) = -56, the
                    // same as 200 - 256.
                    if (bits >= signBit) {
                        int positive = bits - signBit;
                        bits = -(signBit - positive);
                    }
                }
                double raw = bits;
                double multiplier = addr.scale;
                Double.isNaN(raw);
                double scaled = raw * multiplier;
                double value = scaled + addr.offset;
                if (debug) {
                    log.add("Value: " + value);
                }
                canpid.setValue(value);
                return log;
            } catch (Throwable t) {
                failure = t;
            }
        } catch (Throwable t5) {
            ErrorReporter.logThrowable(t5);
            return log;
        }
        try {
            ErrorReporter.logThrowable(failure);
        } catch (Throwable t2) {
            ErrorReporter.logThrowable(t2);
        }
        return log;
    }

    public static final Map indexFrames(String[] lines, int keyLen) {
        Map result = cache;
        if (result.size() > 1000) {
            result.clear();
        }
        for (String line : lines) {
            String clean = line.replaceAll(" ", "");
            try {
                // Status lines and lines no longer than the key are skipped; a key that is not
                // valid hex throws, is logged, and only that line is lost.
                if (!clean.contains("SEARCH") && !clean.contains("ERROR") && !clean.contains("DATA") && !clean.contains("STOPPED") && clean.length() > keyLen) {
                    String keyPart = clean.substring(0, keyLen);
                    result.put(Integer.valueOf(Integer.parseInt(keyPart, 16)), clean);
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }
        keyLength = keyLen;
        return result;
    }

    /** Converts hex to bits, each byte written least significant bit first. */
    public static final String hexToBinary(String hex) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            int value = Integer.parseInt(hex.substring(i, i + 2), 16);
            String bits = Integer.toBinaryString(value);
            StringBuilder pad = new StringBuilder();
            for (int j = bits.length(); j < 8; j++) {
                pad.append('0');
            }
            pad.append(bits);
            String padded = pad.toString();
            StringBuffer reversed = new StringBuffer();
            for (int j = 0; j < padded.length(); j++) {
                reversed.insert(0, padded.charAt(j));
            }
            out.append(reversed.toString());
        }
        return out.toString();
    }
}
