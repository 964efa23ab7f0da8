/*
 * Evaluates a text formula against a hex string of response bytes and returns a double. evaluate
 * removes spaces and uppercases the formula. It then resolves the innermost bracket on each pass
 * and hands named calls such as ABS( or INT16( to replaceFunctions. The flat remainder is split at
 * operators by findOperatorIndex and applyOperator, and the leaves go to evaluateTerm and
 * resolveVariable. Functions that keep history store an object in the PID's extras, keyed by the
 * call's position, so later evaluations of the same formula continue it. When pid.deferred is set,
 * every intermediate equation and resolved variable is collected in the PID's two lists.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.soltetec.torque.pid.PID;

public abstract class ExpressionEvaluator {

    /**
     * Positions matter to findOperatorIndex: entries 0 and 1 form the multiply/divide group,
     * entries 2 to 10 form the plus-and-dash group (ASCII minus plus Unicode minus, dashes,
     * hyphens and subscript minus), and entries 11 upward are searched one character at a time.
     * Inserting or reordering entries shifts those groups and changes precedence.
     */
    public static final char[] operatorChars = {'/', '*', '+', '-', '\u2212', '\u2013', '\u2014', '\u2012', '\u2011', '\u2010', '\u208b', '\u00d7', '\u00f7', '<', '>', '&', '^'};
    /**
     * Indexes 0 to 15 select a single bit; index 16 selects all low 16 bits, so it tests whether
     * any of them is set. BIT( and {VAR:BIT} index this array directly, so an index outside 0 to
     * 16 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] bitMasks = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0xFFFF};
    /**
     * Formats function results in replaceFunctions, and Number results of LOOKUP and CLOSEST, back
     * into text before they are spliced into the equation.
     */
    public static final NumberFormat numberFormat;
    /**
     * Formats bracket results in evaluate, and LabeledValue values in the lookups, so intermediate
     * results re-enter the equation as plain digits that evaluateTerm can parse.
     */
    public static final NumberFormat valueFormat;

    static {
        // Locale.ENGLISH keeps '.' as the decimal point whatever the device locale is, because
        // evaluateTerm and Double.parseDouble accept only that form. The pattern has no grouping
        // and up to 15 fraction digits, so 1234.5 becomes "1234.5" and 3.0 becomes "3". Because
        // the pattern has no required integer digit, 0.5 comes out as ".5", which
        // Double.parseDouble still accepts.
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).applyPattern("##################.###############");
        } else {
            // Fallback for when getInstance does not return a DecimalFormat: grouping is turned
            // off because a separator such as "1,234" would be rejected when the text is parsed
            // back.
            numberFormat.setMaximumFractionDigits(12);
            numberFormat.setGroupingUsed(false);
        }

        valueFormat = NumberFormat.getInstance(Locale.ENGLISH);
        if (valueFormat instanceof DecimalFormat) {
            ((DecimalFormat) valueFormat).applyPattern("##################.###############");
        } else {
            valueFormat.setMaximumFractionDigits(12);
            valueFormat.setGroupingUsed(false);
        }
    }

    /**
     * Adds the equation to the PID's list of logged equations, if logging is enabled.
     */
    public static final void logEquation(final String equation, final PID pid) {
        // Nothing is recorded unless pid.deferred is set; evaluate clears both lists at the start
        // of each evaluation under the same flag.
        if (!pid.deferred) return;
        final String eqLog = Helpers.concatTwo(" =", equation);
        // The same text is recorded only once per evaluation. This matters because evaluate logs
        // the equation again on every bracket pass, and an unchanged form would otherwise repeat.
        // The list is created lazily on first use.
        if (pid.attachedItems != null && pid.attachedItems.contains(eqLog))
            return;
        if (pid.attachedItems == null)
            pid.attachedItems = new ArrayList<String>();
        pid.attachedItems.add(eqLog);
    }


    /**
     * Adds the given variable, value and optional binary and hex versions to the PID's list of logged values,
     * if logging is enabled.
     */
    public static final void logVariable(final String variable, final int value, final PID pid, final boolean binary) {
        // Builds a line such as " X=5 (hex=05, binary=00000101)" for bytes, or the plain " X=5"
        // form when binary is false, and adds it to pid.pendingItems unless the same line is
        // already there.
        if (!pid.deferred) return;
        // Create some formatted output
        final String hexString;
        String binaryString;
        final String eqLog;
        if (binary) {
            // Pad the binary form to at least 8 digits
            binaryString = Integer.toBinaryString(value);
            // Zeros are prefixed until there are eight digits, so 5 becomes "00000101". Longer
            // forms are left as they are; a value of -1, returned for missing data, gives 32 ones.
            while (binaryString.length() < 8) {
                binaryString = "0".concat(binaryString);
            }
            // Convert value to hex
            hexString = DialogUtils.toHex(value).toUpperCase(Locale.ENGLISH);
            eqLog = " " + variable + "=" + value + " (hex=" + hexString + ", binary=" + binaryString + ")";
        } else {
            eqLog = " " + variable + "=" + value;
        }
        // Same de-duplication as logEquation, so a variable used twice in one formula appears
        // once.
        if (pid.pendingItems != null && pid.pendingItems.contains(eqLog))
            return;
        if (pid.pendingItems == null)
            pid.pendingItems = new ArrayList<String>();
        pid.pendingItems.add(eqLog);
    }

    /**
     * Counts exact matches of ch. evaluate's error path compares the counts of '(' with ')' and
     * '{' with '}' to choose an error message.
     */
    public static int countChar(String eq, char ch) {
        int count = 0;
        for (int i = 0; i < eq.length(); i++) {
            if (eq.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Applies the operator between the two given sub-expressions, evaluating each side first
     */
    public static final double applyOperator(String eq1, char operator, String eq2, String data, PID pid) {
        // Each side is split again at its own operator and evaluated recursively, so the whole
        // flat expression becomes a binary tree. The operator chosen by findOperatorIndex is
        // applied last at each level.
        double result = 0;
        // either side could itself contain operators, so each one is resolved first
        double firstTerm;
        double secondTerm;
        int b;
        b = findOperatorIndex(eq1);
        // A split happens only if the operator is neither the first nor the last character. A
        // leading sign, as in "-5", leaves the text whole for evaluateTerm.
        if (b > 0 && b < (eq1.length() - 1)) {
            firstTerm = applyOperator(
                    eq1.substring(0, b),
                    eq1.charAt(b),
                    eq1.substring(b + 1, eq1.length()), data, pid);
        } else {
            // No usable operator means the side is a leaf: a number, a variable name or a
            // {VAR:BIT} term.
            firstTerm = evaluateTerm(eq1, data, pid);
        }
        // Same split test for the right side. evaluate always passes "0" here, which
        // findOperatorIndex leaves unsplit and evaluateTerm reads as zero.
        b = findOperatorIndex(eq2);
        if (b > 0 && b < (eq2.length() - 1)) {
            secondTerm = applyOperator(
                    eq2.substring(0, b),
                    eq2.charAt(b),
                    eq2.substring(b + 1, eq2.length()), data, pid);
        } else {
            secondTerm = evaluateTerm(eq2, data, pid);
        }
        // Now apply the operator
        switch (operator) {
            case '\u00d7':
            case '*':
                result = firstTerm * secondTerm;
                break;
            case '\u00f7':
            case '/':
                // Division is on doubles, so dividing by zero gives Infinity or NaN instead of an
                // exception. Infinity is formatted as "∞", which parseNumber and resolveVariable
                // map back to positive infinity.
                result = firstTerm / secondTerm;
                break;
            case '\u2013':
            case '\u2014':
            case '\u2012':
            case '\u2011':
            case '\u2010':
            case '\u208b':
            case '\u2212':
            case '-':
                result = firstTerm - secondTerm;
                break;
            case '+':
                result = firstTerm + secondTerm;
                break;
            case '<':
                // Both terms are truncated to int first, and Java uses only the low five bits of
                // the shift count: 1<4 gives 16, and 1<33 gives 2.
                result = ((int) firstTerm) << ((int) secondTerm);
                break;
            case '>':
                // This is an arithmetic shift, so the sign is kept: -16>2 gives -4.
                result = ((int) firstTerm) >> ((int) secondTerm);
                break;
            case '&':
                // The AND works on the truncated ints: 12&10 gives 8 and 12.9&10.9 also gives 8.
                result = ((int) firstTerm) & ((int) secondTerm);
                break;
            case '^':
                // This operator is a power, not XOR. findOperatorIndex splits at the first '^', so
                // 2^3^2 is 2^(3^2) = 512.
                result = Math.pow(firstTerm, secondTerm);
                break;
            default:
                // This is reached only when a caller passes a character outside the cases above;
                // operators found by findOperatorIndex always match one.
                throw new IllegalArgumentException(Translator.translate("Invalid operator, use: *,/,-,+,<,>,&,^"));
        }
        return result;
    }


    /**
     * Finds the next index of any operator in a string, ignoring the minus sign on negative numbers
     */
    public static final int findOperatorIndex(String string) {
        // A leading minus is a sign, not an operator, so the search starts after it. For "-5*2"
        // the split is at the '*' at 2, giving -5 * 2 = -10.
        int startPos = 0;
        if (string.startsWith("-") || string.startsWith("\u2212")) startPos = 1;

        int index = -1;
        // Operators are searched from the end of operatorChars backwards, and the first kind
        // present in the text decides the split. The order is '^', '&', '>', '<', '÷', '×', then
        // '+' together with the dashes, and finally '*' together with '/'. For those two groups the
        // last one in the text is taken, so they are applied left to right. The operator split on
        // here is applied last, so for 2*3+4 the split is at '+' and the result is (2*3)+4 = 10.
        for (int i = (operatorChars.length - 1); i >= 0; i--) {
            // Entries 11 and up use indexOf, so the first occurrence is taken. Every index from 10
            // down to 2 repeats the same group search and gets the same answer, so the group check
            // effectively runs once.
            if (i <= 1) index = lastIndexOfAny(string, startPos, 0, 1);
            else if (i <= 10) index = lastIndexOfAny(string, startPos, 2, 10);
            else index = string.indexOf(operatorChars[i], startPos);
            // A dash straight after another operator is a sign, not subtraction. In 3*-2 the '-'
            // at 2 is passed over, so the split is at the '*' at 1, and the result is 3 * -2 =
            // -6. This case comes up whenever a negative bracket result is spliced in after an
            // operator, as in 2*(0-3). Only positions from 2 onward are checked.
            if (index > 1) {
                String str = string.substring(index - 1, index);
                for (int j = (operatorChars.length - 1); j >= 0; j--) {
                    if (str.indexOf(operatorChars[j]) >= 0) {
                        index -= 1;
                        break;
                    }
                }
            }
            // The first kind of operator found ends the search, so lower-precedence kinds are
            // never looked at.
            if (index >= 0)
                return index;
        }
        // -1 means no operator outside a leading sign; applyOperator then treats the text as a
        // single term.
        return index;
    }

    /**
     * Returns the last index from startPos of any of operatorChars[from] to operatorChars[to],
     * passing over a dash that follows another operator, since that dash is a sign.
     */
    private static int lastIndexOfAny(String string, int startPos, int from, int to) {
        // Scans right to left, so the rightmost operator of the group wins and same-group
        // operators end up applied left to right. The group is the slice from index from to index
        // to, inclusive, of operatorChars.
        String operators = new String(operatorChars);
        String group = operators.substring(from, to + 1);
        for (int p = string.length() - 1; p >= startPos; p--) {
            char c = string.charAt(p);
            // A dash is a sign only in the plus-and-dash group, only if it is not '+', only from
            // index 2, and only when the character before it is an operator. For "5--2" the dash
            // at 2 is skipped, the dash at 1 is returned, and the result is 5 - (-2) = 7.
            boolean sign = from > 1 && c != '+' && p > 1 && operators.indexOf(string.charAt(p - 1)) >= 0;
            if (group.indexOf(c) >= 0 && !sign) return p;
        }
        return -1;
    }

    /**
     * Resolves a variable name to the byte at its position in the adapter response data
     */
    public final static double resolveVariable(final String part, final String data, final PID pid) {
        // Get the location of this variable
        int loc = -1;
        // Only the first 234 names are checked, and the first exact, case-sensitive match gives
        // the byte position loc.
        for (int i = 0; i < 234; i++) {
            if (ConnectionState.variableNames[i].equals(part)) {
                loc = i;
                break;
            }
        }
        // An unknown name that holds an operator character means the splitter left a fragment such
        // as "3*", which is reported as a syntax error. Any other unknown name is reported as a
        // missing variable.
        if (loc == -1) {
            // Variable doesn't exist
            // Check for illegal characters first
            for (char operatorChar : operatorChars) {
                if (part.indexOf(operatorChar) >= 0)
                    throw new IllegalArgumentException(Translator.translate(Helpers.concatTwo("Syntax error! ", part)));
            }
            // "∞" arrives when an earlier result was infinite and valueFormat or numberFormat
            // wrote it back as text.
            if (part.equals("\u221e")) return Double.POSITIVE_INFINITY;
            throw new IllegalArgumentException(Translator.translate("Variable '%1' does not exist", part));
        }

        // Get the data
        int by = -1;
        try {
            // Each byte takes two hex characters. For loc 3 and data "00112233", characters 6 to 8
            // give "33", which is 51.
            int startPos = loc * 2;
            int endPos = startPos + 2;
            // If the data is too short for this byte, by stays -1, and that value is logged and
            // returned as the variable's value.
            if (endPos <= data.length()) {
                if (loc >= 0) {
                    String dataStr = data.substring(startPos, endPos);
                    // Characters that are not valid hex are logged with the data and loc, and the
                    // variable keeps the value -1.
                    try {
                        by = Integer.parseInt(dataStr, 16);
                    } catch (Throwable t){
                        AppState.logger.addLogLine("getValueForByte incorrect data: " + data + "   loc:" + loc + t.getMessage());
                    }
                }
            }
        } catch (Throwable t) {
            // The outer catch covers anything else, such as data being null, and also leaves -1.
            ErrorReporter.logThrowable(t);
        }
        // Each resolved byte is logged with hex and binary forms so a user can see which raw value
        // fed the result.
        logVariable(part, by, pid, true);
        return by;
    }


    /**
     * Replaces a leading function call in the expression, eg ABS(x) or TOT(y), with its computed value
     */
    public static final String replaceFunctions(int funcIndex, String eq, final PID pid) {
        // evaluate passes text that is one whole call: a name, '(', already evaluated arguments
        // and ')', such as INT16(1:44). Each while loop tests one name as a prefix, computes a
        // value from the argument text and rebuilds eq with it, and stops once eq no longer starts
        // with that name. A name not listed passes through unchanged.
        double value = 0;
        // Set these to -1 to make sure they don't cause odd behaviour
        int startIndex = -1;
        int endIndex = -1;
        while (eq.startsWith("SIGNED(")) {
            // endIndex is the first ')' after the last occurrence of the name, and startIndex then
            // finds that occurrence again. For evaluate's input this is index 0.
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIGNED("));
            // Get the start
            startIndex = eq.lastIndexOf("SIGNED(", endIndex);

            // The offset equals the length of "SIGNED(". Every block below skips its own prefix
            // length the same way, for example 8 for "SIGNED8(" and 4 for "ABS(".
            String partB = eq.substring(startIndex + 7, endIndex);

            try {
                value = (int) parseNumber(partB);
                // Truncates to int, then subtracts 256 from values of 128 and above: 200 gives
                // -(128 - 72) = -56. Values of 256 and above are also reduced by 256, so 300 gives
                // 44.
                if (value >= 128) {
                    value = -(128 - (value - 128));
                }
            } catch (Throwable e) {
                // Any failure, including parseNumber's NumberFormatException when the argument has
                // a colon, turns this call into 0.
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            // The format object is shared by all callers and NumberFormat is not safe for
            // concurrent use, so formatting holds its lock.
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }

        // Uses the same 8-bit mapping as SIGNED(, so 255 gives -1.
        while (eq.startsWith("SIGNED8(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIGNED8("));
            // Get the start
            startIndex = eq.lastIndexOf("SIGNED8(", endIndex);

            String partB = eq.substring(startIndex + 8, endIndex);

            try {
                value = (int) parseNumber(partB);
                if (value >= 128) {
                    value = -(128 - (value - 128));
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("SIGNED16(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIGNED16("));
            // Get the start
            startIndex = eq.lastIndexOf("SIGNED16(", endIndex);

            // Get the whole string with excess
            String partB = eq.substring(startIndex + 9, endIndex);

            // Attempt to parse the number
            try {
                value = (int) parseNumber(partB);
                // Maps 32768 and above into negatives by subtracting 65536: 40000 gives -25536.
                value = toSigned16((int) value);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }

        while (eq.startsWith("SIGNED24(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIGNED24("));
            // Get the start
            startIndex = eq.lastIndexOf("SIGNED24(", endIndex);

            // Get the whole string with excess
            String partB = eq.substring(startIndex + 9, endIndex);

            // Attempt to parse the number
            try {
                value = (int) parseNumber(partB);
                // Subtracts 16777216 from 8388608 and above, so 16777215 gives -1.
                value = toSigned24((int) value);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }

        while (eq.startsWith("SIGNED32(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIGNED32("));
            // Get the start
            startIndex = eq.lastIndexOf("SIGNED32(", endIndex);

            // Get the whole string with excess
            String partB = eq.substring(startIndex + 9, endIndex);

            // Attempt to parse the number
            try {
                // Casts to long, not int, because an int cast would cap values above 2147483647 at
                // that limit before toSigned32 could map them.
                value = (long) parseNumber(partB);
                value = toSigned32((long) value);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }

        while (eq.startsWith("ABS(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("ABS("));
            // Get the start
            startIndex = eq.lastIndexOf("ABS(", endIndex);

            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);

            // Attempt to parse the number
            try {
                // Math.abs of the parsed argument; an unparseable argument has already become 0
                // inside parseNumber.
                value = Math.abs(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }

            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("LOG10(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("LOG10("));
            // Get the start
            startIndex = eq.lastIndexOf("LOG10(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 6, endIndex);
            // Attempt to parse the number
            try {
                // Math.log10 gives -Infinity for 0 and NaN for negative input, and those values
                // are formatted into the equation like any other.
                value = Math.log10(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("INT(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("INT("));
            // Get the start
            startIndex = eq.lastIndexOf("INT(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to parse the number
            try {
                // The int cast truncates toward zero: INT(-2.7) gives -2 and INT(2.7) gives 2.
                // Values beyond the int range are capped at its limits.
                value = (int) parseNumber(partB);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);

        }
        while (eq.startsWith("SIN(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SIN("));
            // Get the start
            startIndex = eq.lastIndexOf("SIN(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to parse the number
            try {
                // The argument is taken in radians, as Math.sin expects; SIN(3.14159) is close to
                // 0.
                value = Math.sin(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);

        }
        while (eq.startsWith("LOG(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("LOG("));
            // Get the start
            startIndex = eq.lastIndexOf("LOG(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to parse the number
            try {
                // Natural logarithm; LOG10( handles base 10.
                value = Math.log(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);

        }
        while (eq.startsWith("LOG1P(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("LOG1P("));
            // Get the start
            startIndex = eq.lastIndexOf("LOG1P(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 6, endIndex);
            // Attempt to parse the number
            try {
                // Math.log1p(x) is ln(1 + x), so LOG1P(0) gives 0.
                value = Math.log1p(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("TAN(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("TAN("));
            // Get the start
            startIndex = eq.lastIndexOf("TAN(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to parse the number
            try {
                // Radians, as for SIN(.
                value = Math.tan(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("COS(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("COS("));
            // Get the start
            startIndex = eq.lastIndexOf("COS(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to parse the number
            try {
                // Radians, as for SIN(.
                value = Math.cos(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);

        }
        while (eq.startsWith("SQRT(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("SQRT("));
            // Get the start
            startIndex = eq.lastIndexOf("SQRT(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 5, endIndex);
            // Attempt to parse the number
            try {
                // A negative argument gives NaN.
                value = Math.sqrt(parseNumber(partB));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form AVG(n:x). x is parsed first, so if the Average cannot be fetched or built, the
        // current x is used unchanged. When x itself holds a colon, as in AVG(5:1:2), parseNumber
        // throws and the outer catch gives 0.
        while (eq.startsWith("AVG(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("AVG("));
            // Get the start
            startIndex = eq.lastIndexOf("AVG(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            // Attempt to get values
            try {
                String currentVal = partB.substring(partB.indexOf(':') + 1);
                value = parseNumber(currentVal);
                try {
                    String key = Integer.toString(funcIndex);
                    // The key is the call's position from evaluate's funcCount, so each AVG call
                    // in a formula keeps its own Average across evaluations. If a different kind
                    // of object sits under that key, the cast fails and the inner catch leaves x.
                    Average moo = (Average) pid.getExtra(key);
                    if (moo == null) {
                        // The window count is read only when the object is first created; changing
                        // n in the formula has no effect while the stored Average remains.
                        int avCount = Integer.parseInt(partB.substring(0, partB.indexOf(':')));
                        moo = new Average(avCount);
                        pid.putExtra(key, moo);
                    }
                    value = moo.addAndGetAverage(value);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        while (eq.startsWith("RAVG(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("RAVG("));
            // Get the start
            startIndex = eq.lastIndexOf("RAVG(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 5, endIndex);
            // Attempt to get values
            value = parseNumber(partB);
            // parseNumber runs outside any try here, so a colon in the argument throws a
            // NumberFormatException out of this method. The RunningAverage takes a single value;
            // it has no window argument.
            try {
                String key = Integer.toString(funcIndex);
                RunningAverage moo = (RunningAverage) pid.getExtra(key);
                if (moo == null) {
                    moo = new RunningAverage();
                    pid.putExtra(key, moo);
                }
                value = moo.update(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form TAVG(n:x). The colon check throws IllegalArgumentException, which evaluate passes
        // on to the caller unchanged.
        while (eq.startsWith("TAVG(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("TAVG("));
            // Get the start
            startIndex = eq.lastIndexOf("TAVG(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 5, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "TAVGB"));
            }
            // Attempt to get values
            String currentVal = partB.substring(partB.indexOf(':') + 1);
            value = parseNumber(currentVal);
            try {
                String key = Integer.toString(funcIndex);
                TimeWindowAverage tavg = (TimeWindowAverage) pid.getExtra(key);
                if (tavg == null) {
                    // The integer before the colon is passed to TimeWindowAverage's constructor
                    // and is read only on first creation. A non-integer such as 2.5 makes
                    // Integer.parseInt throw, so no object is stored, x is returned, and each
                    // later evaluation tries again.
                    int windowMs = Integer.parseInt(partB.substring(0, partB.indexOf(':')));
                    tavg = new TimeWindowAverage(windowMs);
                    pid.putExtra(key, tavg);
                }
                value = tavg.addAndGetAverage(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form TOT(n:x): a RateSmoother built from the integer n, stored under this call's key and
        // fed x on every evaluation. The same first-creation and failure rules as TAVG( apply.
        while (eq.startsWith("TOT(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("TOT("));
            // Get the start
            startIndex = eq.lastIndexOf("TOT(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "TOTB"));
            }
            // Attempt to get values
            String currentVal = partB.substring(partB.indexOf(':') + 1);
            value = parseNumber(currentVal);
            try {
                String key = Integer.toString(funcIndex);
                RateSmoother tot = (RateSmoother) pid.getExtra(key);
                if (tot == null) {
                    int windowMs = Integer.parseInt(partB.substring(0, partB.indexOf(':')));
                    tot = new RateSmoother(windowMs);
                    pid.putExtra(key, tot);
                }
                value = tot.smooth(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form TDLY(n:x): a SlidingWindowSum built from the integer n receives x through
        // addSample, and its return value replaces x.
        while (eq.startsWith("TDLY(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("TDLY("));
            // Get the start
            startIndex = eq.lastIndexOf("TDLY(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 5, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "TDLY"));
            }
            // Attempt to get values
            String currentVal = partB.substring(partB.indexOf(':') + 1);
            value = parseNumber(currentVal);
            try {
                String key = Integer.toString(funcIndex);
                SlidingWindowSum tdly = (SlidingWindowSum) pid.getExtra(key);
                if (tdly == null) {
                    int windowSize = Integer.parseInt(partB.substring(0, partB.indexOf(':')));
                    tdly = new SlidingWindowSum(windowSize);
                    pid.putExtra(key, tdly);
                }
                value = tdly.addSample(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form RDLY(n:x): a RisingDelay built from the integer n is updated with x on every
        // evaluation, and its output replaces x.
        while (eq.startsWith("RDLY(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("RDLY("));
            // Get the start
            startIndex = eq.lastIndexOf("RDLY(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 5, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "RDLY"));
            }
            // Attempt to get values
            String currentVal = partB.substring(partB.indexOf(':') + 1);
            value = parseNumber(currentVal);
            try {
                String key = Integer.toString(funcIndex);
                RisingDelay rdly = (RisingDelay) pid.getExtra(key);
                if (rdly == null) {
                    int cycleCount = Integer.parseInt(partB.substring(0, partB.indexOf(':')));
                    rdly = new RisingDelay(cycleCount);
                    pid.putExtra(key, rdly);
                }
                value = rdly.update(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form EWMAF(a:x): an ExponentialFilter is created once from a and then updated with x on
        // every evaluation.
        while (eq.startsWith("EWMAF(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("EWMAF("));
            // Get the start
            startIndex = eq.lastIndexOf("EWMAF(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 6, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "EWMAF"));
            }
            // Attempt to get values
            String currentVal = partB.substring(partB.indexOf(':') + 1);
            value = parseNumber(currentVal);
            try {
                String key = Integer.toString(funcIndex);
                ExponentialFilter ewmaf = (ExponentialFilter) pid.getExtra(key);
                if (ewmaf == null) {
                    // a is read with parseNumber, not Integer.parseInt, so a fractional value such
                    // as 0.2 is accepted; it is narrowed to float for the constructor.
                    double alpha = parseNumber(partB.substring(0, partB.indexOf(':')));
                    ewmaf = new ExponentialFilter((float) alpha);
                    pid.putExtra(key, ewmaf);
                }
                value = ewmaf.update(value);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form BIT(v:n): the value comes before the colon and the bit index after. BIT(12:3) gives
        // 12 & 8 = 8, reported as 1, while BIT(12:0) gives 0.
        while (eq.startsWith("BIT(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("BIT("));
            // Get the start
            startIndex = eq.lastIndexOf("BIT(", endIndex);
            String partB = eq.substring(startIndex + 4, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "BIT"));
            }
            String bitString = partB.substring(partB.indexOf(':') + 1);
            String valueString = partB.substring(0, partB.indexOf(':'));
            int bitLoc = (int) parseNumber(bitString);
            int valInt = (int) parseNumber(valueString);
            try {
                // A bit index outside 0 to 16 throws inside the try and the result is 0. Index 16
                // tests all low 16 bits at once.
                value = valInt & bitMasks[bitLoc];
                if (value > 0) value = 1;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                value = 0;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form INT16(high:low), with each byte masked to 8 bits first. INT16(1:44) gives 256 + 44
        // = 300; INT16(300:0) masks 300 to 44, giving 11264.
        while (eq.startsWith("INT16(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("INT16("));
            // Get the start
            startIndex = eq.lastIndexOf("INT16(", endIndex);
            String partB = eq.substring(startIndex + 6, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "INT16"));
            }
            int lowByte = (int) parseNumber(partB.substring(partB.indexOf(':') + 1)) & 0xFF;
            int highByte = (int) parseNumber(partB.substring(0, partB.indexOf(':'))) & 0xFF;
            value = highByte * 256 + lowByte;
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form INT24(a:b:c), big-endian. INT24(1:2:3) gives 65536 + 512 + 3 = 66051. With fewer
        // than three pieces the array access throws and the result is 0; pieces after the third
        // are ignored.
        while (eq.startsWith("INT24(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("INT24("));
            // Get the start
            startIndex = eq.lastIndexOf("INT24(", endIndex);
            String partB = eq.substring(startIndex + 6, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "INT24"));
            }
            // Get the whole string with excess
            String[] part = partB.split(":");
            try {
                long b1 = (long) parseNumber(part[0]) & 0xFF;
                long b2 = (long) parseNumber(part[1]) & 0xFF;
                long b3 = (long) parseNumber(part[2]) & 0xFF;
                // The sum is built in long, so the result is never negative; SIGNED24( can be
                // wrapped around it when a signed value is needed.
                value = (b1 << 16) + (b2 << 8) + b3;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                value = 0L;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form INT32(a:b:c:d), big-endian. It is built in long so that INT32(255:255:255:255)
        // gives 4294967295 and not -1; pass that through SIGNED32( for the signed form.
        while (eq.startsWith("INT32(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("INT32("));
            // Get the start
            startIndex = eq.lastIndexOf("INT32(", endIndex);
            String partB = eq.substring(startIndex + 6, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "INT32"));
            }
            // Get the whole string with excess
            String[] parts = partB.split(":");
            // Attempt to parse the number
            try {
                long b1 = (long) parseNumber(parts[0]) & 0xFF;
                long b2 = (long) parseNumber(parts[1]) & 0xFF;
                long b3 = (long) parseNumber(parts[2]) & 0xFF;
                long b4 = (long) parseNumber(parts[3]) & 0xFF;
                value = (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                value = 0;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form FLOAT32(a:b:c:d): the four bytes are read as an IEEE 754 float in ByteBuffer's
        // default big-endian order. FLOAT32(63:128:0:0) is 0x3F800000, which is 1.0.
        while (eq.startsWith("FLOAT32(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("FLOAT32("));
            // Get the start
            startIndex = eq.lastIndexOf("FLOAT32(", endIndex);
            String partB = eq.substring(startIndex + 8, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "FLOAT32"));
            }
            // Get the whole string with excess
            String[] parts = partB.split(":");
            // Attempt to parse the number
            try {
                // Integer.parseInt accepts only integer text, so a piece such as "1.5" or an empty
                // piece throws and the result is 0. The byte cast keeps the low 8 bits, so 128
                // becomes the byte 0x80.
                byte b1 = (byte) Integer.parseInt(parts[0]);
                byte b2 = (byte) Integer.parseInt(parts[1]);
                byte b3 = (byte) Integer.parseInt(parts[2]);
                byte b4 = (byte) Integer.parseInt(parts[3]);
                value = ByteBuffer.wrap(new byte[]{b1, b2, b3, b4}).getFloat();
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form FLOAT64 with eight pieces: the hex text of each piece is appended in order and read
        // as one IEEE 754 double, first piece most significant. Fewer than eight pieces, or a
        // non-integer piece, gives 0.
        while (eq.startsWith("FLOAT64(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("FLOAT64("));
            // Get the start
            startIndex = eq.lastIndexOf("FLOAT64(", endIndex);
            String partB = eq.substring(startIndex + 8, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "FLOAT64"));
            }
            // Get the whole string with excess
            String[] parts = partB.split(":");
            // Attempt to parse the number
            try {
                String hexString = "";
                for (int a = 0; a < 8; a++) {
                    int nextValue = Integer.parseInt(parts[a]);
                    hexString += DialogUtils.toHex(nextValue);
                }
                // BigInteger accepts all 16 hex digits even when the top bit is set, and longValue
                // keeps the low 64 bits as the raw bit pattern for longBitsToDouble.
                value = Double.longBitsToDouble(new BigInteger(hexString, 16).longValue());
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                value = 0d;
            }
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form MAX(a:b), larger of the two. With a third piece the text after the first colon
        // still contains a colon, so parseNumber throws out of this method.
        while (eq.startsWith("MAX(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("MAX("));
            // Get the start
            startIndex = eq.lastIndexOf("MAX(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "MAX"));
            }
            double val1 = parseNumber(partB.substring(partB.indexOf(':') + 1));
            double val2 = parseNumber(partB.substring(0, partB.indexOf(':')));
            value = Math.max(val1, val2);
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form MIN(a:b), smaller of the two, with the same two-piece rule as MAX(.
        while (eq.startsWith("MIN(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("MIN("));
            // Get the start
            startIndex = eq.lastIndexOf("MIN(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 4, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "MIN"));
            }
            double val1 = parseNumber(partB.substring(partB.indexOf(':') + 1));
            double val2 = parseNumber(partB.substring(0, partB.indexOf(':')));
            value = Math.min(val1, val2);
            String replacementString;
            synchronized (ExpressionEvaluator.numberFormat) {
                replacementString = numberFormat.format(value);
            }
            // Put the equation together
            String newEq = replacementString;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form LOOKUP(...): the whole argument text, colons included, goes to
        // ValueParser.parseRange. evaluate leaves pieces holding '=', '~' or a quote unevaluated
        // so they reach the parser as written.
        while (eq.startsWith("LOOKUP(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("LOOKUP("));
            // Get the start
            startIndex = eq.lastIndexOf("LOOKUP(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 7, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "LOOKUP"));
            }
            try {
                Serializable retObj = ValueParser.parseRange(partB);
                if (retObj != null) {
                    if (retObj instanceof Number) {
                        synchronized (ExpressionEvaluator.numberFormat) {
                            partB = numberFormat.format((Number) retObj);
                            // A plain number clears any description set by an earlier lookup on
                            // this PID.
                            pid.setDescription(null);
                        }
                    } else if (retObj instanceof LabeledValue) {
                        partB = valueFormat.format(((LabeledValue) retObj).value);
                        // A labelled result puts its number into the equation and its label into
                        // the PID's description, and both are logged.
                        pid.setDescription(((LabeledValue) retObj).label);
                        logEquation("(Lookup String match:" + ((LabeledValue) retObj).label + ", value=" + ((LabeledValue) retObj).value + ")", pid);
                    } else {
                        String retStr = retObj.toString();
                        // Any other object whose text holds a quote becomes a description only,
                        // and the equation gets 0 in its place. Text without a quote is spliced in
                        // as it is.
                        if (retStr.contains("'")) {
                            partB = "0";
                            pid.setDescription(retStr);
                            logEquation("(Lookup String match:" + retStr + ")", pid);
                        } else {
                            partB = retObj.toString();
                            pid.setDescription(null);
                        }
                    }
                } else {
                    // No match yields 0 in the equation; the description is left as it was.
                    partB = "0";
                }
            } catch (Throwable t) {
                // On failure partB still holds the raw argument text, and that text is spliced in,
                // so the later arithmetic usually fails on it.
                ErrorReporter.logThrowable(t);
            }
            // Put the equation together
            String newEq = partB;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // Form CLOSEST(...): handled like LOOKUP( except that the argument goes to
        // ValueParser.parseNearest.
        while (eq.startsWith("CLOSEST(")) {
            endIndex = eq.indexOf(")", eq.lastIndexOf("CLOSEST("));
            // Get the start
            startIndex = eq.lastIndexOf("CLOSEST(", endIndex);
            // Get the whole string with excess
            String partB = eq.substring(startIndex + 8, endIndex);
            if (!partB.contains(":")) {
                throw new IllegalArgumentException(Translator.translate("Missing arguments in function %1", "CLOSEST"));
            }
            try {
                Serializable retObj = ValueParser.parseNearest(partB);
                if (retObj != null) {
                    if (retObj instanceof Number) {
                        synchronized (ExpressionEvaluator.numberFormat) {
                            partB = numberFormat.format((Number) retObj);
                            pid.setDescription(null);
                        }
                    } else if (retObj instanceof LabeledValue) {
                        partB = valueFormat.format(((LabeledValue) retObj).value);
                        pid.setDescription(((LabeledValue) retObj).label);
                        logEquation("(Lookup String match:" + ((LabeledValue) retObj).label + ", value=" + ((LabeledValue) retObj).value + ")", pid);
                    } else {
                        String retStr = retObj.toString();
                        if (retStr.contains("'")) {
                            partB = "0";
                            pid.setDescription(retStr);
                            logEquation("(Lookup String match:" + retStr + ")", pid);
                        } else {
                            partB = retObj.toString();
                            pid.setDescription(null);
                        }
                    }
                } else {
                    partB = "0";
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            // Put the equation together
            String newEq = partB;
            StringBuilder builder = new StringBuilder();
            eq = Helpers.appendSuffix(eq, Helpers.appendSubstring(eq, 0, startIndex, builder, newEq, endIndex, 1), builder);
        }
        // For evaluate's input this is normally the computed value as text; an unknown name comes
        // back unchanged, and evaluate then meets the same bracket again on every pass until its
        // loop guard throws.
        return eq;
    }


    public static final double parseNumber(String str) {
        // A colon here means a function received more arguments than it reads.
        // NumberFormatException is an IllegalArgumentException, so evaluate reports it as it is.
        if (str.contains(":")) {
            throw new NumberFormatException(Translator.translate("Incorrect arguments for function value: %1", str));
        }
        try {
            // "∞" is how the shared formats write an infinite result, so it is mapped back before
            // parsing.
            if (str.equals("\u221e")) {
                return Double.POSITIVE_INFINITY;
            }
            return Double.parseDouble(str);
        } catch (Throwable t) {
            // Other unparseable text, including an empty string, is logged and read as 0, not
            // rethrown.
            ErrorReporter.logThrowable(t);
        }
        return 0;
    }


    /**
     * Takes a single term (a number, a variable name or {VAR:BIT}) and resolves a value for it.
     */
    public static final double evaluateTerm(String term, String data, final PID pid) {
        // Decides whether the term is a plain number by checking that every character after an
        // optional leading '-' is a digit, '.' or ','. Anything else is treated as a {VAR:BIT}
        // term or a variable name.
        double result;
        boolean isNumber = false;
        int len = term.length();
        if (len > 0) {
            isNumber = true;
        }
        int startBit = 0;
        // Only an ASCII '-' counts as a sign here, and the digit scan starts after it.
        if (isNumber && term.charAt(0) == '-') {
            startBit = 1;
        }
        for (int i = startBit; isNumber && i < len; i++) {
            char c = term.charAt(i);
            // A comma passes this check, but Double.parseDouble rejects it, so a term such as
            // "1,5" ends in the NumberFormatException below.
            if (c == '.' || c == ',') {
                // dodgy at best
            } else if (c < '0' || c > '9') {
                isNumber = false;
            }
        }
        if (isNumber) {
            try {
                // Text such as "1.2.3" passes the character check but fails here, and the
                // translated message names the term.
                result = Double.parseDouble(term);
            } catch (NumberFormatException e) {
                throw new NumberFormatException(Translator.translate("This value is invalid: " + term));
            }
        } else {
            // The text between the first '}' and the last '{' before it is read as VAR:BIT. {A:3}
            // with A = 12 gives 12 & 8 = 8, reported as 1.
            if (term.contains("{")) {
                int endPos = term.indexOf("}");
                int startPos = term.lastIndexOf("{", endPos) + 1;
                term = term.substring(startPos, endPos);
                String varname = "";
                String bitFlag = "";
                try {
                    varname = term.substring(0, term.indexOf(":"));
                    bitFlag = term.substring(term.indexOf(":") + 1, term.length());
                    int varValue = (int) resolveVariable(varname, data, pid);
                    int bitLoc = Integer.parseInt(bitFlag);
                    // Extract the bit
                    float value = varValue & bitMasks[bitLoc];
                    // Any set bit is reported as 1, so the term is always 0 or 1.
                    if (value > 0) value = 1f;
                    logVariable("{" + varname + ":" + bitFlag + "}", (int) value, pid, false);
                    return value;
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                    // A missing '}' leaves endPos at -1 and substring throws, which is reported as
                    // mismatched braces. A missing colon, a bad number or an out-of-range bit
                    // index is reported as a malformed argument.
                    if (startPos == -1 || endPos == -1) {
                        throw new IllegalArgumentException(Translator.translate("Mismatched braces!"));
                    } else {
                        throw new IllegalArgumentException(Translator.translate("Malformed argument in {VAR:BIT}"));
                    }
                }
            } else {
                // Not a number, so resolve it as a variable
                result = resolveVariable(term, data, pid);
            }
        }
        return result;
    }

    /**
     * Evaluates an expression against the given adapter response data
     */
    public static final double evaluate(String expression, String data, final PID pid) {
        // Both lists are cleared only when logging is on, so each evaluation records just its own
        // steps.
        if (pid.deferred) {
            pid.attachedItems = null;
            pid.pendingItems = null;
        }
        try {
            // Only ASCII spaces are removed. Uppercasing lets lowercase input such as "abs(" match
            // the uppercase names in replaceFunctions.
            String eq = expression.replace(" ", "").toUpperCase(Locale.ENGLISH);
            // With no brackets the whole text is flat. Adding "0" through applyOperator reuses its
            // splitting and leaves the value unchanged.
            if (!eq.contains("(")) {
                logEquation(eq, pid);
                // This is a simple equation, just return the added result
                return applyOperator(eq, '+', "0", data, pid);
            }
            // Each pass decrements first, so pass k sees 255 - k. The 251st pass throws the
            // infinite-loop error; a formula can therefore resolve at most 250 bracket pairs.
            int loopKill = 255;
            int funcCount = 0;
            // Resolve the brackets with the most inner first (the first closing one)
            try {
                while (eq.contains(")")) {
                    if (--loopKill <= 0) break;
                    logEquation(eq, pid);
                    if (loopKill < 5) {
                        throw new IllegalArgumentException(Translator.translate("Infinite loop detected in equation - check syntax"));
                    }
                    // The first ')' and the last '(' before it always enclose a bracket with no
                    // brackets inside, so nesting is resolved from the inside out. For 2*(1+3) the
                    // part is "1+3", which becomes "4", leaving 2*4.
                    int endPos = eq.indexOf(")");
                    // Find the last open bracket BEFORE this closer
                    int openPos = eq.lastIndexOf("(", endPos);
                    int startPos = openPos + 1;
                    String part = eq.substring(startPos, endPos);
                    String outcome;
                    // Colon-separated arguments are evaluated one by one and rejoined with colons:
                    // MAX(2+3:4*2) becomes MAX(5:8) before replaceFunctions sees it.
                    if (part.contains(":")) {
                        // Arguments separated by colons, eg (x:y)
                        outcome = "";
                        String[] parts = part.split(":");
                        for (String s : parts) {
                            // String.split drops trailing empty strings, so "5:" gives one piece
                            // and its colon disappears. Empty pieces in the middle are kept as
                            // they are.
                            if (s.contains("=") || s.contains("~") || s.contains("\'") || s.length() <= 0) {
                                // No variables to resolve
                                outcome += s + ":";
                            } else {
                                // we have variables to resolve
                                double resultValue = applyOperator(s, '+', "0", data, pid);
                                // Each piece is evaluated like a whole flat expression and written
                                // back as digits with valueFormat.
                                outcome += valueFormat.format(resultValue) + ":";
                            }
                        }
                        // Discard the trailing colon
                        outcome = outcome.substring(0, outcome.length() - 1);
                    } else {
                        // No argument separators here, just evaluate the expression
                        synchronized (ExpressionEvaluator.valueFormat) {
                            // The lock guards the shared valueFormat while this result is
                            // formatted.
                            outcome = valueFormat.format(applyOperator(part, '+', "0", data, pid));
                        }
                    }
                    // Check whether a function name precedes this bracket
                    if (openPos > 2) {
                        // A letter or digit directly before '(' marks a function call. Digits are
                        // included so that names such as LOG10 and INT16 stay whole. A '(' at
                        // index 0, 1 or 2 is always treated as plain grouping.
                        char b = eq.charAt(openPos - 1);
                        // Is the preceding text a function name, eg RAVG( or SIN(?
                        if ((b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                            // Walk back to the start of the function name
                            int b1Index = openPos;
                            // Walks left while the characters are letters or digits. For
                            // "1+LOG10(100)" the walk stops at '+', and the call text is
                            // "LOG10(100)".
                            for (int b1 = openPos - 1; b1 >= 0; b1--) {
                                char c2 = eq.charAt(b1);
                                if ((c2 < 'A' || c2 > 'Z') && (c2 < '0' || c2 > '9')) {
                                    break;
                                } else {
                                    b1Index = b1;
                                }
                            }
                            // This is a function so replace it
                            String replacement = eq.substring(b1Index, startPos) + outcome + ")";
                            // funcCount rises once per function call in resolution order, which is
                            // the same each time the same formula is evaluated. That stable number
                            // is what lets the history objects in replaceFunctions find their own
                            // state again.
                            String replacementStr = replaceFunctions(funcCount++, replacement, pid);
                            // Put the whole equation back together
                            eq = eq.substring(0, b1Index) + replacementStr + eq.substring(endPos + 1, eq.length());
                        } else {
                            // Just put the part back in
                            if (startPos == 0) startPos = 1;
                            // The brackets are dropped along with their contents. When no '('
                            // precedes the first ')', openPos is -1; raising startPos to 1 makes
                            // the prefix empty, so the text before the stray ')' is replaced by
                            // its value.
                            eq = eq.substring(0, startPos - 1) + outcome + eq.substring(endPos + 1, eq.length());
                        }
                    } else {
                        // Just put the part back in
                        if (startPos == 0) startPos = 1;
                        // Same splice as above, used when the bracket sits too close to the start
                        // to follow a function name.
                        eq = eq.substring(0, startPos - 1) + outcome + eq.substring(endPos + 1, eq.length());
                    }
                }
            } catch (Throwable t) {
                // IllegalArgumentException, including NumberFormatException, keeps its own
                // message. Anything else, such as an index error from substring, becomes a syntax
                // error that shows the equation as it stood.
                if (t instanceof IllegalArgumentException) {
                    throw t;
                } else {
                    throw new IllegalArgumentException(Translator.translate("Syntax Error: " + eq));
                }
            }
            // At this point eq has no brackets left, and the final flat form is logged before
            // being summed with "0".
            logEquation(eq, pid);
            return applyOperator(eq, '+', "0", data, pid);
        } catch (Throwable t) {
            // Could be a dodgy equation
            int brcount = countChar(expression, '(');
            // Failures of any kind are first checked against the bracket and brace counts of the
            // original text. An unbalanced count gives a clearer message than the underlying
            // error.
            int brcount2 = countChar(expression, ')');
            if (brcount != brcount2) {
                throw new IllegalArgumentException(Translator.translate("Mismatched parentheses!"));
            } else {
                int tcount = countChar(expression, '{');
                int tcount2 = countChar(expression, '}');
                if (tcount != tcount2) {
                    throw new IllegalArgumentException(Translator.translate("Mismatched braces!"));
                }
            }
            // Otherwise the earlier message is passed on, wrapped in a new
            // IllegalArgumentException.
            throw new IllegalArgumentException(t.getMessage());
        }
    }


    /**
     * Reads an unsigned 16-bit value as two's complement: below 32768 it is unchanged, and from
     * 32768 up 65536 is subtracted, so 65535 gives -1.
     */
    public static final double toSigned16(final int value) {
        if (value < 32768) {
            return value;
        } else {
            return -(32768 - (value - 32768));
        }
    }

    /**
     * Same mapping for 24 bits: from 8388608 up 16777216 is subtracted, so 8388608 gives -8388608.
     */
    public static final double toSigned24(final int value) {
        if (value < 8388608) {
            return value;
        } else {
            return -(8388608 - (value - 8388608));
        }
    }

    /**
     * Same mapping for 32 bits, done in double because the threshold does not fit in an int:
     * 4294967295 gives -1, and 2147483648 gives -2147483648.
     */
    public static final double toSigned32(final long value) {
        if (value < 2147483648d) {
            return value;
        } else {
            return -(2147483648d - (value - 2147483648d));
        }
    }
}
