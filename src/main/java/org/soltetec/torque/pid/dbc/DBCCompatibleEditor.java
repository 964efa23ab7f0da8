/*
 * Edits one CAN signal definition in a form. onCreate labels the fields, fills the endianness and
 * override spinners, and loads a CANPID passed in the intent extra under PIDEditor.pidExtra, or
 * fills in defaults when there is none. The buttons get EditorActions listeners with codes 0, 1
 * and 2. validate checks the frame id and bit length text and returns an error message or null.
 * buildCanPid parses every field into a CanPidHolder and wraps it in a new CANPID; when editing,
 * it keeps the existing signal's names, session name and aliases. The paused flag follows the
 * lifecycle and is what isReady reports.
 */
package org.soltetec.torque.pid.dbc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.CanBusSession;
import unnamed.CanPidHolder;
import unnamed.DialogBuilder;
import unnamed.AppState;
import unnamed.EditorActions;
import unnamed.Translator;
import unnamed.ReadyCheck;
import unnamed.ThemeHelper;

public class DBCCompatibleEditor extends Activity implements ReadyCheck {

    /**
     * Set in onPause and cleared in onResume; isReady returns it as is, so it reads true only
     * while the activity is paused.
     */
    public boolean paused = false;

    /**
     * The signal being edited, read from the intent in onCreate. Null means a new signal. When it
     * is non-null, the long name field is locked and buildCanPid takes its names from this object
     * instead of from the form.
     */
    public CANPID canPid;
    public CANPID savedCanPid;

    public Spinner overrideSpinner, endianSpinner;
    public Button okButton;
    public Button cancelButton;
    public Button testButton;
    public CheckBox signedCheckBox;
    public Handler handler;
    public NumberFormat numberFormat;

    /**
     * Position 0 is big endian and position 1 is little endian. onCreate selects littleEndian ? 1
     * : 0 and buildCanPid tests getSelectedItemId() == 1, which for an ArrayAdapter is the
     * position, so the order here must stay as it is.
     */
    public final DialogBuilder[] endianOptions = new DialogBuilder[]{
            new DialogBuilder(0, Translator.translate("Big Endian"), 2),
            new DialogBuilder(1, Translator.translate("Little Endian"), 2),
    };
    public EditText canFrameInput;
    public EditText fullNameInput;
    public EditText shortNameInput;
    public EditText minInput;
    public EditText maxInput;
    public EditText scalingInput;
    public EditText offsetInput;
    public EditText startBitInput;
    public EditText bitLengthInput;
    public EditText unitInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views are inflated
        // with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(getApplicationContext(), this);
        setTitle(Translator.translate("CAN/DBC Editor"));
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        setContentView(R.layout.dbcentry);
        // Uses the default locale with no grouping separators and no forced decimals, so 1000.0
        // formats as "1000" rather than "1,000.0".
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setGroupingUsed(false);
        handler = new Handler();

        Resources res = getResources();
        Bitmap bitmap;
        float density = res.getDisplayMetrics().density;
        // The icon is decoded at 24 dp; at a density of 2.0 that is 48 by 48 pixels.
        float size = 24 * density;
        bitmap = BitmapUtils.decodeResource(res, R.drawable.ic_done, BitmapUtils.defaultConfig, size, size, false);
        new BitmapDrawable(getResources(), bitmap);

        canFrameInput = (EditText) findViewById(R.id.canframeval);
        fullNameInput = (EditText) findViewById(R.id.fulnameval);
        shortNameInput = (EditText) findViewById(R.id.shortnameval);
        minInput = (EditText) findViewById(R.id.minval);
        maxInput = (EditText) findViewById(R.id.maxval);
        scalingInput = (EditText) findViewById(R.id.scalingval);
        offsetInput = (EditText) findViewById(R.id.offsetval);
        startBitInput = (EditText) findViewById(R.id.startbitval);
        bitLengthInput = (EditText) findViewById(R.id.bitlengthval);
        unitInput = (EditText) findViewById(R.id.unitval);

