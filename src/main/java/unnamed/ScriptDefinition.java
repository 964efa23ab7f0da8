/*
 * Holds one script's text and header metadata. It validates the script by reading the script*
 * assignments near the top and then compiling the text with the shared JEXL engine. The result of
 * validation is kept in status, which starts at 0, becomes 1 on a pass and -1 on a failure, and in
 * lastError. Messages go into a bounded log that drops repeats of the newest entry.
 * prepareVariables builds the script's variable context from the exposed classes plus its file
 * name. Equality depends only on the concrete class and the file name.
 */
package unnamed;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class ScriptDefinition {

    public final String scriptText;
    public final String fileName;
    public String title;
    public String packageName;
    public String description;
    public String author;
    /**
     * -1 means no scriptVersion has been read, and validate fails while it stays -1.
     */
    public int version = -1;
    /**
     * Guarded by synchronizing on the list itself in addLog.
     */
    public final LinkedList log = new LinkedList();
    public String lastError;
    public int status = 0;
    public ScriptContext variables;

    public ScriptDefinition(String script, String filename) {
        // Character 160, the no-break space, becomes a plain space, so pasted text tokenizes and
        // compiles like ordinary whitespace.
        this.scriptText = script.replace((char) 160, ' ');
        this.fileName = filename;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so two different subclasses with the same file name are
        // not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        String str = this.fileName;
        String str2 = ((ScriptDefinition) o).fileName;
        return str != null ? str.equals(str2) : str2 == null;
    }

    @Override
    public final int hashCode() {
        String str = this.fileName;
        return str != null ? str.hashCode() : 0;
    }

    public final void addLog(String string) {
        if (string.length() > 250) {
            // Long messages keep 249 characters plus an ellipsis, so a 300-character message is
            // stored as 252 characters.
            string = string.substring(0, 249) + "...";
        }
        synchronized (this.log) {
            LinkedList linkedList = this.log;
            // A message equal to the newest entry is dropped, and once the log passes 100 entries
            // the oldest one is removed.
            if (linkedList.size() <= 0 || !((String) linkedList.getLast()).equals(string)) {
                linkedList.addLast(string);
            }
            if (linkedList.size() > 100) {
                linkedList.removeFirst();
            }
        }
    }

    public final void logError(String string) {
        addLog(Translator.translate("Error:") + "\t" + string);
    }

    public final void logInfo(String string) {
        addLog(Translator.translate("Info:") + "\t" + string);
    }

    public void prepareVariables() {
        ScriptContext scriptContext = new ScriptContext();
        for (Map.Entry entry : (Set<Map.Entry>) ScriptEngineFactory.getExposedClasses().entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            scriptContext.set(str, value);
        }
        this.variables = scriptContext;
        scriptContext.script = this;
        String val = this.fileName;
        Map map = scriptContext.values;
        // The script can read its own file name as scriptFilename.
        map.put("scriptFilename", val);
    }

    public final void validate() {
        try {
            logInfo(Translator.translate("Script validation start"));
            StringTokenizer stringTokenizer = new StringTokenizer(this.scriptText, ";");
            int i = 0;
            // Only the first 10 semicolon-separated statements are read, so the header assignments
            // must come before other code.
            while (stringTokenizer.hasMoreElements() && i < 10) {
                String trim = stringTokenizer.nextToken().trim();
                if (trim.startsWith("script") && trim.contains("=")) {
                    // The text is split at the first '=': scriptTitle = "Boost" gives the key
                    // scriptTitle and the value Boost, with the quotes removed by dropping the
                    // first and last characters.
                    String trim2 = trim.substring(0, trim.indexOf("=")).trim();
                    String trim3 = trim.substring(trim.indexOf("=") + 1, trim.length()).trim();
                    if (trim3.startsWith("\"")) {
                        trim3 = trim3.substring(1, trim3.length() - 1);
                    }
                    if ("scriptTitle".equals(trim2)) {
                        this.title = trim3;
                    } else if ("scriptDescription".equals(trim2)) {
                        this.description = trim3;
                    } else if ("scriptPackage".equals(trim2)) {
                        this.packageName = trim3;
                    } else if ("scriptVersion".equals(trim2)) {
                        // A value that is not a number throws NumberFormatException, which the
                        // catch below records as a validation failure.
                        this.version = Integer.parseInt(trim3);
                    } else if ("scriptAuthor".equals(trim2)) {
                        this.author = trim3;
                    }
                }
                i++;
            }
            // The checks run in this order and stop at the first missing field. The fields are not
            // cleared before parsing, so values from an earlier call still count if the header now
            // leaves them out.
            if (this.author == null || this.author.length() == 0) {
                throw new ParseException(Translator.translate("scriptAuthor not set"), 0);
            }
            if (this.version == -1) {
                throw new ParseException(Translator.translate("Invalid script version number or not set"), 0);
            }
            if (this.title == null || this.title.length() == 0) {
                throw new ParseException(Translator.translate("scriptTitle not set"), 0);
            }
            if (this.packageName == null || this.packageName.length() == 0) {
                throw new ParseException(Translator.translate("scriptPackage not set"), 0);
            }
            if (this.description == null || this.description.length() == 0) {
                throw new ParseException(Translator.translate("scriptDescription not set"), 0);
            }
            // Compiling the text catches syntax errors without running the script.
            ScriptEngineFactory.getEngine().createScript(this.scriptText);
            this.status = 1;
            this.lastError = null;
            logInfo(Translator.translate("Script validation passed"));
        } catch (Throwable th) {
            this.lastError = th.getMessage();
            // JEXL reports some missing semicolons as ambiguous statements, so the message gets a
            // hint added.
            if (th.getMessage() != null && th.getMessage().contains("ambiguous statement error in")) {
                this.lastError = "Possible missing ';' - " + th.getMessage();
            }
            logError(Translator.translate("Validation failed: %1", th.getMessage()));
            ErrorReporter.logThrowable(th);
            this.status = -1;
        }
    }
}
