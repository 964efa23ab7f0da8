/*
 * Edits a script from the scripts directory in a CodeView, or starts from the default script asset
 * when no name is passed. The hash of the text at load or last save is kept in savedHash. Back
 * with unsaved edits posts an action instead of leaving. Back after a save builds a script from
 * the saved file, validates it and hands it with the task manager to a background PendingTask. The
 * test menu item validates the current text without saving and reports pass or failure. Saving
 * writes UTF-8 into the scripts directory and asks for a name first when none is set.
 */
package org.soltetec.torque.scripting.management;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.amrdeveloper.codeview.CodeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.HostActivity;
import unnamed.ConfirmListener;
import unnamed.SaveNameListener;
import unnamed.AndroidUtils;
import unnamed.ScriptInstance;
import unnamed.PendingTask;
import unnamed.TaskManager;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.SyntaxHighlighter;
import unnamed.ActionRunnable;
import unnamed.Translator;
import unnamed.DialogUtils;

public class ScriptEditor extends HostActivity {

    /**
     * onKeyDown posts the unsaved-changes action through this handler.
     */
    public Handler handler;
    public CodeView codeView;

    /**
     * Hash of the text at load or last save. Example: loading "a" stores 97, editing to "ab" gives
     * 3105, so back posts the action instead of continuing.
     */
    public int savedHash;
    /**
     * File name inside the scripts directory; null means the text came from the default asset. An
     * empty string is not treated as missing here.
     */
    public String scriptName;
    /**
     * Set by saveScript and cleared by a load; while true, back with unchanged text re-reads and
     * revalidates the saved file.
     */
    public boolean pendingSave = false;
    /**
     * Set after a successful load so later resumes keep the user's edits; a failed load leaves it
     * false for a retry.
     */
    private boolean loaded = false;

    public ScriptEditor() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        AppState.initialize(this.getApplicationContext(), this);
        this.setTitle(Translator.translate("Script Editor"));

        handler = new Handler();

        int labelSize = 15;
        float oneLabel = getResources().getDisplayMetrics().density * labelSize;

        setContentView(R.layout.scripteditor);
        codeView = findViewById(R.id.codeView);

        codeView.setEnableLineNumber(true);
        codeView.setEnableAutoIndentation(true);
        codeView.setTabLength(3);
        codeView.setScrollContainer(true);
        codeView.setLineNumberTextColor(Color.DKGRAY);
        codeView.setLineNumberTextSize(oneLabel);

        // Setup auto indentation characters
        Set<Character> indentationStarts = new HashSet<>();
        indentationStarts.add('{');
        codeView.setIndentationStarts(indentationStarts);

        indentationStarts = new HashSet<>();
        indentationStarts.add('}');
        codeView.setIndentationEnds(indentationStarts);

        // Apply syntax highlighter
        SyntaxHighlighter.highlight(this, codeView);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scripteditormenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            try {

                String code = codeView.getText().toString();
                if (savedHash != code.hashCode()) {
                    // Consumed so the activity stays open; nothing is validated in this branch.
                    handler.post(new ActionRunnable(4, this));
                    return true;
                }

                // Reads the file on disk, not the editor text, once the hash check above has
                // passed.
                if (pendingSave) {
                    // Re-read and validate
                    TaskManager taskManager = TaskManager.getInstance();
                    File file = new File(AndroidUtils.getScriptDir(), scriptName);
                    ScriptInstance si = new ScriptInstance(DialogUtils.readFile(file), file.getName());
                    si.validate();
                    // The validated instance and the task manager go to PendingTask, which
                    // DialogUtils.runInBackground runs.
                    DialogUtils.runInBackground(new PendingTask(taskManager, si, 0));
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        // Reached for unchanged text, whether or not a save is pending, after a caught exception,
        // and for every other key, so default handling then applies.
        return super.onKeyDown(keyCode, keyEvent);
    }

    public final void showSaveAsDialog(final boolean saveAndExit) {
        EditText editText = new EditText(this);
        editText.setText("");
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Dialog));
        builder.setTitle(Translator.translate("Enter filename to save as"))
                .setView(editText)
                .setPositiveButton(Translator.translate("Ok"), new SaveNameListener(this, editText, saveAndExit, 1))
                .setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(16))
                .show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.savemenu) {
            //Save
            if (scriptName == null) {
                showSaveAsDialog(false);
            } else {
                saveScript(true);
            }

        } else if (item.getItemId() == R.id.testmenu) {
            // Test
            ScriptInstance si = new ScriptInstance(
                    codeView.getText().toString(),
                    "testScript-" + System.currentTimeMillis());

            // Both calls act on the instance; the loop below waits on its initThread.
            si.validate();
            si.prepareVariables();

            // Wait up to 4 seconds for the validation thread to finish
            int cd = 40;
            // cd is tested and then decremented, so values 40 down to 1 pass and the loop sleeps
            // at most 40 × 100 ms = 4000 ms. It stops sooner once the thread ends, and the UI
            // thread is blocked while it waits.
            while(cd-- > 0 && si.initThread.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (Throwable t) {

                }
            }
            // Only status -1 counts as failure, shown with lastError; any other status reports a
            // pass, including one read while the thread is still running after the wait.
            if ( si.status == -1 ) {
                String s = Translator.translate("Failed: "+si.lastError);
                FrontPage.showMessage(1,
                        3, AndroidUtils.currentActivity, s);
            } else {
                String s = Translator.translate("Passed validation!");
                FrontPage.showMessage(1,
                        1, AndroidUtils.currentActivity, s);
            }

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null && !loaded) {
            try {
                // If provided with a script, we will load that, otherwise we will just create a default one
                scriptName = intent.getStringExtra("script");
                String script = null;
                // Null selects the default script asset; a named file is read from the scripts
                // directory, and a missing one throws and is logged.
                if (scriptName == null) {
                    script = DialogUtils.readAsset(AndroidUtils.appContext, "defaultScript.txt");
                } else {
                    File file = new File(AndroidUtils.getScriptDir(), scriptName);
                    FileInputStream in = new FileInputStream(file);
                    script = new String(DialogUtils.readStream(in));
                }
                codeView.setTextHighlighted(script);
                // Taken from the view's text after setTextHighlighted, so it matches what
                // onKeyDown later reads.
                savedHash = codeView.getText().toString().hashCode();
                // A freshly loaded file has no save awaiting revalidation.
                pendingSave = false;
                loaded = true;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

    }


    /**
     * Sets pendingSave before writing, so it is already true if the write then fails. It
     * overwrites the named file with UTF-8 text and closes the stream even on error. savedHash is
     * updated only after a successful write. Failures, including a null scriptName, are logged,
     * shown with their message, and return false.
     */
    public final boolean saveScript(boolean showMessage) {
        try {

            pendingSave = true;
            File file = new File(AndroidUtils.getScriptDir(), scriptName);
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(codeView.getText().toString().getBytes(Charset.forName("UTF-8")));
            } finally {
                os.close();
            }

            if (showMessage) {
                String message = Translator.translate("Saved!");
                FrontPage.showMessage(1,
                        1, AndroidUtils.currentActivity, message);
            }

            savedHash = codeView.getText().toString().hashCode();

            return true;
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            String ms = Translator.translate("Unable to save: %1", t.getMessage());
            FrontPage.showMessage(1, 1, AndroidUtils.currentActivity, ms);
            return false;
        }
    }

}