        endianSpinner = (Spinner) findViewById(R.id.endianspinner);
        overrideSpinner = (Spinner) findViewById(R.id.overridespinner);

        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);


        signedCheckBox = (CheckBox) findViewById(R.id.signedbox);


        TextView frameIdText = (TextView) findViewById(R.id.canframetext);
        frameIdText.setText(Translator.translate("CAN Frame id (Integer or 0xHEXADDR)"));

        TextView nameText = (TextView) findViewById(R.id.fullnametext);
        nameText.setText(Translator.translate("Long name (used in menus)"));

        TextView shortNameText = (TextView) findViewById(R.id.shortnametext);
        shortNameText.setText(Translator.translate("Short name (used in displays)"));

        TextView unitText = (TextView) findViewById(R.id.unittext);
        unitText.setText(Translator.translate("Unit type"));

        TextView minText = (TextView) findViewById(R.id.minvaltext);
        minText.setText(Translator.translate("Min value"));

        TextView maxText = (TextView) findViewById(R.id.maxvaltext);
        maxText.setText(Translator.translate("Max value"));

        TextView scalingText = (TextView) findViewById(R.id.scalingtext);
        scalingText.setText(Translator.translate("Scaling"));

        TextView offsetText = (TextView) findViewById(R.id.offsettext);
        offsetText.setText(Translator.translate("Offset"));

        TextView startBitText = (TextView) findViewById(R.id.startbittext);
        startBitText.setText(Translator.translate("Start bit"));

        TextView bitLengthText = (TextView) findViewById(R.id.bitlengthtext);
        bitLengthText.setText(Translator.translate("Bit length"));

        TextView endianText = (TextView) findViewById(R.id.endiantext);
        endianText.setText(Translator.translate("Endianness"));

        TextView overrideText = (TextView) findViewById(R.id.overridetext);
        overrideText.setText(Translator.translate("Override PID"));

        testButton = (Button) findViewById(R.id.test);
        signedCheckBox.setText(Translator.translate("Signed value"));

        ArrayAdapter<DialogBuilder> endianSpinnerArrayAdapter = new ArrayAdapter<DialogBuilder>(this, R.layout.spinneritem, endianOptions);
        endianSpinner.setAdapter(endianSpinnerArrayAdapter);

        // Single-line fields keep Enter from putting line breaks into values that are parsed as
        // numbers or names later.
        canFrameInput.setSingleLine();
        fullNameInput.setSingleLine();
        shortNameInput.setSingleLine();
        minInput.setSingleLine();
        maxInput.setSingleLine();
        bitLengthInput.setSingleLine();
        scalingInput.setSingleLine();
        offsetInput.setSingleLine();
        startBitInput.setSingleLine();
        unitInput.setSingleLine();

        // Only min and offset take a sign; start bit and bit length take whole numbers only.
        minInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Without the signed flag, the keyboard for max offers no minus sign. These flags only
        // shape input; the text is still parsed with parseInt or parseDouble when saving.
        maxInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        bitLengthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        startBitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        scalingInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        offsetInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Get underlying PID
        PID[] pids = new PID[PIDEditor.overridePids.length];
        // Builds one entry per PIDEditor.overridePids value, in the same order, so a spinner
        // position maps straight back to an index in overridePids. The selection restore further
        // down relies on this.
        for (int count = 0; count < PIDEditor.overridePids.length; count++) {
            PID pid = new PID(PIDEditor.overridePids[count]);
            if (PIDEditor.overridePids[count] != 0) {
                String name = Translator.translate("Unknown");
                // Scans every row of Widget.sensorTable, comparing column 1 with the id and taking
                // column 2 as the display name. If several rows match, the last one wins; with no
                // match the name stays "Unknown".
                for (int inner = 0; inner < Widget.sensorTable.length; inner++) {
                    if ((Integer) Widget.sensorTable[inner][1] == PIDEditor.overridePids[count]) {
                        name = String.valueOf(Widget.sensorTable[inner][2]);
                    }
                }
                pid.setName(name);
            } else {
                pid.setName(Translator.translate("Does not override any PID"));
            }
            pids[count] = pid;
        }
        ArrayAdapter<PID> overrideSpinnerArrayAdapter = new ArrayAdapter<PID>(this, R.layout.spinneritem, pids);
        overrideSpinner.setAdapter(overrideSpinnerArrayAdapter);


        Intent intent = getIntent();
        CANPID object = null;

        // The extra is cast to CANPID. With no intent or no extras, both object and canPid stay
        // null and the form gets defaults.
        if (intent != null && intent.getExtras() != null) {
            object = (CANPID) intent.getExtras().get(PIDEditor.pidExtra);
            canPid = object;
        }

        // An existing signal's long name can't be edited, because buildCanPid sets the name from
        // canPid rather than from this field.
        if (canPid != null) {
            fullNameInput.setEnabled(false);
            fullNameInput.setTextColor(Color.GRAY);
        }


        if (object != null) {
            fullNameInput.setText(object.name);
            // The short name field shows the units. buildCanPid writes it back through setUnits
            // only when canPid is null.
            shortNameInput.setText(object.units);
            // Double.toString writes values such as "0.0" or "12.5", which Double.parseDouble in
            // buildCanPid reads back to the same value.
            minInput.setText(Double.toString(object.minValue));
            maxInput.setText(Double.toString(object.maxValue));
            startBitInput.setText(Integer.toString(object.source.startBit));
            bitLengthInput.setText(Integer.toString(object.source.bitLength));
            scalingInput.setText(Double.toString(object.source.scale));
            offsetInput.setText(Double.toString(object.source.offset));
            endianSpinner.setSelection((object.source.littleEndian) ? 1 : 0);
            signedCheckBox.setChecked(object.source.signed);
            // Selects the entry whose override id equals object.group; the last match wins. With
            // no match, the spinner stays on its first entry.
            for (int count = 0; count < PIDEditor.overridePids.length; count++) {
                if (object.group == PIDEditor.overridePids[count]) {
                    overrideSpinner.setSelection(count);
                }
            }
            // The frame id is shown in decimal, so 0x10E appears as "270". Decimal and 0x forms
            // are both accepted when saving.
            canFrameInput.setText("" + object.source.session.messageId);
            // The unit field is loaded from the signal's category and saved back into holder.unit.
            unitInput.setText(object.category);

        } else {
            // Set defaults
            fullNameInput.setText("");
            shortNameInput.setText("");
            // A bit length of 1 also passes validate's non-zero check, so an untouched form
            // validates.
            minInput.setText("0");
            maxInput.setText("100");
            unitInput.setText("");
            startBitInput.setText("0");
            bitLengthInput.setText("1");
            scalingInput.setText("1");
            offsetInput.setText("0");
            endianSpinner.setSelection(0);
            overrideSpinner.setSelection(0);
        }


        // Button hooks
        okButton.setOnClickListener(new EditorActions(this, 0));
        cancelButton.setOnClickListener(new EditorActions(this, 1));
        testButton.setOnClickListener(new EditorActions(this, 2));
    }


    public void onPause() {
        paused = true;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Only the frame id and bit length are covered by validate. The other numeric fields are
     * parsed here directly and throw NumberFormatException on text that is not a number, such as
     * an empty field.
     */
    public CANPID buildCanPid() {
        String name = null;
        // The existing session name is carried into the rebuilt frame; for a new signal, null is
        // passed to buildCanFrame.
        if (canPid != null && canPid.source != null && canPid.source.session != null) {
            name = canPid.source.session.name; // Use existign name for this one
        }
        String frameId = canFrameInput.getText().toString().replace(" ", "").trim();
        CanBusSession session;
        // Prefix check ignores case: "0x10E" and "0X10E" both give 270; "270" is read as decimal.
        // Spaces anywhere are removed here, as in validate.
        if (frameId.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
            // Dropping the two-character prefix leaves the hex digits; parseInt with radix 16
            // takes both letter cases, so "10e" gives 270. Values above 0x7FFFFFFF throw.
            frameId = frameId.substring(2);
            session = ThemeHelper.buildCanFrame(name, Integer.parseInt(frameId, 16));
        } else {
            session = ThemeHelper.buildCanFrame(name, Integer.parseInt(frameId));
        }

        CanPidHolder holder = new CanPidHolder();
        if (canPid != null && canPid.source != null) {
            // The aliases are copied into a new list, so the new holder doesn't share the old
            // source's list. For a new signal, the holder keeps whatever aliases it was created
            // with.
            holder.aliases = new ArrayList<String>(canPid.source.aliases);
        }

        holder.session = session;
        holder.maxValue = Double.parseDouble(maxInput.getText().toString());
        holder.minValue = Double.parseDouble(minInput.getText().toString());
        // Name precedence is the existing source's name, then the existing signal's name, and only
        // for a new signal the typed long name.
        if (canPid != null && canPid.source != null) {
            holder.name = canPid.source.name;
        } else if (canPid != null) {
            holder.name = canPid.name; // Full name
        } else {
            holder.name = fullNameInput.getText().toString();
        }
        holder.signed = signedCheckBox.isChecked();
        holder.littleEndian = endianSpinner.getSelectedItemId() == 1;
        holder.unit = unitInput.getText().toString();
        holder.startBit = Integer.parseInt(startBitInput.getText().toString());
        holder.bitLength = Integer.parseInt(bitLengthInput.getText().toString());
        holder.scale = Double.parseDouble(scalingInput.getText().toString());
        holder.offset = Double.parseDouble(offsetInput.getText().toString());

        // The CANPID's own name is set separately from holder.name. An existing signal keeps
        // canPid.name; a new one takes the long name field, plus units from the short name field.
        CANPID newCanPid = new CANPID(holder);
        if (canPid != null) {
            newCanPid.setName(canPid.name);
        } else {
            newCanPid.setName(fullNameInput.getText().toString());
        }
        if (canPid == null) {
            newCanPid.setUnits(shortNameInput.getText().toString());
        }

        return newCanPid;
    }

    /**
     * Each failed check overwrites result, so if both checks fail, the bit length message is
     * returned. Example: "0x10E" becomes "0X10E", then "10E", which parses as 270 and passes; "12
     * 34" becomes "1234". Catching Throwable also turns NumberFormatException into a message.
     */
    public String validate() {
        String result = null;

        try {
            String frameId = canFrameInput.getText().toString();
            if (frameId.toLowerCase(Locale.ENGLISH).contains("0x")) {
                frameId = frameId.toUpperCase(Locale.ENGLISH).replace("0X", "").replace(" ", "");
                Integer.parseInt(frameId, 16);
            } else {
                frameId = frameId.replace(" ", "");
                Integer.parseInt(frameId);
            }
        } catch (Throwable e) {
            result = Translator.translate("Invalid CAN Frame Id - should be like '1234' or '0x10E'");
        }

        try {
            int bits = Integer.parseInt(bitLengthInput.getText().toString());
            // This check rejects only zero; any other integer that parses passes here.
            if (bits == 0) {
                result = Translator.translate("Bit length cannot be zero");
            }
        } catch (Throwable e) {
            result = Translator.translate("Bit length is invalid");
        }

        return result;
    }

    @Override
    public boolean isReady() {
        return paused;
    }

}
