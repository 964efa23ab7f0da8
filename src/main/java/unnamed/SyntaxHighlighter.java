package unnamed;

import com.amrdeveloper.codeview.CodeView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.soltetec.torquf.R;

public abstract class SyntaxHighlighter {
    public static final Pattern KEYWORDS = Pattern.compile("\\b(var|boolean|break|byte|case|char|continue|default|do|else|function|while|for|if|new|null|return|synchronized|this|void)\\b");
    public static final Pattern SYMBOLS = Pattern.compile("[,:;[->]{}()]");
    public static final Pattern GENERIC = Pattern.compile("<[a-zA-Z0-9,<>]+>");
    public static final Pattern ANNOTATION = Pattern.compile("@.[a-zA-Z0-9]+");
    public static final Pattern TODO = Pattern.compile("//TODO[^\n]*");
    /**
     * Matches whole-word integers and decimals such as 3, 3.5 or .5.
     */
    public static final Pattern NUMBER = Pattern.compile("\\b(\\d*[.]?\\d+)\\b");
    public static final Pattern CHAR_LITERAL = Pattern.compile("'[a-zA-Z]'");
    /**
     * The greedy .* runs from the first quote to the last quote on a line. Two strings on one line
     * therefore form one span, including the text between them.
     */
    public static final Pattern STRING_LITERAL = Pattern.compile("\".*\"");
    public static final Pattern HEX = Pattern.compile("0x[0-9a-fA-F]+");

    public static void highlight(final HostActivity hostActivity, final CodeView codeView) {
        codeView.syntaxPatterns.clear();

        String permit = "";
        ArrayList<Pattern> patterns = new ArrayList<>();
        // Each exposed class key is appended with the "|" separator to form the alternation used
        // below.
        for (Map.Entry entry : (Set<Map.Entry>) ScriptEngineFactory.getExposedClasses().entrySet()) {
            permit = Helpers.appendBoth(Helpers.newBuilder(permit), (String) entry.getKey(), "|");
        }
        Pattern pattern = Pattern.compile("\\b(" + permit + ")\\b");
        codeView.addSyntaxPattern(pattern, hostActivity.getResources().getColor(R.color.torque_pro_white));

        codeView.addSyntaxPattern(HEX, hostActivity.getResources().getColor(R.color.torque_pro_purple));
        codeView.addSyntaxPattern(CHAR_LITERAL, hostActivity.getResources().getColor(R.color.torque_pro_grey));
        codeView.addSyntaxPattern(STRING_LITERAL, hostActivity.getResources().getColor(R.color.torque_pro_orange));
        codeView.addSyntaxPattern(NUMBER, hostActivity.getResources().getColor(R.color.torque_pro_sky));
        codeView.addSyntaxPattern(KEYWORDS, hostActivity.getResources().getColor(R.color.torque_pro_darkorange));
        codeView.addSyntaxPattern(SYMBOLS, hostActivity.getResources().getColor(R.color.torque_pro_white));
        codeView.addSyntaxPattern(ANNOTATION, hostActivity.getResources().getColor(R.color.torque_pro_orange));
        codeView.addSyntaxPattern(GENERIC, hostActivity.getResources().getColor(R.color.torque_pro_pink));
        // Colour for any text that no pattern matches.
        codeView.setTextColor(hostActivity.getResources().getColor(R.color.lightGrey));
        codeView.addSyntaxPattern(TODO, hostActivity.getResources().getColor(R.color.warningColor));
        try {
            codeView.addSyntaxPattern(Pattern.compile("//(?!TODO )[^\\n]*|/\\*(.|\\R)*?\\*/"), hostActivity.getResources().getColor(R.color.torque_pro_green));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        // Applies all registered patterns to the current text in one pass.
        codeView.highlightSyntax(codeView.getEditableText());
    }
}
