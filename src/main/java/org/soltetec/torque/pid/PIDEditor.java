/*
 * Lets the user create or edit one manually defined OBD2 PID through a form, and checks that form
 * as it is filled in. onCreate builds the spinners, reads an optional PID from the intent extra
 * under pidExtra, copies its fields into the text boxes and attaches click, focus, text and
 * selection listeners that are handed this activity. buildPidFromForm turns the current form text
 * back into a new PID. evaluateEquation, updateEquationError, updatePidWarning and validateForm
 * all check that same form state, and validateForm returns the last error it found or null.
 * onPause removes any registered PID named PIDEditor_TESTPID and sets the paused flag that isReady
 * reports.
 */
package org.soltetec.torque.pid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.soltetec.torque.Torque;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.PidEditorClickListener;
import unnamed.ConnectionState;
import unnamed.DialogBuilder;
import unnamed.ErrorReporter;
import unnamed.ExpressionEvaluator;
import unnamed.FieldTextWatcher;
import unnamed.FocusHandler;
import unnamed.ItemSelectionListener;
import unnamed.PidRegistry;
import unnamed.ReadyCheck;
import unnamed.ThemeHelper;
import unnamed.Translator;

public class PIDEditor extends Activity implements ReadyCheck{

    public Handler handler;
    /**
     * Starts true and is false only between onResume and onPause; isReady returns it directly.
     */
    public boolean paused=true;

    public EditText fullNameField, shortNameField, minValField, maxValField, pidField,
            unitField, headerField, startDiagField, stopDiagField, equationField,
            minRefreshDelayField;

    public Spinner overrideSpinner, scaleSpinner, rememberSpinner;
    public Button okButton, cancelButton, testButton, resetButton;
    public TextView equationErrorView;

    /**
     * Set in onCreate when a PID arrived in the intent; validateForm then skips the duplicate-name
     * check against registered manual PIDs, and the name box is disabled.
     */
    public boolean editingExisting=false;
    /**
     * Key of the PID being edited, taken from getKey() in onCreate; stays null for a new entry.
     */
    public String originalName;
    public PID editedPid;
    public PID pidBackup;

    public BitmapDrawable okIconDrawable;

    /**
     * Option positions 0 to 2 are the values stored in and read from PID.sampleCount, so the
     * spinner position is the stored setting; clearPidsNamed treats 0 as not remembering.
     */
    public final DialogBuilder rememberOptions[]={
            new DialogBuilder(0, Translator.translate("Do not store value (default)"), 2),
            new DialogBuilder(1, Translator.translate("Store value in vehicle profile"), 2),
            new DialogBuilder(2, Translator.translate("Store value globally"), 2) };

    // Intent extra key constants
    public static final String pidExtra = Torque.class.getName() + ".pid";
    /**
     * Intent extra keys prefixed with the Torque class name; onCreate reads the PID to edit from
     * pidExtra.
     */
    public static final String oldPidExtra = Torque.class.getName() + ".oldpid";

    /**
     * Scale is parsed from these labels by dropping the 'x', so 'x0.01' gives 0.01; onCreate and
     * buildPidFromForm both rely on that format and on the list order matching spinner positions.
     */
    public static final String[] scaleLabels={"x1","x10","x100","x1000","x0.1","x0.01","x0.001"};

    /**
     * PID numbers offered in the override spinner, in spinner order; buildPidFromForm maps the
     * selected position back through this array, and 0 is labelled as not overriding anything.
     */
    public static final int[] overridePids={0,10,11,12,13,15,16,47};



    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(getApplicationContext(), this);
        setTitle(Translator.translate("OBD2 PID Editor"));
        setContentView(R.layout.pidentry);

        getWindow().setBackgroundDrawableResource(R.drawable.background);


        // Icon
        float dp = getResources().getDisplayMetrics().density;
        // The icon is sized to 24 dp in pixels, so at a density of 2.0 it is decoded at 48 by 48.
        float targetSize = 24.0f * dp;
        // Shown at the right edge of the equation box by updateEquationError when the equation
        // evaluates without error.
        okIconDrawable = new BitmapDrawable(getResources(), BitmapUtils.decodeResource(getResources(), R.drawable.ic_done, BitmapUtils.defaultConfig, targetSize, targetSize, false));


