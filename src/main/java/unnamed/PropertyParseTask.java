/*
 * Action 0 shows the line as a message when file logging is on. Any other action parses a
 * "key=value" line into Translator.translations, undoing the few escape sequences listed below.
 */
package unnamed;

import org.soltetec.torque.landing.FrontPage;

public final class PropertyParseTask implements Runnable {
    final public String line;
    final public int action;
    public PropertyParseTask(final String line, final int action) {
        this.line = line;
        this.action = action;
    }
    @Override
    public void run() {
        switch(action) {
            case 0: {
                try {
                    if (FrontPage.fileLogging) {
                        FrontPage.showMessage(1, 2, null, line);
                    }

                } catch(Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            }
            default: {
                try {
                    if (line != null && line.contains("=")) {

                        // 61 is the character code of '=', and the line is split at the first one.
                        // Example: "a\!b = x\:y" gives key "a!b" and value "x:y" after trimming
                        // and unescaping.
                        String key = line.substring(0, line.indexOf(61)).trim();
                        // getBytes uses the platform default charset and the bytes are decoded
                        // back as UTF-8, so the text only comes back unchanged when the default is
                        // UTF-8, as it is on Android.
                        String val = new String(
                                line.substring(line.indexOf(61) + 1, line.length()).getBytes(), "utf-8").trim().replace("\\:",
                                ":").replace("\\!", "!").replace("\\u2082", "\u2082").replace("\\n", "\n");

                        // Keys get only the subscript-two and "\!" escapes; "\:" and "\n" are
                        // unescaped in values only.
                        key = key.replace("\\u2082", "\u2082").replace("\\!", "!");
                        // A blank value is skipped, so an existing translation for that key stays.
                        // A later duplicate key with a value replaces the earlier one.
                        if (val.trim().length() > 0) {
                            Translator.translations.put(key, val);
                        }
                    }

                } catch(Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            }
        }
    }
}
