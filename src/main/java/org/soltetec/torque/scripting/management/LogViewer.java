/*
 * Shows one script's log as read-only, highlighted text. On each resume the script is looked up by
 * the name in the "script" intent extra. refreshLog then copies its log lines under a lock and
 * joins them one per line, and lines matching the warning and error patterns are coloured. The
 * refresh menu item reloads the same log on demand.
 */
package org.soltetec.torque.scripting.management;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.amrdeveloper.codeview.CodeView;

import org.soltetec.torquf.R;

import unnamed.HostActivity;
import unnamed.TaskManager;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.LogPatterns;
import unnamed.ScriptDefinition;
import unnamed.Translator;

public class LogViewer extends HostActivity {

    public CodeView codeView;
    /**
     * The script found by name on the last resume; null when none matched, in which case
     * refreshLog shows a not-found message.
     */
    public ScriptDefinition log;

    public LogViewer() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        AppState.initialize(this.getApplicationContext(), this);
        this.setTitle(Translator.translate("Script Log Viewer"));

        new Handler();

        int labelSize = 15;
        float oneLabel = getResources().getDisplayMetrics().density * labelSize;

        setContentView(R.layout.logviewer);
        codeView = findViewById(R.id.codeView);

        // The view is display only: it isn't auto indented, focusable or selectable.
        codeView.setEnableLineNumber(true);
        codeView.setEnableAutoIndentation(false);
        codeView.setTabLength(3);
        codeView.setTextIsSelectable(false);
        codeView.setFocusableInTouchMode(false);
        codeView.setFocusable(false);
        codeView.setLineNumberTextColor(Color.DKGRAY);
        codeView.setLineNumberTextSize(oneLabel);

        // Setup colour rules.
        codeView.syntaxPatterns.clear();
        // Default colour for plain lines; the existing patterns were cleared, so only the warning
        // and error patterns below recolour matches.
        codeView.setTextColor(getResources().getColor(R.color.lightGrey));
        codeView.addSyntaxPattern(LogPatterns.warningPattern, getResources().getColor(R.color.torque_warning_color));
        codeView.addSyntaxPattern(LogPatterns.errorPattern, getResources().getColor(R.color.torque_error_color));
        // Applies the new colour rules to any text already in the view.
        codeView.highlightSyntax(codeView.getEditableText());

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logviewermenu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refreshlog) {
            refreshLog();
            // Returning true marks the item as handled, so the superclass is not asked.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Look up the script whose log should be shown
                String scriptName = intent.getStringExtra("script");
                // Looked up again on every resume, so the view follows whatever the task manager
                // currently holds under that name.
                log = TaskManager.getInstance().findTaskByName(scriptName);
                refreshLog();
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        codeView.setTextIsSelectable(false);
    }

    /**
     * Copies the lines into an array while holding the log's lock, then builds the text after the
     * lock is released. Example: lines "a" and "b" give "a\nb\n". If the text is empty or only
     * whitespace, the empty-log message is appended instead.
     */
    public final void refreshLog() {

        if (log != null) {
            StringBuilder ms = new StringBuilder();
            String[] logs = null;
            synchronized (log.log) {
                if (!log.log.isEmpty()) {
                    log.log.getLast();
                }
                logs = (String[]) log.log.toArray(new String[0]);
            }
            for (String f : logs) {
                ms.append(f).append("\n");
            }
            if (ms.toString().trim().length() == 0) {
                ms.append(Translator.translate("Log is empty"));
            }

            // Highlighting uses the warning and error patterns set up in onCreate.
            codeView.setTextHighlighted(ms.toString());

        } else {
            // Plain setText, so this message is not highlighted.
            codeView.setText(Translator.translate("Unable find log file or logfile was empty"));
        }

    }

}