        // Get the GUI handles...
        overrideSpinner = (Spinner) findViewById(R.id.override);
        fullNameField = (EditText) findViewById(R.id.fullname);
        minRefreshDelayField = (EditText) findViewById(R.id.minRefreshDelayVal);

        shortNameField = (EditText) findViewById(R.id.shortname);
        minValField = (EditText) findViewById(R.id.minval);
        maxValField = (EditText) findViewById(R.id.maxval);
        pidField = (EditText) findViewById(R.id.pid);
        unitField = (EditText) findViewById(R.id.unit);
        scaleSpinner = (Spinner) findViewById(R.id.scale);
        headerField = (EditText) findViewById(R.id.headert);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        equationField = (EditText) findViewById(R.id.equation);
        testButton = (Button) findViewById(R.id.test);
        resetButton = (Button) findViewById(R.id.reset);
        startDiagField = (EditText)findViewById(R.id.startdiag);
        stopDiagField = (EditText)findViewById(R.id.stopdiag);
        rememberSpinner=(Spinner)findViewById(R.id.rememberSpinner);
        equationErrorView=(TextView)findViewById(R.id.equationErr);
        // Hidden until updateEquationError has an error message to show.
        equationErrorView.setVisibility(View.GONE);

        // Labels to help explain what each field does
        ((TextView)findViewById(R.id.TextView01)).setText(Translator.translate("OBD2 Mode and PID (in hex - eg: '01 0D' for speed) or empty if '[internal_pid]' is used in the equation"));
        ((TextView)findViewById(R.id.TextView02)).setText(Translator.translate("Long name (used in menus)"));
        ((TextView)findViewById(R.id.TextView03)).setText(Translator.translate("Short name (used in displays)"));
        ((TextView)findViewById(R.id.TextView04)).setText(Translator.translate("Minimum value (typically 0)"));
        ((TextView)findViewById(R.id.TextView05)).setText(Translator.translate("Maximum value"));
        ((TextView)findViewById(R.id.TextView06)).setText(Translator.translate("Scale factor"));
        ((TextView)findViewById(R.id.TextView07)).setText(Translator.translate("Unit type"));
        ((TextView)findViewById(R.id.minRefreshDelayText)).setText(Translator.translate("Minimum refresh delay milliseconds (0=Automatic)"));
        ((TextView)findViewById(R.id.equationText)).setText(Translator.translate("Equation (eg:  A * B + 20   or: [0d]+10+A  or even just: [0d])"));
        ((TextView)findViewById(R.id.TextView09)).setText(Translator.translate("OBD Header to use (Leave blank, 'Auto' or HEX header)"));
        ((TextView)findViewById(R.id.TextView10d)).setText(Translator.translate("Diagnostic start command"));
        ((TextView)findViewById(R.id.TextView11d)).setText(Translator.translate("Diagnostic stop command"));

        ((TextView)findViewById(R.id.aOverride)).setText(Translator.translate("Overrides PID:"));
        ((TextView)findViewById(R.id.rememberText)).setText(Translator.translate("Remember equation function data:"));

        // Equation help button
        ((ImageView)findViewById(R.id.equationhelp)).setOnClickListener(new PidEditorClickListener(this, 0));

        // Keep the screen on while the test button is shown
        testButton.setKeepScreenOn(true);

        fullNameField.setSingleLine();
        shortNameField.setSingleLine();
        minValField.setSingleLine();
        maxValField.setSingleLine();
        minRefreshDelayField.setSingleLine();
        pidField.setSingleLine();
        unitField.setSingleLine();
        headerField.setSingleLine();
        startDiagField.setMaxLines(5);

        stopDiagField.setMaxLines(5);

