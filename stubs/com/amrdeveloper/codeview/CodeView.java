// Stand-in for the CodeView editor library's com.amrdeveloper.codeview.CodeView (not served here),
// written from the script editors, the log viewer and SyntaxHighlighter: only the members they call.
package com.amrdeveloper.codeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A code editor: colours the text with the registered patterns (each match gets a foreground
 * colour span, later patterns drawn over earlier ones), can draw line numbers in its left margin,
 * and can indent a new line like the one before it, one tab further after an indentation start
 * character, and one tab back when an indentation end character is typed on an empty line.
 */
public class CodeView extends EditText {
    /**
     * The colour of each syntax pattern, applied in the order they were added.
     */
    public final Map<Pattern, Integer> syntaxPatterns = new LinkedHashMap<>();

    private boolean lineNumbers;
    private boolean autoIndentation;
    private int tabLength = 4;
    private Set<Character> indentationStarts = Collections.emptySet();
    private Set<Character> indentationEnds = Collections.emptySet();
    private final Paint lineNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Position of the one character just typed, or -1. */
    private int typedAt = -1;
    /** True while this view changes its own text, so the watcher does not act on that change. */
    private boolean editing;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineNumberPaint.setTextAlign(Paint.Align.RIGHT);
        lineNumberPaint.setTextSize(getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedAt = (!editing && count == 1) ? start : -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                editing = true;
                try {
                    if (autoIndentation && typedAt >= 0 && typedAt < s.length()) {
                        indent(s, typedAt);
                    }
                    highlightSyntax(s);
                } finally {
                    editing = false;
                    typedAt = -1;
                }
            }
        });
    }

    public void addSyntaxPattern(Pattern pattern, int color) {
        syntaxPatterns.put(pattern, color);
    }

    /**
     * Removes the colour spans of the text and colours every match of each syntax pattern.
     */
    public void highlightSyntax(Editable editable) {
        for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
            editable.removeSpan(span);
        }
        for (Map.Entry<Pattern, Integer> entry : syntaxPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(editable);
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    editable.setSpan(new ForegroundColorSpan(entry.getValue()), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Sets the text and colours it.
     */
    public void setTextHighlighted(CharSequence text) {
        setText(text);
        highlightSyntax(getEditableText());
    }

    public void setEnableLineNumber(boolean enable) {
        lineNumbers = enable;
        updateMargin();
    }

    public void setLineNumberTextColor(int color) {
        lineNumberPaint.setColor(color);
        invalidate();
    }

    public void setLineNumberTextSize(float size) {
        lineNumberPaint.setTextSize(size);
        updateMargin();
    }

    public void setEnableAutoIndentation(boolean enable) {
        autoIndentation = enable;
    }

    public void setTabLength(int length) {
        tabLength = length;
    }

    public void setIndentationStarts(Set<Character> characters) {
        indentationStarts = characters;
    }

    public void setIndentationEnds(Set<Character> characters) {
        indentationEnds = characters;
    }

    /**
     * After a typed newline, copies the previous line's leading blanks, adding a tab when that line
     * ends with an indentation start; after a typed indentation end with only blanks before it on
     * its line, takes one tab (at most) of those blanks away.
     */
    private void indent(Editable s, int at) {
        char typed = s.charAt(at);
        int lineStart = at;
        while (lineStart > 0 && s.charAt(lineStart - 1) != '\n') {
            lineStart--;
        }
        if (typed == '\n') {
            int prevStart = lineStart;
            while (prevStart > 0 && s.charAt(prevStart - 1) != '\n') {
                prevStart--;
            }
            int blanks = prevStart;
            while (blanks < at && (s.charAt(blanks) == ' ' || s.charAt(blanks) == '\t')) {
                blanks++;
            }
            StringBuilder indentation = new StringBuilder(s.subSequence(prevStart, blanks));
            int last = at - 1;
            while (last >= prevStart && s.charAt(last) == ' ') {
                last--;
            }
            if (last >= prevStart && indentationStarts.contains(s.charAt(last))) {
                for (int i = 0; i < tabLength; i++) {
                    indentation.append(' ');
                }
            }
            s.insert(at + 1, indentation);
        } else if (indentationEnds.contains(typed)) {
            int from = at;
            while (from > lineStart && at - from < tabLength && s.charAt(from - 1) == ' ') {
                from--;
            }
            boolean onlyBlanks = true;
            for (int i = lineStart; i < from; i++) {
                onlyBlanks &= s.charAt(i) == ' ' || s.charAt(i) == '\t';
            }
            if (onlyBlanks && from < at) {
                s.delete(from, at);
            }
        }
    }

    /**
     * Widens the left padding to hold four-digit line numbers.
     */
    private void updateMargin() {
        if (lineNumbers) {
            int margin = (int) (lineNumberPaint.measureText("0000") + lineNumberPaint.getTextSize() / 2);
            setPadding(margin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (lineNumbers && layout != null) {
            CharSequence text = getText();
            float x = getCompoundPaddingLeft() - lineNumberPaint.getTextSize() / 4;
            int number = 1;
            for (int line = 0; line < layout.getLineCount(); line++) {
                int start = layout.getLineStart(line);
                if (start == 0 || text.charAt(start - 1) == '\n') {
                    canvas.drawText(String.valueOf(number++), x, getExtendedPaddingTop() + layout.getLineBaseline(line),
                            lineNumberPaint);
                }
            }
        }
        super.onDraw(canvas);
    }
}
