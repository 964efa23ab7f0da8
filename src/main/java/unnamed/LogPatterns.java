/*
 * Builds two regular expressions once, when the class loads. Each one matches the translated
 * "Warning:" or "Error:" label followed by the rest of the line.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class LogPatterns {

    public static final Pattern warningPattern;
    public static final Pattern errorPattern;

    static {
        Pattern.compile("\\b(var|boolean|break|byte|case|char|continue|default|do|else|function|while|for|if|new|null|return|synchronized|this|void)\\b");
        warningPattern = Pattern.compile((Translator.translate("Warning:")) + ".*");
        errorPattern = Pattern.compile((Translator.translate("Error:")) + ".*");
    }
}