        // Only the minimum accepts a sign; the maximum and refresh delay boxes allow decimals but
        // no minus.
        minValField.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED |InputType.TYPE_NUMBER_FLAG_DECIMAL);

        maxValField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        minRefreshDelayField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        pidField.setOnFocusChangeListener(new FocusHandler(this, 0));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem,scaleLabels);

        // Build the override pid list
        PID[] pids=new PID[overridePids.length];
        // Each entry is named from the Widget.sensorTable row whose column 1 equals the PID
        // number, taking column 2 as the name; if several rows match, the last one wins, and no
        // match leaves 'Unknown'.
        for (int t=0;t<overridePids.length;t++){
            PID pid=new PID(overridePids[t]);
            if (overridePids[t]==0){
                pid.setName(Translator.translate("Does not override any PID"));
            }else{
                String name = Translator.translate("Unknown");
                for (int a=0;a<Widget.sensorTable.length;a++){
                    if ( ((Integer)Widget.sensorTable[a][1]).intValue()==overridePids[t] ){
                        name = String.valueOf(Widget.sensorTable[a][2]);
                    }
                }
                pid.setName(name);
            }
            pids[t]=pid;
        }

        // Build the override spinner
        ArrayAdapter<PID> overrideSpinnerAdapter = new ArrayAdapter<PID>(this, R.layout.spinneritem, pids);
        overrideSpinner.setAdapter(overrideSpinnerAdapter);
        scaleSpinner.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<DialogBuilder> rememberSpinnerAdapter = new ArrayAdapter<DialogBuilder>(this, R.layout.spinneritem, rememberOptions);
        rememberSpinner.setAdapter(rememberSpinnerAdapter);


        // Load the PID being edited, if one was passed in
        PID pid=null;

        Intent intent = getIntent();
        // Without an intent or extras, pid stays null and the form opens blank as a new entry.
        if (intent != null && intent.getExtras() != null) {
            pid=((PID)intent.getExtras().get(pidExtra));
            editedPid=pid;
        }

        // Defaults for a new entry: range 0 to 100, scale x1, no override, equation 'A' and
        // refresh delay 0, which the label calls automatic.
        if (pid==null){
            // This is a new PID entry
            fullNameField.setText("");
            shortNameField.setText("");
            minValField.setText("0");
            maxValField.setText("100");
            pidField.setText("");
            unitField.setText("");
            scaleSpinner.setSelection(0);
            overrideSpinner.setSelection(0);
            equationField.setText("A");
            headerField.setText("");

            fullNameField.setEnabled(true);
            fullNameField.setTextColor(0xffffffff);


            startDiagField.setText("");
            stopDiagField.setText("");
            rememberSpinner.setSelection(0);

            minRefreshDelayField.setText("0");
            // Run once so the equation box starts out with either the OK icon or an error message.
            updateEquationError();

        }else {
            // Existing PID - prevent user from editing the original name of the PID
            fullNameField.setEnabled(false);
            // The name box is greyed and disabled, and validateForm skips the manual-PID duplicate
            // check while editingExisting is true.
            fullNameField.setTextColor(0xff888888);
            editingExisting=true;
            editedPid=pid;


            // Fields are mapped to boxes as this form defines, not by their names: units fills the
            // short name box, formula the header, mnemonic the start command, fullName the stop
            // command, category the unit box, shortName the equation and timestamp the refresh
            // delay; buildPidFromForm writes them back the same way.
            fullNameField.setText(pid.name);
            shortNameField.setText(pid.units);
            minValField.setText(Double.toString(pid.minValue));
            maxValField.setText(Double.toString(pid.maxValue));
            minRefreshDelayField.setText(Long.toString(pid.timestamp));

            headerField.setText(pid.formula);
            originalName = pid.getKey();
            String strStartDiagCommand = pid.mnemonic;
            if (strStartDiagCommand == null) {
                startDiagField.setText("");
            } else {
                // A stored double-backslash-n sequence is turned back into a real line break, so
                // multi-line commands show on separate lines.
                strStartDiagCommand = strStartDiagCommand.replace("\\\\n","\n");
                startDiagField.setText(strStartDiagCommand);
            }

            String strStopDiagCommand = pid.fullName;
            if(strStopDiagCommand == null) {
                stopDiagField.setText("");
            }else{
                strStopDiagCommand = strStopDiagCommand.replace("\\\\n","\n");
                stopDiagField.setText(strStopDiagCommand);
            }


            // Hex text of the PID number padded to an even length; for example 0x10D (269) gives
            // '10d', which becomes '010d'.
            String pidCode=Integer.toString(pid.pid,16);
            if((pidCode.length() % 2)==1){
                pidCode="0"+pidCode;
            }

            // 2147483646 is the marker buildPidFromForm sets when the PID text is longer than six
            // hex digits, and that text is kept in modifier and shown as is. Numbers from 14680064
            // to 15728639 cover the values buildPidFromForm derives from the name hash when the
            // PID box is empty, so they are shown blank.
            if ((pid.pid==2147483646)|| pid.modifier.length()>0){
                pidField.setText(pid.modifier);
            }else if ((pid.pid>=14680064 && pid.pid<=15728639)){
                // Internal PIDs are left blank
                pidField.setText("");
            }else {
                pidField.setText(pidCode);
            }

            // An index of zero or more was taken from a trailing odd hex digit. It is appended again
            // as one hex digit, so it round-trips through buildPidFromForm.
            if (pid.index>=0){
                // For example PID 0x010D with index 2 shows as '010d2'.
                pidField.setText(pidField.getText().toString()+Integer.toString(pid.index,16));
            }

            // Shows the response-count warning if the loaded text, including any appended index
            // digit, has an odd length.
            updatePidWarning();
            unitField.setText(pid.category);
            // The floats are compared with a small tolerance because a parsed label may differ
            // slightly from the stored scale; no match leaves the spinner where it was.
            for (int u=0;u<scaleLabels.length;u++){
                float scale=Float.parseFloat(scaleLabels[u].replace("x",""));
                if (Math.abs(scale-pid.getScale())<0.00001){
                    scaleSpinner.setSelection(u);
                }
            }
            equationField.setText(pid.shortName);
            updateEquationError();

            // sampleCount is used directly as a spinner position, so it has to be 0, 1 or 2 to
            // match rememberOptions.
            rememberSpinner.setSelection(pid.sampleCount);

            // Selects the entry whose override number equals group; a group not in overridePids
            // leaves the spinner on its first entry.
            for (int i=0;i<overridePids.length;i++){
                if (pid.group==overridePids[i]){
                    overrideSpinner.setSelection(i);
                }
            }

        }

        // Watch the equation box when the user types into it.
        equationField.addTextChangedListener(new FieldTextWatcher(1,this));
        // The buttons and the help image share PidEditorClickListener with distinct codes: 0 for
        // equation help, 1 OK, 2 Cancel, 3 Reset and 4 Test.
        overrideSpinner.setOnItemSelectedListener(new ItemSelectionListener(1, this));
        // OK Button
        okButton.setOnClickListener(new PidEditorClickListener(this, 1));
        // Cancel Button
        cancelButton.setOnClickListener(new PidEditorClickListener(this, 2));
        // Reset Button
        resetButton.setOnClickListener(new PidEditorClickListener(this, 3));
        // Test button
        testButton.setOnClickListener(new PidEditorClickListener(this, 4));
    }


    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, isReady reports true.
        paused=true;
        // Any PID registered under the name PIDEditor_TESTPID is removed whenever the editor
        // leaves the foreground.
        PID[] pids = PidRegistry.getPids();
        for (PID pid: pids){
            if ("PIDEditor_TESTPID".equals(pid.name)){
                PidRegistry.removePid(pid);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused=false;
        AppState.initialize(getApplicationContext(), this);
        AlarmMonitor.onActivityChanged(this);

        // A new Handler is created on every resume, tied to the main thread's looper because
        // onResume runs on that thread.
        handler=new Handler();
    }


    /**
     * Resets the stored state of every registered PID whose key equals targetPid, skipping those
     * whose sampleCount is 0. It changes the PID objects in place, and keys are compared with
     * equals, so case must match exactly.
     */
    public static void clearPidsNamed(String targetPid) {
        PID[] pids = PidRegistry.getPids();
        for (PID p: pids){
            if (p.sampleCount==0){
                // Only PIDs that remember their data are cleared
                continue;
            }
            if (p.getKey().equals(targetPid)){
                // Wipe out the state/value/desc
                p.description=null;
                p.value=null;
                p.valueTime=0l;
                p.sanitizedName=null;
            }
        }
    }

    /**
     * Sends each line of mnemonic through AppState.connection and collects what comes back as
     * text. Blank lines are skipped and the rest are trimmed. For two commands whose returned
     * arrays are {'A'} and {'B'}, the result is the single string '  A\n  B\n' in a one-element
     * array, and empty input gives one empty string.
     */
    public static String[] formatLines(String mnemonic) {
        String fullLines="";

        // Strip multiple new lines
        mnemonic=mnemonic.replace("\\\\n","\n");
        // The double-backslash form is replaced first; replacing the single form first would leave
        // a stray backslash before the new line break.
        mnemonic=mnemonic.replace("\\n","\n");

        // Check for new lines
        StringTokenizer toker = new StringTokenizer(mnemonic,"\n",false);

        while (toker.hasMoreElements()){
            String nextCommand=((String)toker.nextToken()).trim();
            if (nextCommand.length()>0){
                // Each returned string is indented by two spaces and ended with a line break, and
                // the connection state is reset after every command.
                String commandToSend[]= AppState.connection.sendCommand(null,nextCommand);

                AppState.connection.resetState();

                for (String command : commandToSend) {
                    fullLines+= "  " + command +"\n";
                }
            }
        }
        return new String[] {  fullLines };
    }



    /**
     * Builds a new PID from the current form text without registering it. The number parsing here
     * is not caught, so non-numeric min, max, refresh delay or PID text throws; validateForm
     * checks those fields, and evaluateEquation reports such a throw as an equation error.
     */
    public PID buildPidFromForm(){
        // Default number when the PID box is empty: the name's hash is reduced to 1 to 1048573 and
        // added to 14680064, giving 14680065 to 15728637. For example, a remainder of -5 gives
        // 14680064+5+1 = 14680070.
        int pidNo = 14680064+(Math.abs(fullNameField.getText().hashCode() % 1048573))+1;
        int pidIndex=-1;

        // Uppercased with the English locale and stripped of '0X' and spaces, so '0x01 0d' becomes
        // '010D'.
        String pidstr = pidField.getText().toString().toUpperCase(Locale.ENGLISH);
        pidstr = pidstr.replace("0X","");
        pidstr = pidstr.replace(" ", "");
        pidstr = pidstr.replace(" ", "");
        pidstr = pidstr.trim();
        // An odd length means the last hex digit is a response index: '010D2' gives index 2 and
        // PID text '010D'. With an even length, index stays -1.
        if (!pidstr.isEmpty() && (pidstr.length() % 2)==1){
            pidIndex = Integer.parseInt(pidstr.substring(pidstr.length() - 1), 16);
            pidstr = pidstr.substring(0, pidstr.length() - 1);
        }
        // Up to six hex digits are parsed as the PID number, so '010D' gives 269. Longer text gets
        // the marker 2147483646 and is kept whole in modifier, and empty text keeps the
        // hash-derived number.
        if (pidstr.length() > 0 && pidstr.length() <= 6) {
            pidNo = Integer.parseInt(pidstr, 16);
        } else if (pidstr.length() > 6) {
            pidNo = 2147483646;
        }
        PID pid = new PID(pidNo);
        String modifier = pidstr.trim();
        if (modifier.length() > 6) {
            pid.modifier = modifier;
        }else{
            pid.modifier="";
        }
        pid.index=pidIndex;
        pid.setName(fullNameField.getText().toString());
        pid.setUnits(shortNameField.getText().toString());
        double lower = Double.parseDouble(minValField.getText().toString().replace("x", "").replace(" ", ""));
        pid.minValue = lower;
        double upper = Double.parseDouble(maxValField.getText().toString().replace("x", "").replace(" ", ""));
        pid.maxValue = upper;
        pid.category = unitField.getText().toString();
        // The scale comes from the selected label text, so 'x1000' parses to 1000.
        double scale = Float.parseFloat(scaleSpinner.getSelectedItem().toString().replace("x", "").replace(" ", ""));
        pid.setScale((float)scale);
        pid.setFormula(headerField.getText().toString().trim()); // Not uppercased, only trimmed
        pid.setShortName(equationField.getText().toString());
        pid.mnemonic = startDiagField.getText().toString();
        pid.fullName = stopDiagField.getText().toString();
        // The spinner position is stored as is, matching the rememberOptions indices 0 to 2.
        pid.sampleCount = rememberSpinner.getSelectedItemPosition();
        pid.timestamp = Long.parseLong(minRefreshDelayField.getText().toString());
        // With an ArrayAdapter the item id equals the position. Long.MIN_VALUE is Android's
        // invalid row id when nothing is selected, and it falls back to the first entry, no
        // override.
        Long overrideSpinnerSelectedId = overrideSpinner.getSelectedItemId();
        if (overrideSpinnerSelectedId == Long.MIN_VALUE) {
            overrideSpinnerSelectedId=Long.valueOf(0);
        }
        pid.group = overridePids[overrideSpinnerSelectedId.intValue()];

        return pid;
    }



    /**
     * Counts occurrences of one character; an empty string gives 0.
     */
    public static int countChar(String mnemonic, char tocount){
        int count=0;
        for (int pos=0;pos<mnemonic.length();pos++){
            if (mnemonic.charAt(pos)==tocount){
                count++;
            }
        }
        return count;
    }

    /**
     * Checks the equation by replacing every external reference with a number and running the
     * result through ExpressionEvaluator against placeholder data. It returns null on success,
     * otherwise the exception message. The text is uppercased first, so hex tokens and names are
     * matched in upper case.
     */
    public String evaluateEquation() {
        String mnemonic=equationField.getText().toString();
        mnemonic=mnemonic.toUpperCase(Locale.ENGLISH).trim();
        String thisEquation;
        // Substitute [pid] values and VAL{} values into the equation
        try {
            // Each pass replaces the first ']' and the nearest '[' before it, so nested brackets
            // resolve from the inside. A token that does not parse as hex or has no stored value
            // counts as 1, so '[0D]+10' becomes '1.0+10' when PID 0x0D has no value. A ']' with no
            // '[' before it makes substring throw, and the outer catch returns that message.
            while (mnemonic.contains("]")) {
                int endAlias = mnemonic.indexOf("]");
                int start = mnemonic.lastIndexOf("[", endAlias);
                String resolvedToken=mnemonic.substring(start+1,endAlias);
                double val=1;
                try {
                    int tokenPid = Integer.parseInt(resolvedToken, 16);
                    Double resolvedValue = (Double)AppState.getPidValue(tokenPid);
                    if (resolvedValue != null) {
                        val=resolvedValue;
                    }
                } catch (Throwable ex) {
                    ErrorReporter.logThrowable(ex);
                }
                thisEquation = Double.toString(val);
                String astr = mnemonic.substring(0, start);
                String bstr = mnemonic.substring(endAlias + 1, mnemonic.length());
                mnemonic = astr + thisEquation + bstr;
            }

            // Resolves VAL{name} references innermost first: the last 'VAL{' finds the next '}',
            // and searching back from that brace picks the opening nearest to it. The name starts
            // four characters after the opening, just past 'VAL{'.
            while (mnemonic.contains("VAL"+"{")) {
                try {

                    int firstBrace = mnemonic.lastIndexOf("VAL"+"{");
                    int lastBrace=mnemonic.indexOf("}",firstBrace);
                    firstBrace = mnemonic.lastIndexOf("VAL"+"{",lastBrace);
                    String valName=mnemonic.substring(firstBrace+4,lastBrace);

                    if (valName.contains(":")){
                        // Stop substituting once a name contains a colon
                        break;
                    }

                    double val=1;
                    try {
                        // Iterate through the PIDs until we find this one.
                        PID matchedPid=null;
                        // Names are compared ignoring case because the equation was uppercased,
                        // and the first match has its retryCount reset to 0.
                        for (PID testPid:AppState.getPids(false)){
                            if (valName.equalsIgnoreCase(testPid.name)){
                                // We have found the pid...probably.
                                testPid.retryCount=0;
                                matchedPid=testPid;
                                break;
                            }
                        }

                        // A name with no matching PID keeps the value 1.
                        if (matchedPid != null) {
                            if (matchedPid.enabled) {
                                // This PID is enabled, so use its internal value
                                Double result = matchedPid.getValue(true);
                                if (result != null) {
                                    val = result.floatValue();
                                }
                            } else {
                                // This PID is not enabled, so check the current value stored (if any)
                                Double resolvedValue = (Double)AppState.getPidValue(matchedPid.pid);
                                if (resolvedValue != null) {
                                    val = resolvedValue.doubleValue();
                                }
                            }
                        }
                        // Infinite or NaN values become 1, so the test evaluation still gets a
                        // finite number.
                        if (Double.isInfinite(val) || Double.isNaN(val)){
                            val=1;
                        }
                    }catch (Throwable ex){
                        ErrorReporter.logThrowable(ex);
                        String msg="Parse error in VAL{}";
                        if (countChar(mnemonic, '{') != countChar(mnemonic, '}')) {
                            msg = "Mismatched braces!";
                        }
                        // The outermost catch returns this message to the caller.
                        throw new IllegalArgumentException(msg);
                    }
                    thisEquation = Double.toString(val);
                    // Replaces the whole 'VAL{name}' span, from the 'V' through the closing brace,
                    // with the value text.
                    String astr = mnemonic.substring(0, firstBrace);
                    String bstr = mnemonic.substring(lastBrace + 1, mnemonic.length());
                    mnemonic = astr + thisEquation + bstr;
                }catch (Throwable ex){
                    ErrorReporter.logThrowable(ex);
                    String msg="Parse error in VAL{}";
                    // A 'VAL{' with no later '}' lands here: indexOf gives -1, the search back
                    // also gives -1, and substring throws. Unequal brace counts then select the
                    // 'Mismatched braces!' message.
                    if (countChar(mnemonic, '{') != countChar(mnemonic, '}')) {
                        msg = "Mismatched braces!";
                    }
                    throw new IllegalArgumentException(msg);
                }
            }

            {
                // RANDOM and BARO are passed through ConnectionState.substituteToken before the
                // test evaluation.
                mnemonic = ConnectionState.substituteToken("RANDOM", mnemonic);
                mnemonic = ConnectionState.substituteToken("BARO", mnemonic);
                // Counting down replaces longer names first. With R23 in the text, 'R23' becomes
                // '1' before 'R2' is tried, whereas counting up would turn it into '13'.
                for (int r = 233; r >= 0; r--) {
                    mnemonic = mnemonic.replace("R" + r, "1");
                    mnemonic = mnemonic.replace("N" + r, "1");
                }
                // Test evaluate the equation with placeholder data
                ExpressionEvaluator.evaluate(mnemonic, "1111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111", buildPidFromForm());
                // The evaluator's result is ignored; only whether it throws matters.
                // buildPidFromForm also runs here, so a bad number in another field also shows up
                // as an equation error.
                return null;
            }
        }catch (Throwable t){
            // Logs the text as it stood after the substitutions that had finished.
            ErrorReporter.logWithMessage("Exception caused by equation: "+mnemonic, t);
            return t.getMessage();
        }
    }


    /**
     * Runs evaluateEquation and shows its message under the equation box. When it returns null,
     * the message view is hidden and okIconDrawable appears at the right of the box.
     */
    public void updateEquationError(){
        String error=evaluateEquation();

        if (error!=null){
            equationField.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

            equationErrorView.setVisibility(View.VISIBLE);
            equationErrorView.setText(error);
        }else {
            equationField.setError(null);
            equationErrorView.setText("");
            equationErrorView.setVisibility(View.GONE);

            equationField.setCompoundDrawablesWithIntrinsicBounds(null, null, okIconDrawable, null);
        }
    }

    @Override
    public boolean isReady() {
        // True before the first onResume and after each onPause, since paused starts true.
        return paused;
    }

    /**
     * Invoked to check if there is a warning associated with the PID
     */
    public void updatePidWarning(){
        String warning=null;
        String pidstr = pidField.getText().toString().toUpperCase(Locale.ENGLISH);
        pidstr = pidstr.replace("0X", "");
        pidstr = pidstr.replace(" ", "");
        pidstr = pidstr.replace(" ", "");
        // An odd length after removing '0X' and spaces means buildPidFromForm will read the last
        // digit as a response index, as with '01 0D2'. The warning is shown through setError on
        // the box.
        if (pidstr.length() > 0 && pidstr.length() % 2 == 1) {
            warning=Translator.translate("Warning: The number of responses is handled automatically by Torque. Overriding it may lead to unexpected results if the number of ECU replies changes between vehicle model years");
        }
        if (warning!=null){
            pidField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pidField.setError(warning);
        }else{
            pidField.setError(null);
            pidField.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }


    /**
     * Checks every field and returns a translated message for a failing check, or null. Each
     * failure overwrites foundError, so when several checks fail the last one wins, and an
     * equation error takes precedence over all others.
     */
    public String validateForm(){
        String foundError=null;
        String equation=equationField.getText().toString();
        equation=equation.toUpperCase(Locale.ENGLISH);

        try {
            // A PID number
            String pidstr = pidField.getText().toString().trim();
            if (pidstr.length() > 0 && pidstr.length() <= 6) {
                // Make sure this is a number of some sort
                Integer.parseInt(pidField.getText().toString().toUpperCase(Locale.ENGLISH).replace("0X", "").replace(" ", ""), 16);
            }
        }catch (Throwable t){
            foundError=Translator.translate("Invalid Mode/PID or PID not set (example PID: '01 0D'), not 0x01 0x0d or 010DH");
        }
        try{
            String minRefreshDelay = minRefreshDelayField.getText().toString();
            // It must parse as a whole number, because buildPidFromForm reads it with
            // Long.parseLong.
            Long.parseLong(minRefreshDelay);
        }catch (Throwable t){
            foundError=Translator.translate("Minimum delay should be a value from 0 to 100000");
        }
        String pidstr = pidField.getText().toString().toUpperCase(Locale.ENGLISH);
        pidstr = pidstr.replace("0X", "");
        pidstr = pidstr.replace(" ", "");
        pidstr = pidstr.replace(" ", "");

        // Make sure we have a name
        if (fullNameField.length() == 0) {
            foundError=Translator.translate("No full name set");
        }

        // Check for uniqueness of this name relative to any widgets (of any other kind)
        for (Object[] entry : Widget.sensorTable) {
            // Compared ignoring case against column 2 of each sensorTable row, the same name
            // column onCreate uses for the override labels.
            if (((String) entry[2]).equalsIgnoreCase(fullNameField.getText().toString())) {
                foundError=Translator.translate("Full name must be unique - there is another Torque display with this name");
            }
        }

        // Check for uniqueness of this name relative to the manual PIDs
        for (PID pid: PidRegistry.getPids()) {
            // Skipped entirely when editing an existing PID, whose name box is disabled.
            if (pid.name.equalsIgnoreCase(fullNameField.getText().toString()) && !editingExisting) {
                foundError=Translator.translate("Full name must be unique - there is another manual PID display with this name");
            }
        }

        // Make sure we have a name
        if (shortNameField.length() == 0) {
            foundError=Translator.translate("Short name is not set");
        }

        // Min and max values
        try {
            Float.parseFloat(minValField.getText().toString().toUpperCase(Locale.ENGLISH).replace("X", "").replace("x", "").replace(" ", ""));
        } catch (Throwable t) {
            foundError=Translator.translate("Min field not set or is not a number");
        }

        // Min and max values
        try {
            Float.parseFloat(maxValField.getText().toString().toUpperCase(Locale.ENGLISH).replace("X", "").replace("x", "").replace(" ", ""));
        } catch (Throwable t) {
            foundError=Translator.translate("Max field  not set or is not a number");
        }

        // The scale MUST be set
        if (scaleSpinner.getSelectedItem() == null) {
            foundError=Translator.translate("No scale selected");
        }

        // Convert the header
        String convertedHeader = headerField.getText().toString().trim().toLowerCase();
        // Check it is valid
        if (convertedHeader.length() > 0 && !Pattern.compile("^[A-F0-9]+", Pattern.CASE_INSENSITIVE).matcher(convertedHeader).matches() && !"auto".equals(convertedHeader) && !"srs".equals(convertedHeader) && !"abs".equals(convertedHeader) && !"tcm".equals(convertedHeader) && !"ins".equals(convertedHeader) && !"pam".equals(convertedHeader)) {
            // Accepted headers are empty text, text made only of hex digits ('7E0'; matches()
            // needs the whole string), or one of auto, srs, abs, tcm, ins and pam.
            foundError=Translator.translate("OBD Header incorrect ('Auto' or hex(eg: '7E0','6A6C1F') or 'TCM','ABS','INS','PAM')");
        }

        // Check the data expression
        String message = evaluateEquation();
        if (message!=null){
            foundError=Translator.translate("Equation:")+" "+message;
        }

        return foundError;

    }





}
