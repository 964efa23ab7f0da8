/*
 * Edits a button script in a CodeView, loading it once per activity from the button scripts
 * directory or, when no name is passed, from the default button script asset. The hash of the text
 * at load or last save is kept in savedHash. When back is pressed, a changed hash posts a task
 * instead of closing, and an unchanged one returns a result and finishes. Saving writes the text
 * as UTF-8 into the button scripts directory under scriptName, and asks for a name first when none
 * is set. The result hands back the script name and the display value the editor was opened with.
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
import unnamed.TaskRunnable2;
import unnamed.ConfirmListener;
import unnamed.SaveNameListener;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.SyntaxHighlighter;
import unnamed.Translator;
import unnamed.DialogUtils;

public class ButtonScriptEditor extends HostActivity {

    /**
     * Created in onCreate; onKeyDown posts the unsaved-changes task through it, so the task runs
     * after the current key event returns.
     */
    public Handler handler;
    public CodeView codeView;

    /**
     * Copied from the "displayis" extra on every resume and handed back unchanged in the result
     * intent; stays null when the extra is absent.
     */
    public String displayIs = null;

    /**
     * Hash of the editor text as last loaded or saved; a different hash of the current text counts
     * as unsaved. Example: loading "a" stores 97, editing to "ab" gives 3105, so back no longer
     * finishes directly. Different texts with equal hashes are treated as saved.
     */
    public int savedHash;
    /**
     * File name inside the button scripts directory; null or empty means the text came from the
     * default asset and has no file yet.
     */
    public String scriptName;

    /**
     * Set only after a successful load, so later resumes keep the user's edits instead of
     * reloading; a failed load leaves it false and the next resume tries again.
     */
    private boolean scriptLoaded;

    public ButtonScriptEditor() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppState.initialize(this.getApplicationContext(), this);
        this.setTitle(Translator.translate("Script Editor"));

        handler = new Handler();

        int labelSize = 15;
        // Line number size scaled by screen density, e.g. 15 × 2.0 = 30.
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
        // Auto indentation adds a level after '{' and removes one at '}'.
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

            String code = codeView.getText().toString();
            // The key is consumed and the activity stays open while the posted task runs.
            if (savedHash != code.hashCode()) {
                handler.post(new TaskRunnable2(3, this));
                return true;
            } else {
                // Return result
                setResult(RESULT_OK, buildResultIntent());
                // Returning true after finish keeps the superclass from also handling this back
                // press.
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Shows a single-line text field for a file name; the OK listener receives the field and the
     * saveAndExit flag, and this method itself writes nothing.
     */
    public final void showSaveAsDialog(final boolean saveAndExit) {
        EditText editText = new EditText(this);
        editText.setText("");
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Dialog));
        builder.setTitle(Translator.translate("Enter filename to save as"))
                .setView(editText)
                .setPositiveButton(Translator.translate("Ok"), new SaveNameListener(this, editText, saveAndExit, 0))
                .setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(0))
                .show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.savemenu) {
            //Save
            if (scriptName == null || scriptName.length() == 0) {
                // There is no file to write to yet, so a name is asked for first, with false
                // passed for saveAndExit.
                showSaveAsDialog(false);
            } else {
                saveScript(true);
            }

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Loads the text from the intent's script or the default asset once, and sets savedHash
        // to match it.
        Intent intent = getIntent();
        if (intent != null && !scriptLoaded) {
            try {
                // If provided with a script, we will load that, otherwise we will just create a default one
                scriptName = intent.getStringExtra("script");

                String script = null;
                if (scriptName == null || scriptName.length() == 0) {
                    script = DialogUtils.readAsset(AndroidUtils.appContext, "defaultButtonScript.txt");
                } else {
                    // The name is resolved against the button scripts directory; a missing file
                    // throws, is logged, and leaves the text and savedHash unchanged.
                    File file = new File(AndroidUtils.getButtonScriptsDir(), scriptName);
                    FileInputStream in = new FileInputStream(file);
                    script = new String(DialogUtils.readStream(in));
                }

                codeView.setTextHighlighted(script);
                // The hash is taken from the view's text after setTextHighlighted, not from
                // script, so it matches exactly what onKeyDown later reads.
                savedHash = codeView.getText().toString().hashCode();
                scriptLoaded = true;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        // Runs on every resume, unlike the one-time script load, so displayIs follows the intent's
        // current extra.
        if (intent != null) {
            try {
                // Lookup display ID
                displayIs = intent.getStringExtra("displayis");

            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

    }


    /**
     * Either extra may be null when no name or display value is set.
     */
    public final Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("displayis", displayIs);
        intent.putExtra("script", scriptName);
        return intent;
    }

    /**
     * Overwrites the named file with the current text as UTF-8, and the stream is closed even when
     * the write throws. savedHash changes only after a successful write, so after a failed save
     * back still sees unsaved text. Any failure, including a null scriptName rejected by the File
     * constructor, is logged, shown with its message, and returns false.
     */
    public final boolean saveScript(boolean showMessage) {
        try {

            File file = new File(AndroidUtils.getButtonScriptsDir(), scriptName);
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
