/*
 * Lets the user create or edit one vehicle profile in a form and write it back. onCreate binds and
 * labels the views, picks volume, weight and distance display units from preferences, builds the
 * Bluetooth adapter list, and fills the form from the profile file named by the vehicleFile extra
 * or with defaults. onResume then attaches change listeners that set the changed flag, creates the
 * handler and starts the repeating timer that onPause cancels. saveProfile validates the numeric
 * text, converts display units back to litres, kilograms and kilometres, saves the profile and
 * finishes. onKeyDown uses changed to intercept Back while edits are pending.
 */
package org.soltetec.torque.profiles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.ActionTask;
import unnamed.ScheduledActionTask;
import unnamed.AlarmMonitor;
import unnamed.DialogTask;
import unnamed.BitmapUtils;
import unnamed.BluetoothDeviceInfo;
import unnamed.AdapterManager;
import unnamed.BluetoothAdapterApi;
import unnamed.ListAdapter2;
import unnamed.AndroidUtils;
import unnamed.BackgroundThread;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.ClassicBluetoothConnector;
import unnamed.ActionRunnable;
import unnamed.ProfileClickListener;
import unnamed.ProfileSeekBarListener;
import unnamed.ProfileSpinnerListener;
import unnamed.FieldValidationWatcher;
import unnamed.SortableLabel;
import unnamed.SettingsManager;
import unnamed.Translator;
import unnamed.ThemeManager;
import unnamed.UnitConverter;
import unnamed.VehicleProfile;
import unnamed.ThemeHelper;

/**
 * The activity implements the spinner, check box and text watcher interfaces itself so that one
 * instance can be registered on every form control; each of those callbacks only records that
 * something changed.
 */
public class ProfileActivity extends Activity implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher {

    public Spinner fuelTypeSpinner;
    public Spinner preferredProtocolSpinner;
    public Button saveButton;
    public Button deleteButton;
    public boolean initialised = true;
    /**
     * The profile being edited. It is null when the activity opened without a vehicleFile extra,
     * and saveProfile creates it then.
     */
    public VehicleProfile profile;
    public EditText profileNameEdit;
    public EditText displacementEdit;
    public EditText weightEdit;
    public EditText boostAdjustEdit;
    public EditText maxRpmEdit;
    /**
     * Display units for volume, distance and weight. onCreate resets them to metric and then
     * switches each from preferences; stored values are always metric, so onCreate converts into
     * these units and saveProfile converts back out of them.
     */
    public String volumeUnit = "l";
    public String distanceUnit = "km";
    public String weightUnit = "kg";
    public EditText volumetricEfficiencyEdit;
    public EditText odometerEdit;
    public EditText mpgTrimEdit;
    public EditText obdTrimEdit;
    public EditText fuelCostEdit;
    public CheckBox headerCheck;
    public CheckBox ownProfileCheck;
    public Spinner adapterSpinner;
    /**
     * Adapter returned by AdapterManager for "obd". Paired devices are offered in the adapter
     * spinner only when it is a ClassicBluetoothConnector.
     */
    public BluetoothAdapterApi obdAdapter = null;
    public BluetoothDeviceInfo[] bluetoothDevices;
    public EditText fuelCapacityEdit;
    public SeekBar fuelLevelBar;
    /**
     * Created in onResume. onKeyDown and postStatus post to it, so they depend on onResume having
     * run first.
     */
    public Handler handler;
    public EditText customInitEdit;
    public Button showAdvancedButton;
    public LinearLayout customLayout;
    /**
     * Repeating timer started in onResume and cancelled in onPause; onResume cancels any earlier
     * one before replacing it.
     */
    public Timer timer;
    public ImageView carIconView;
    /**
     * Bitmap shown in carIconView, either loaded from the profile in onCreate or picked by the
     * user in onActivityResult; savePhoto writes it out.
     */
    public Bitmap photo;
    public ImageView boostAdjustIcon;
    public ImageView bahibIcon;
    public EditText dragEdit;
    public TextView dragLabel;
    public TextView vehicleTypeLabel;
    public Spinner vehicleTypeSpinner;
    public ImageView dragIcon;
    public Spinner customInitSpinner;
    public ImageView customInitHelpIcon;
    public TextView customInitLabel;
    public TextView psiLabel;
    public TextView obdTrimLabel;
    public TextView ownProfileLabel;
    public TextView veLabel;
    public TextView boostAdjustLabel;
    public TextView headerLabel;
    public TextView badapterLabel;
    public TextView protocolLabel;


    /**
     * Labels for the preferred protocol spinner. The selected position is what saveProfile stores
     * as preferredProtocol, so entries must keep their order. The first two are the automatic
     * scans, which setAdvancedVisibility treats as the default and lets it hide.
     */
    public static final String[] protocolNames = new String[] {
            "Automatic - Thorough protocol scan",
            "Automatic - Fast protocol scan",
            "SAE J1850-PWM (41.6k baud)",
            "SAE J1850-VPW (10.4k baud)",
            "ISO 9141-2 (5b init, 10.4k baud)",
            "ISO 14230-4 (5b init, 10.4k baud)",
            "ISO 14230-4 (fast init, 10.4k baud)",
            "ISO 15765-4 CAN (11bit 500k baud)",
            "ISO 15765-4 CAN (29bit 500k baud)",
            "ISO 15765-4 CAN (11bit 250k baud)",
            "ISO 15765-4 CAN (29bit 250k baud)",
            "J1939 CAN (29bit, 250k baud) - (beta)",
            "USER1 CAN (11bit, 125k baud)",
            "USER2 CAN (11bit, 50k baud)",
            "Subaru SSM-II (Beta)",
            "Harley Davidson (Beta, experimental)",
            "VW/Audi Native (Non-OBD2)",
            "Alfa/FIAT (Disabled, incomplete)",
            "Nissan Consult (Beta)",
            "CAN / DBC Bus Monitor",
    };

    /**
     * Labels for the fuel type spinner, translated once when the activity object is constructed.
     * The selected position is stored as fuelType, so the order of entries is part of the saved
     * data.
     */
    public final String[] fuelTypeNames = {
            Translator.translate("Petrol"),
            Translator.translate("Diesel"),
            Translator.translate("E85 (Ethanol/Petrol)"),
            Translator.translate("E10 (Ethanol/Petrol)"),
            Translator.translate("E15 (Ethanol/Petrol)"),
            Translator.translate("CNG (Compressed Natural Gas)"),
            Translator.translate("LPG"),
            Translator.translate("E20 (Ethanol/Petrol)"),
            Translator.translate("E100 (Ethanol/Petrol)"),
            Translator.translate("Ethanol"),
            Translator.translate("Methanol"),
            Translator.translate("E27 (Ethanol/Petrol)")
    };

    /**
     * Presets for the custom init spinner, each pairing a label with an ELM327 configuration
     * string whose lines are separated by real newlines. The first has an empty value, so an empty
     * custom init field matches it in onResume.
     */
    public final SortableLabel[] initPresets = new SortableLabel[] {
            new SortableLabel("None/User Specified", "")
            , new SortableLabel("ISO14230-4/KWP Fast, Header:8101F1", "ATAL\nATSP 5\nATSH 8101F1\nATST 32\n")
            , new SortableLabel("ISO14230-4/KWP Fast, Header:8110FC", "ATAL\nATSP 5\nATSH 8110FC\nATST 32\n")
            , new SortableLabel("ISO14230-4/KWP Fast, Header:8110F1", "ATAL\nATSP 5\nATSH 8110F1\nATST 32\n")
            , new SortableLabel("ISO14230-4/KWP Fast, Header:8128F1", "ATAL\nATSP 5\nATSH 8128F1\nATST 32\n")
            , new SortableLabel("ISO14230-4/KWP 5-BD, Header:8111F1", "ATAL\nATSP 4\nATSH 8111F1\nATST 32\n")
            , new SortableLabel("Chery Tiggo", "ATAL\nATSP 5\nATIB 10\nATSH 8011F1\nATST 10\nATSW 00")
            , new SortableLabel("Chery Tiggo Delphi", "ATAL\nATSP 5\nATIB 10\nATSH 8111F1\nATST 32\nATSW 00")
            , new SortableLabel("Chevrolet Aveo Sirius", "ATSP 5\nATAL\nATIB 10\nATSH 8211F1\nATST 32\nATSW 00\nATFI")
            , new SortableLabel("Dacia Logan", "ATSP 5\nATSH 817AF1")
            , new SortableLabel("Daihatsu Terios", "ATIB 10\nATIIA 10\nATSH 8110F0\nATSP A5\nATSW 00")
            , new SortableLabel("Fiat", "ATSH 8110F1")
            , new SortableLabel("Geely", "ATAL\nATSP 4\nATIIA 83\nATSH 8128F1\nATST 10\nATSW 00")
            , new SortableLabel("Great Wall Delphi ", "ATSP 5\nATAL\nATSH 8111F1\nATWM 8111F13E")
            , new SortableLabel("Honda CR-V i-DTEC 2.2d, motor N22B3", "ATSP 7\nATSH DA10F1")
            , new SortableLabel("Honda CR-V i-VTEC 2.0L, motor R20A", "ATSP 7\nATSH DA11F1")
            , new SortableLabel("Hyundai Elantra", "ATSP 5\nATSH 8111F1")
            , new SortableLabel("LADA Largus ABS", "ATSP 5\nATIB 10\nATSH 8101F1\nATST 32\nATSW 00")
            , new SortableLabel("LADA Largus SRS", "ATSP 5\nATIB 10\nATSH 812CF1\nATST 32\nATSW 00")
            , new SortableLabel("Lifan Solano ABS (Mando Auto)", "ATSP5\nATSH8028F1\nATWM 8028F1021081\nATFI")
            , new SortableLabel("Lifan Solano ABS (Wanxiang Group)", "ATSP 5\nATSH 8128F1\nATWM 8028F1021080\nATFI")
            , new SortableLabel("Mitsubishi MUT", "ATSP0\nATAL\nATIB10")
            , new SortableLabel("Nadia/Harrier (JDM Early)", "ATIB 10\nATIIA 13\nATSH 8013F1\nATSP A4\nATSW 00")
            , new SortableLabel("Nadia/Harrier (JDM Later)", "ATIB 96\nATIIA 13\nATSH 8213F1\nATSP A5\nATSW 00")
            , new SortableLabel("Nissan (JDM)", "ATSP 5\nATAL\nATIB 10\nATSH 8110FC\nATST 32\nATSW 00")
            , new SortableLabel("Nissan Custom", "ATSP 5\nATAL\nATIB 10\nATSH 8110FC\nATST 32\nATSW 00")
            , new SortableLabel("Opel KWP2000", "ATSP 5\nATAL")
            , new SortableLabel("Opel Vectra", "ATSP5\nATSH8111F1\nATSW00")
            , new SortableLabel("Renault Kangoo (DCM12)", "ATSP 5\nATSH 817AF1\nATSW 00\n10C0")
            , new SortableLabel("Renault Scenic", "ATSP 5\nATAL\nATIB 10\nATSH 817AF1\nATST 32\nATSW00")
            , new SortableLabel("SAAB (non compliant OBD2)", "ATSP 3\nATIIA 13\nATIB 96")
            , new SortableLabel("Sagem 2000", "ATSP5\nATSH8110F1\nATFI\n3E")
            , new SortableLabel("Siemens ACR167 KWP", "ATSP 5\nATAL\nATSH 8111F1\n81")
            , new SortableLabel("SsangYong (Kyron Rexton Korando)", "ATSP 5\nATIB 10\nATSH 8101F3\nATST 32\nATSW 00")
            , new SortableLabel("Suzuki Swift", "ATSP 5\nATSH 8111F1")
            , new SortableLabel("Toyota (JDM, Celica, Corolla, Camry)", "ATIB 96\nATIIA 13\nATSH 8113F1\nATSP A4\nATSW 00")
            , new SortableLabel("Toyota (JDM, Vitz)", "ATSH 8213F1\nATIB 96\nATIIA13")
            , new SortableLabel("Toyota Altezza", "ATSP 3\nATAL\nATIIA 33\nATIB 10\nATSH 686AF1\nATST 32\nATSW 00")
            , new SortableLabel("Toyota Aristo", "ATIB 96\nATIIA 13\nATSH 8213F1\nATSP A4\nATAL")
            , new SortableLabel("Toyota Caldina", "ATIB 96\nATIIA 13\nATSH 8113F1\nATSP 4\nATSW 00")
            , new SortableLabel("Toyota Camry(CANBUS)", "ATSP 6\nATAL\nATSH 7E0\nATCRA 7E8\nATST 32\nATSW 00")
            , new SortableLabel("Toyota Carina", "ATSP 4\nATIIA 13\nATIB 96\nATSH 8113F1\nATSW 00\nATAT 2")
            , new SortableLabel("Toyota Vitz (CANBUS)", "ATSP 6\nATSH 7E0")
            , new SortableLabel("Toyota Yaris", "ATSP 3\nATAL\nATIIA 33\nATIB 10\nATSH 686AF1\nATST 32\nATSW 00")
            , new SortableLabel("UAZ m17.9.7", "ATSP 5\nATSH 8110F1\nATAL\nATFI")
            , new SortableLabel("UAZ m17.9.7 alternate", "ATSP 5\nATIB 10\nATSH 8110F1\nATSW 00")
            , new SortableLabel("Volkswagen Caddy (KWP)", "ATSP 5\nATIB 10\nATSH 8110F1\nATST 10\nATSW 00")
            , new SortableLabel("VAZ Bosch 797", "ATFI\nATAL")
            , new SortableLabel("VAZ Bosch MP7", "ATSP 5\nATAL\nATIB 10\nATSH 8111F1\nATST 32\nATSW 00\nATFI")
            , new SortableLabel("VAZ Avtel M73 E3", "ATSP 5\nATAL\nATSH 8110F1\nATSW 00")
            , new SortableLabel("VAZ January 5.1.1\n", "ATSP 5\nATIB 10\nATSH 8110F1\nATST 10\nATSW 00")
            , new SortableLabel("VAZ January 7.2 Euro 2\n", "ATAL\nATSP 5\nATIB 10\nATSH 8110F1\nATST 32\nATSW 00\nATFI")
            , new SortableLabel("VAZ January", "ATSP 5\nATAL\nATIB 10\nATSH 8110F1\nATST 32\nATSW 00")
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that it affects the
        // layout inflated below.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(getApplicationContext(), this);
        setTitle(Translator.translate("OBD2 Vehicle Editor"));
        setContentView(R.layout.profileentry);
        // Two fraction digits and no grouping: 1234.567 is shown as 1234.57 rather than 1,234.57,
        // so the text can later be parsed again as a number.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        BitmapUtils.decodeResource(getResources(), R.drawable.ic_camera, BitmapUtils.defaultConfig, (FrontPage.displayDensity * 32), (FrontPage.displayDensity * 32), false);
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        profileNameEdit = (EditText) findViewById(R.id.name);
        displacementEdit = (EditText) findViewById(R.id.displacement);
        weightEdit = (EditText) findViewById(R.id.weight);
        boostAdjustEdit = (EditText) findViewById(R.id.boostadjval);
        maxRpmEdit = (EditText) findViewById(R.id.maxrpmval);
        fuelTypeSpinner = (Spinner) findViewById(R.id.fueltype);
        saveButton = (Button) findViewById(R.id.piok);
        deleteButton = (Button) findViewById(R.id.pidelete);
        volumetricEfficiencyEdit = (EditText) findViewById(R.id.ve);
        odometerEdit = (EditText) findViewById(R.id.odometer);
        mpgTrimEdit = (EditText) findViewById(R.id.mpgtrim);
        obdTrimEdit = (EditText) findViewById(R.id.obdtrim);
        headerCheck = (CheckBox) findViewById(R.id.header);
        ownProfileCheck = (CheckBox) findViewById(R.id.ownprofile);
        adapterSpinner = (Spinner) findViewById(R.id.badapter);
        fuelCostEdit = (EditText) findViewById(R.id.fuelcost);
        fuelCapacityEdit = (EditText) findViewById(R.id.fuelcapacity);
        fuelLevelBar = (SeekBar) findViewById(R.id.fuelLevel);
        customInitEdit = (EditText) findViewById(R.id.custominit);
        showAdvancedButton = (Button) findViewById(R.id.showadvanced);
        bahibIcon = (ImageView) findViewById(R.id.bahib);
        customInitHelpIcon = (ImageView) findViewById(R.id.custominithelp);
        psiLabel = (TextView) findViewById(R.id.psi);

        carIconView = (ImageView) findViewById(R.id.caricon);
        boostAdjustIcon = (ImageView) findViewById(R.id.boostadjicon);
        dragIcon = (ImageView) findViewById(R.id.dragticon);
        dragLabel = (TextView) findViewById(R.id.dragview);
        dragEdit = (EditText) findViewById(R.id.drag);
        vehicleTypeLabel = (TextView) findViewById(R.id.vehicletypetext);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicletype);

        // Each numeric field gets its own validation watcher, told apart by the number passed with
        // it.
        displacementEdit.addTextChangedListener(new FieldValidationWatcher(this, 0));
        mpgTrimEdit.addTextChangedListener(new FieldValidationWatcher(this, 1));
        boostAdjustEdit.addTextChangedListener(new FieldValidationWatcher(this, 2));
        fuelCostEdit.addTextChangedListener(new FieldValidationWatcher(this, 3));
        dragEdit.addTextChangedListener(new FieldValidationWatcher(this, 4));
        maxRpmEdit.addTextChangedListener(new FieldValidationWatcher(this, 5));
        obdTrimEdit.addTextChangedListener(new FieldValidationWatcher(this, 6));
        weightEdit.addTextChangedListener(new FieldValidationWatcher(this, 7));

        // One click listener class serves the photo and the two help icons, told apart by number;
        // the same class later handles save, delete and show advanced.
        carIconView.setOnClickListener(new ProfileClickListener(this, 5));
        bahibIcon.setOnClickListener(new ProfileClickListener(this, 0));
        customInitHelpIcon.setOnClickListener(new ProfileClickListener(this, 1));

        // Initialise the adapter
        ListAdapter2 listAdapter = new ListAdapter2(this);
        vehicleTypeSpinner.setAdapter(listAdapter);

        customLayout = (LinearLayout) findViewById(R.id.customlayout);
        preferredProtocolSpinner = (Spinner) findViewById(R.id.preferredprotocol);
        customInitSpinner = (Spinner) findViewById(R.id.custominitspinner);

        // Single-line mode stops these value fields from taking line breaks. The custom init field
        // is left out because it holds several command lines.
        profileNameEdit.setSingleLine();
        displacementEdit.setSingleLine();
        weightEdit.setSingleLine();
        boostAdjustEdit.setSingleLine();
        maxRpmEdit.setSingleLine();
        volumetricEfficiencyEdit.setSingleLine();
        odometerEdit.setSingleLine();
        mpgTrimEdit.setSingleLine();
        obdTrimEdit.setSingleLine();
        fuelCostEdit.setSingleLine();
        fuelCapacityEdit.setSingleLine();
        dragEdit.setSingleLine();

        // All numeric fields accept decimals; only boost adjustment also accepts a sign, since its
        // usual values include -14.7.
        displacementEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        boostAdjustEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        maxRpmEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumetricEfficiencyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        odometerEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mpgTrimEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        obdTrimEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fuelCostEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fuelCapacityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dragEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        profileNameEdit.setContentDescription(Translator.translate("Profile name"));
        weightEdit.setContentDescription(Translator.translate("Total vehicle weight"));
        carIconView.setContentDescription(Translator.translate("Photo of vehicle"));

        dragLabel.setText(Translator.translate("Drag coefficient"));
        vehicleTypeLabel.setText(Translator.translate("Vehicle Type"));
        ((TextView) findViewById(R.id.alTextView88)).setText(Translator.translate("Fuel tank capacity"));
        ((TextView) findViewById(R.id.alTextView99)).setText(Translator.translate("Current fuel level"));
        ((TextView) findViewById(R.id.alTextView02)).setText(Translator.translate("Profile name"));
        ((TextView) findViewById(R.id.alTextView51)).setText(Translator.translate("Engine displacement (Litres)"));
        ((TextView) findViewById(R.id.alTextView51a)).setText(Translator.translate("Total Vehicle Weight, including driver, fuel, etc (Torque and HP calcs need this)"));
        ((TextView) findViewById(R.id.alTextView03)).setText(Translator.translate("Fuel Type (For MPG calculation)"));
        // Labels that setAdvancedVisibility or the colouring step below change later are kept in
        // fields; other labels are only set once through findViewById.
        boostAdjustLabel = (TextView) findViewById(R.id.boostadjust);
        boostAdjustLabel.setText(Translator.translate("Boost Adjustment (usually -14.7, 0, or 14.7 (atmospheric pressure adjustment at sea level))"));
        ((TextView) findViewById(R.id.maxrpm)).setText(Translator.translate("Max dial RPM"));
        veLabel = (TextView) findViewById(R.id.veview);
        veLabel.setText(Translator.translate("Volumetric Efficiency % (usually 85)"));
        ((TextView) findViewById(R.id.odoview)).setText(Translator.translate("Accumlated Distance travelled with Torque running"));
        ((TextView) findViewById(R.id.mpgtrimview)).setText(Translator.translate("MPG 'trim' adjustment (for people who believe their MPG is off by a small amount - this allows you to adjust it. A value of 1 == no adjustment, 0.9 means lower, and 1.1 means increase)"));
        obdTrimLabel = (TextView) findViewById(R.id.obdtrimview);
        obdTrimLabel.setText(Translator.translate("OBD Speed multiplier (for vehicles with different diameter wheels to original, or running kit cars and need to adjust the OBD speed. A value of 1 == no adjustment, 0.9 means lower, and 1.1 means increase)"));
        headerLabel = (TextView) findViewById(R.id.headerbox);
        headerLabel.setText(Translator.translate("Advanced - select the option below if you get no connection or data back from your vehicle (some GM/Nissans/Mazda and extended PIDs (eg: knock) (Requires restart))"));
        ((CheckBox) findViewById(R.id.header)).setText(Translator.translate("Use Alternate OBD Header"));
        ownProfileLabel = (TextView) findViewById(R.id.ownprofiletext);
        ownProfileLabel.setText(Translator.translate("Advanced - Enable this profile to use it's own dashboard layout and custom PIDs rather than the global dashboard/PID lists"));
        ((CheckBox) findViewById(R.id.ownprofile)).setText(Translator.translate("Use seperate dashboard layout"));
        ((TextView) findViewById(R.id.fuelcosttext)).setText(Translator.translate("Fuel Cost (don't enter currency symbols!)"));
        customInitLabel = ((TextView) findViewById(R.id.custominittext));
        customInitLabel.setText(Translator.translate("Very Advanced - ELM327 custom configuration string (sent just before connection attempt) - leave blank if unsure, use '\\n' as line separator"));
        ((Button) findViewById(R.id.showadvanced)).setText(Translator.translate("Show advanced settings"));
        badapterLabel = (TextView) findViewById(R.id.badaptertext);
        badapterLabel.setText(Translator.translate("Advanced - Connect using this bluetooth adapter when using this profile"));
        protocolLabel = (TextView) findViewById(R.id.protocoltext);
        protocolLabel.setText(Translator.translate("Preferred OBD2 Protocol"));

        // One opaque highlight colour, red 255, green 200, blue 0, marks exactly the labels that
        // setAdvancedVisibility can hide.
        int c = Color.argb(255, 255, 200, 0);
        customInitLabel.setTextColor(c);
        psiLabel.setTextColor(c);
        obdTrimLabel.setTextColor(c);
        ownProfileLabel.setTextColor(c);
        badapterLabel.setTextColor(c);
        headerLabel.setTextColor(c);
        veLabel.setTextColor(c);
        boostAdjustLabel.setTextColor(c);
        protocolLabel.setTextColor(c);
        dragLabel.setTextColor(c);


        // Units are reset to metric before the preferences are read, so each unit stays metric
        // unless its own preference switches it.
        volumeUnit = "l";
        weightUnit = "kg";
        distanceUnit = "km";

        String volUnit = Translator.translate("Litres");
        String litrePer = Translator.translate("per Litre");

        // gallonsunit defaults to true, so without a stored preference volumes are shown in
        // gallons. volumeUnit is "gal" either way; usGallon only changes the labels between US and
        // Imperial.
        if (FrontPage.getBooleanPref("gallonsunit", true)) {
            volumeUnit = "gal";
            if (FrontPage.getBooleanPref("usGallon", false)) {
                litrePer = (Translator.translate("per Gallon (US)"));
                volUnit = Translator.translate("US Gallons");
            } else {
                litrePer = (Translator.translate("per Gallon (Imperial)"));
                volUnit = Translator.translate("Imperial Gallons");
            }
        }
        ((TextView) findViewById(R.id.fuelcostunit)).setText(litrePer);

        ((TextView) findViewById(R.id.fuelcapacityunit)).setText(volUnit);

        // useKg defaults to true and mphPref to false, so the defaults are kilograms and
        // kilometres.
        if (!FrontPage.getBooleanPref("useKg", true)) {
            weightUnit = "lbs";
        }
        ((TextView) findViewById(R.id.weightunit)).setText(weightUnit);
        if (FrontPage.getBooleanPref("mphPref", false)) {
            distanceUnit = "miles";
        }
        ((TextView) findViewById(R.id.odometerunit)).setText(distanceUnit);
        ((TextView) findViewById(R.id.pidelete)).setText(Translator.translate("Delete"));
        ((TextView) findViewById(R.id.piok)).setText(Translator.translate("Save"));
        fuelLevelBar.setContentDescription(Translator.translate("Set the current fuel tank level"));

        fuelLevelBar.setOnSeekBarChangeListener(new ProfileSeekBarListener(this));

        obdAdapter = AdapterManager.getAdapter("obd");

        if (obdAdapter != null) {
            bluetoothDevices = obdAdapter.getPairedDevices();
        }

        // Both arrays start with a single slot for the global-preference entry. With a classic
        // adapter and a non-null device list they are resized to one more than the device count,
        // devices filling slots 1 onward; two paired devices give arrays of length 3.
        deviceAddresses = new String[1];
        deviceLabels = new String[1];
        if (obdAdapter instanceof ClassicBluetoothConnector) {

            if (bluetoothDevices != null) {
                deviceAddresses = new String[bluetoothDevices.length + 1];
                deviceLabels = new String[bluetoothDevices.length + 1];
                int n = 1;
                for (BluetoothDeviceInfo bluetoothDevice : bluetoothDevices) {
                    String address = bluetoothDevice.address;
                    String name = bluetoothDevice.name;
                    // A device with no name is labelled by its address, giving a label such as
                    // "addr [addr]".
                    if (name == null) {
                        name = address;
                    }
                    deviceLabels[n] = name + " [" + address + "]";
                    deviceAddresses[n] = address;
                    n++;
                }
                // An empty pairing list still leaves slot 0 selectable but warns the user; a null
                // list gets the same warning below.
                if (bluetoothDevices.length == 0) {
                    showToast(Translator.translate("No devices paired, please pair one in your phones bluetooth settings"));
                }
            } else {
                showToast(Translator.translate("No devices paired, please pair one in your phones bluetooth settings"));
            }
        } else {
            // Only a ClassicBluetoothConnector adapter lists devices. For any other adapter the picker
            // is hidden, and only slot 0 exists.
            adapterSpinner.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.badaptertext);
            tv.setVisibility(View.GONE);
        }

        // Slot 0 is filled after any resizing so it exists in every case. This address is the
        // marker that the loading code below maps back to slot 0 and that saveProfile stores when
        // nothing is selected.
        deviceAddresses[0] = "00:00:00:00:00:00";
        deviceLabels[0] = Translator.translate("As defined in global OBD2 preferences");

        // Do the adapters for the list items
        ArrayAdapter<String> fuelTypeArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, fuelTypeNames);
        // Each spinner shows its array directly, so a spinner position is also the index into the
        // array behind it.
        ArrayAdapter<String> protocolArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, protocolNames);
        ArrayAdapter<String> adapterArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, deviceLabels);
        ArrayAdapter<SortableLabel> customInitArrayAdapter = new ArrayAdapter<SortableLabel>(this, R.layout.spinneritem, initPresets);

        fuelTypeSpinner.setAdapter(fuelTypeArrayAdapter);
        preferredProtocolSpinner.setAdapter(protocolArrayAdapter);

        adapterSpinner.setAdapter(adapterArrayAdapter);
        customInitSpinner.setAdapter(customInitArrayAdapter);

        // The profile to edit arrives as a file path in the vehicleFile extra. Without it the form
        // gets default text and profile stays null until saveProfile creates one.
        Intent intent = getIntent();
        VehicleProfile profile = null;
        if (intent != null && intent.getExtras() != null) {
            String vehFile = (String) intent.getExtras().get("vehicleFile");
            if (vehFile != null) {
                profile = VehicleProfile.fromFile(vehFile);
                SettingsManager.loadVehiclePlugins(profile);
            }
        }
        // Progress is a whole percentage from 0 to 100, matching the division by 100 in
        // saveProfile.
        fuelLevelBar.setMax(100);
        if (profile != null) {
            this.profile = profile;
            profileNameEdit.setText(profile.name);
            displacementEdit.setText(Float.toString(profile.displacement));
            boostAdjustEdit.setText(Float.toString(profile.boostAdjust));
            maxRpmEdit.setText(Integer.toString(profile.maxRpm));

            headerCheck.setChecked(profile.header);
            ownProfileCheck.setChecked(profile.ownProfile);

            volumetricEfficiencyEdit.setText(Float.toString(profile.ve));
            mpgTrimEdit.setText(Double.toString(profile.mpgTrim));
            obdTrimEdit.setText(Double.toString(profile.obdTrim));
            // The stored custom init holds literal backslash-n pairs, which are turned into real
            // line breaks for editing; saveProfile stores the edited text trimmed, with its line
            // breaks as typed.
            String customInit = profile.getCustomInit().trim();
            customInit = customInit.replace("\\n", "\n");
            customInitEdit.setText(customInit);
            dragEdit.setText(Double.toString(profile.dragCoefficient));

            // Column 0 of each VEHICLE_TYPES row is a type code and the spinner position is the
            // row index, so this loop maps the stored code back to a row. An unknown code leaves
            // row 0; if codes repeat, the last matching row wins.
            int t = 0;
            for (int a = 0; a < VehicleProfile.VEHICLE_TYPES.length; a++) {
                if (((Integer) VehicleProfile.VEHICLE_TYPES[a][0]).intValue() == profile.vehicleType) {
                    t = a;
                }
            }

            vehicleTypeSpinner.setSelection(t);

            // Stored values are in litres, kilograms and kilometres and are converted to the
            // display units chosen above. The fuel cost call swaps its unit arguments relative to
            // capacity because it is a price per unit of volume; saveProfile swaps both back.
            double cost = (profile.fuelCost);
            cost = UnitConverter.convert(volumeUnit, "l", (float) cost);
            // Commas are turned into points so the text parses again with Double.parseDouble in
            // saveProfile.
            fuelCostEdit.setText(numberFormat.format(cost).replace(',', '.'));

            cost = (profile.fuelCapacity);
            cost = UnitConverter.convert("l", volumeUnit, (float) cost);
            fuelCapacityEdit.setText(numberFormat.format(cost).replace(',', '.'));

            cost = (profile.weight);
            cost = UnitConverter.convert("kg", weightUnit, (float) cost);
            weightEdit.setText(numberFormat.format(cost));

            cost = (profile.odometer);
            cost = UnitConverter.convert("km", distanceUnit, (float) cost);
            odometerEdit.setText(numberFormat.format(cost).replace(',', '.'));

            fuelTypeSpinner.setSelection(profile.fuelType);
            preferredProtocolSpinner.setSelection(profile.preferredProtocol);
            // A null or marker address selects slot 0 and clears the device label. Otherwise the
            // address is looked up among paired devices; one that is no longer paired leaves index
            // 0, so the global entry and its label are used.
            String adapterAddress = profile.bluetoothAddress;
            if ("00:00:00:00:00:00".equals(adapterAddress) || adapterAddress == null) {
                adapterSpinner.setSelection(0);
                profile.bluetoothDevice = "";
            } else {
                int index = 0;
                for (int n = 0; n < deviceAddresses.length; n++) {
                    if (deviceAddresses[n].equals(adapterAddress)) {
                        index = n;
                    }
                }
                profile.bluetoothDevice = deviceLabels[index];
                adapterSpinner.setSelection(index);
            }

            // Fuel level is stored as a volume and shown as a share of capacity: 32.5 l in a 65 l
            // tank gives (32.5 / 65) * 100 = 50, and the cast drops any fraction, so 49.9 shows as
            // 49.
            int perc = (int) ((profile.fuelLevel / profile.fuelCapacity) * 100.0);
            fuelLevelBar.setProgress(perc);
            final TextView sv = ((TextView) findViewById(R.id.seekvalue));
            sv.setText(Integer.toString(perc) + "%");

            Bitmap bm = profile.loadPhoto();
            if (bm != null) {
                photo = bm;
                carIconView.setImageBitmap(photo);
            }
            // A separate one-shot Timer rather than the timer field, so onPause does not cancel
            // it; the task receives this timer and code 7 and runs once after one second.
            Timer t2 = new Timer();
            t2.schedule(new ScheduledActionTask(this, t2, 7), 1000);

        } else {
            // Default text for a new profile is written as is, without unit conversion, so "65"
            // means 65 of whichever volume unit is shown.
            profileNameEdit.setText("");
            weightEdit.setText("1400");
            boostAdjustEdit.setText("0");
            maxRpmEdit.setText("7000");
            fuelTypeSpinner.setSelection(0);
            preferredProtocolSpinner.setSelection(0);
            customInitSpinner.setSelection(0);
            displacementEdit.setText("1.6");
            volumetricEfficiencyEdit.setText("88");
            odometerEdit.setText("0");
            mpgTrimEdit.setText("1");
            obdTrimEdit.setText("1");

            headerCheck.setChecked(false);
            ownProfileCheck.setChecked(false);
            adapterSpinner.setSelection(0);
            fuelCostEdit.setText("1.35");
            fuelCapacityEdit.setText("65");
            fuelLevelBar.setProgress(50); // 50%
            customInitEdit.setText("");
            dragEdit.setText("0.3");
        }

        // Save, delete and show advanced use ProfileClickListener with codes 2, 3 and 4.
        saveButton.setOnClickListener(new ProfileClickListener(this, 2));
        deleteButton.setOnClickListener(new ProfileClickListener(this, 3));

        showAdvancedButton.setOnClickListener(new ProfileClickListener(this, 4));
        // Advanced rows start hidden; setAdvancedVisibility still keeps visible those rows whose
        // value departs from the default.
        setAdvancedVisibility(View.GONE);
    }

    /**
     * Field initialisers run when the object is constructed, so this exists before onCreate
     * configures it. The English locale gives a point as decimal separator.
     */
    public final NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

    /**
     * Set by every text, check and spinner callback and when a photo is picked; onKeyDown reads it
     * to decide whether Back is intercepted.
     */
    public boolean changed = false;

    @Override
    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
        changed = true;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        changed = true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    /**
     * With pending edits Back is consumed and ActionRunnable code 1 is posted to the handler
     * instead of leaving; without edits, or for other keys, the default handling runs.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && changed) {
            handler.post(new ActionRunnable(1, this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Any Throwable from cancelling is ignored so the rest of the pause still runs.
            timer.cancel();
        } catch (Throwable e) {
        }
        // AppState.active is false while paused and set to true again in onResume.
        AppState.active = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AlarmMonitor.onActivityChanged(this);
        // A fresh handler is created on each resume, on the main thread, for the posts made by
        // onKeyDown and postStatus.
        handler = new Handler();
        AppState.active = true;
        // The previous timer is cancelled before a new one is made, so only one repeating
        // ActionTask with code 10 runs: first after 1 s, then every 2 s.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new ActionTask(10, this), 1000, 2000);

        // The change listeners are attached here, after onCreate has filled every field, so
        // loading the initial values does not set changed.
        profileNameEdit.addTextChangedListener(this);
        weightEdit.addTextChangedListener(this);
        boostAdjustEdit.addTextChangedListener(this);
        maxRpmEdit.addTextChangedListener(this);
        displacementEdit.addTextChangedListener(this);
        volumetricEfficiencyEdit.addTextChangedListener(this);
        odometerEdit.addTextChangedListener(this);
        mpgTrimEdit.addTextChangedListener(this);
        obdTrimEdit.addTextChangedListener(this);
        fuelCostEdit.addTextChangedListener(this);

        headerCheck.setOnCheckedChangeListener(this);
        ownProfileCheck.setOnCheckedChangeListener(this);

        fuelCapacityEdit.addTextChangedListener(this);
        customInitEdit.addTextChangedListener(this);
        dragEdit.addTextChangedListener(this);

        vehicleTypeSpinner.setOnItemSelectedListener(this);
        adapterSpinner.setOnItemSelectedListener(this);
        fuelTypeSpinner.setOnItemSelectedListener(this);

        // Selects the preset whose value, trimmed as on save, equals the edit text. An empty text
        // matches the first, empty preset. If several match, the last one wins.
        int preload = 0;
        for (SortableLabel p : initPresets) {
            if (p.value.trim().equals(customInitEdit.getText().toString())) {
                customInitSpinner.setSelection(preload);
            }
            preload++;
        }
        // The preset and protocol spinners get their own listeners, codes 0 and 1, rather than
        // this activity, and are attached only after the preload selection above.
        customInitSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this, 0));
        preferredProtocolSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this, 1));
    }

    /**
     * Parallel arrays indexed by adapter spinner position: slot 0 is the global-preference entry,
     * slots 1 onward the paired devices. saveProfile copies the selected slot of each into the
     * profile.
     */
    public String[] deviceAddresses;
    public String[] deviceLabels;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changed = true;
    }

    /**
     * mode is applied to every advanced row, but some rows holding a non-default value stay
     * VISIBLE whatever mode is: a non-empty custom init, a checked own-profile or header box, an
     * adapter other than slot 0, and a protocol other than the two automatic scans. Drag, OBD
     * trim, volumetric efficiency and boost rows always follow mode.
     */
    public final void setAdvancedVisibility(int mode) {
        if (customInitEdit.length() > 0) {
            customInitEdit.setVisibility(View.VISIBLE);
            customInitLabel.setVisibility(View.VISIBLE);
            customInitSpinner.setVisibility(View.VISIBLE);
            customLayout.setVisibility(View.VISIBLE);
            customInitHelpIcon.setVisibility(View.VISIBLE);
        } else {
            customInitEdit.setVisibility(mode);
            customInitLabel.setVisibility(mode);
            customInitSpinner.setVisibility(mode);
            customLayout.setVisibility(mode);
            customInitHelpIcon.setVisibility(mode);
        }
        dragEdit.setVisibility(mode);
        dragLabel.setVisibility(mode);
        dragIcon.setVisibility(mode);

        obdTrimEdit.setVisibility(mode);
        obdTrimLabel.setVisibility(mode);

        if (ownProfileCheck.isChecked()) {
            ownProfileCheck.setVisibility(View.VISIBLE);
            ownProfileLabel.setVisibility(View.VISIBLE);
        } else {
            ownProfileCheck.setVisibility(mode);
            ownProfileLabel.setVisibility(mode);
        }

        volumetricEfficiencyEdit.setVisibility(mode);
        veLabel.setVisibility(mode);
        boostAdjustEdit.setVisibility(mode);
        boostAdjustLabel.setVisibility(mode);
        boostAdjustIcon.setVisibility(mode);
        bahibIcon.setVisibility(mode);
        psiLabel.setVisibility(mode);


        // Position -1 means nothing is selected and is treated like slot 0, the global entry.
        if (adapterSpinner.getSelectedItemPosition() == 0 || adapterSpinner.getSelectedItemPosition() == -1) {
            adapterSpinner.setVisibility(mode);
            badapterLabel.setVisibility(mode);
        } else {
            adapterSpinner.setVisibility(View.VISIBLE);
            badapterLabel.setVisibility(View.VISIBLE);
        }

        if (headerCheck.isChecked()) {
            headerCheck.setVisibility(View.VISIBLE);
            headerLabel.setVisibility(View.VISIBLE);
        } else {
            headerCheck.setVisibility(mode);
            headerLabel.setVisibility(mode);
        }


        // The selection is compared by label with the first two protocol names, the automatic
        // scans; any other protocol keeps the row visible.
        if (protocolNames[0].equals(preferredProtocolSpinner.getSelectedItem())
                || protocolNames[1].equals(preferredProtocolSpinner.getSelectedItem())) {
            preferredProtocolSpinner.setVisibility(mode);
            protocolLabel.setVisibility(mode);
        } else {
            preferredProtocolSpinner.setVisibility(View.VISIBLE);
            protocolLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends page to a fixed help base address and opens it with ACTION_VIEW from
     * AndroidUtils.currentActivity. If starting it throws, for example when no app handles the
     * intent, a message says no browser is installed.
     */
    public final void openHelpPage(String page) {
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://obd-help.example/wiki/".concat(page)));
            // FLAG_ACTIVITY_NO_HISTORY means the opened page is not kept in the back stack once
            // the user leaves it.
            browse.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
            AndroidUtils.currentActivity.startActivity(browse);
        } catch (Throwable t) {
            FrontPage.showMessage(1, 3, this, Translator.translate("Your device has no web browser installed to view the help page!"));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code are handled; a null data intent, such as when the
        // pick was cancelled, is ignored.
        if (requestCode == 553337) {
            if (data != null) {
                // A null image buffer from FrontPage is taken as lack of memory, and the pick is
                // refused with a toast instead of loading.
                if (FrontPage.getImageBuffer() != null) {
                    Uri selectedImage = data.getData();
                    try {
                        // Both size limits are 130 scaled by display density, for example 260 at
                        // density 2.0.
                        int max = (int) (130 * FrontPage.displayDensity);
                        photo = BitmapUtils.loadUri(this, selectedImage, BitmapUtils.defaultConfig, max, max);
                        carIconView.setImageBitmap(photo);

                        // The form is marked changed so Back is intercepted; the photo reaches
                        // disk only through savePhoto.
                        changed = true;
                    } catch (Throwable e) {
                        showToast(Translator.translate("Unable to use the selected background image"));
                        ErrorReporter.logThrowable(e);
                    }
                } else {
                    showToast("Not enough memory to complete this operation - try a smaller image");
                }
            }
        }
    }

    /**
     * Returns def when the text does not parse or parses to NaN or an infinity. Examples: "abc"
     * and "" fail parsing and "1e999" parses to infinity, so all three give def, while "2.5" gives
     * 2.5.
     */
    public static double parseDoubleOrDefault(EditText e, double def) {
        double r;
        try {
            r = Double.parseDouble(e.getText().toString());
        } catch (Throwable t) {
            r = def;
        }
        try {
            if (Double.isInfinite(r) || Double.isNaN(r)) {
                r = def;
            }
        } catch (Throwable t) {
            r = def;
        }
        return r;
    }

    /**
     * Float version of the same rule; float range is smaller, so text such as "1e39" already
     * parses to infinity and returns def.
     */
    public static float parseFloatOrDefault(EditText e, float def) {
        float r;
        try {
            r = Float.parseFloat(e.getText().toString());
        } catch (Throwable t) {
            r = def;
        }
        try {
            if (Float.isInfinite(r) || Float.isNaN(r)) {
                r = def;
            }
        } catch (Throwable t) {
            r = def;
        }
        return r;
    }

    /**
     * Works in two phases. Each checked field is first parsed only to test it; if any fails,
     * nothing is saved and a toast shows the message of the last failing field in check order,
     * fuel cost being last. Otherwise the values are read again with the OrDefault parsers,
     * converted to metric and saved. Fuel capacity and drag are not checked and fall back to 65
     * and 0.31 when unparsable.
     */
    public final void saveProfile() {
        // Need to sanity check all the data
        String errMsg = null;
        try {
            Float.parseFloat(mpgTrimEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse mpg trim value");
        }
        try {
            Float.parseFloat(obdTrimEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse obd speed multiplier value");
        }
        try {
            Float.parseFloat(odometerEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse distance travelled (odometer) value");
        }
        try {
            Float.parseFloat(displacementEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse displacement");
        }
        try {
            Float.parseFloat(volumetricEfficiencyEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse Volumetric efficiency");
        }
        try {
            Float.parseFloat(weightEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse weight");
        }
        try {
            Float.parseFloat(boostAdjustEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse boost adjust");
        }
        try {
            Float.parseFloat(maxRpmEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse RPM value");
        }
        try {
            Float.parseFloat(fuelCostEdit.getText().toString());
        } catch (Throwable e) {
            errMsg = Translator.translate("Unable to parse Fuel cost - should be in major/minor units (ie: Dollars & Cents)");
        }
        if (errMsg == null) {
            try {
                // A new object is made only for a new vehicle; an existing profile is updated in
                // place, so fields not set below, such as fileName, keep their values.
                if (profile == null) {
                    profile = new VehicleProfile();
                }
                profile.name = profileNameEdit.getText().toString();
                // These defaults only matter for text that passed the check but is NaN or
                // infinite, since unparsable text stopped the save above.
                profile.displacement = parseFloatOrDefault(displacementEdit, 1.6f);
                profile.boostAdjust = parseFloatOrDefault(boostAdjustEdit, 0);
                int maxRpm = 7000;
                // Text such as "7000.5" passed the float check above and is truncated to a whole
                // number.
                try {
                    maxRpm = (int) parseFloatOrDefault(maxRpmEdit, maxRpm);
                } catch (Throwable e) {
                }
                profile.maxRpm = maxRpm;
                profile.header = headerCheck.isChecked();
                profile.ownProfile = ownProfileCheck.isChecked();
                // Position -1 (no selection) maps to the first fuel type, and the same rule is
                // used for vehicle type and protocol below.
                int fuelType = fuelTypeSpinner.getSelectedItemPosition();
                if (fuelType == -1) {
                    fuelType = 0;
                }
                profile.fuelType = fuelType;
                profile.ve = parseFloatOrDefault(volumetricEfficiencyEdit, 88);
                // A trim of zero means no adjustment
                double mpgTrim = parseDoubleOrDefault(mpgTrimEdit, 1);
                // Examples: "0" saves 1.0, "0.9" saves 0.9, and "NaN" falls back to the default 1
                // before this check.
                profile.mpgTrim = mpgTrim == 0.0 ? 1.0 : mpgTrim;
                double obdTrim = parseDoubleOrDefault(obdTrimEdit, 1);
                profile.obdTrim = obdTrim != 0.0 ? obdTrim : 1.0;
                String ci = customInitEdit.getText().toString().trim();
                if (ci != null) {
                    ci = ci.trim();
                }
                profile.customInit = ci;
                profile.dragCoefficient = parseDoubleOrDefault(dragEdit, 0.31);
                int type = vehicleTypeSpinner.getSelectedItemPosition();
                if (type == -1) {
                    type = 0;
                }
                // The spinner row is mapped to its type code in column 0 of VEHICLE_TYPES, the
                // reverse of the lookup in onCreate.
                profile.vehicleType = ((Integer) VehicleProfile.VEHICLE_TYPES[type][0]).intValue();
                double newCost = parseDoubleOrDefault(fuelCostEdit, 1.35);
                // Display units are converted back to metric for every stored quantity, with fuel
                // cost again taking the arguments the other way round.
                newCost = UnitConverter.convert("l", volumeUnit, (float) newCost);
                profile.fuelCost = newCost;
                double newFuelCapacity = parseDoubleOrDefault(fuelCapacityEdit, 65);
                newFuelCapacity = UnitConverter.convert(volumeUnit, "l", (float) newFuelCapacity);
                profile.fuelCapacity = newFuelCapacity;
                // Fuel level is stored as a volume: progress 50 with 65 l capacity saves 0.5 * 65
                // = 32.5 l. It multiplies by the already converted capacity, so the result is in
                // litres.
                double percent = fuelLevelBar.getProgress();
                percent /= 100.0;
                profile.fuelLevel = percent * newFuelCapacity;
                double newWeight = parseDoubleOrDefault(weightEdit, 1600);
                newWeight = UnitConverter.convert(weightUnit, "kg", (float) newWeight);
                profile.weight = (float) newWeight;
                double newOdometer = parseDoubleOrDefault(odometerEdit, 0);
                newOdometer = UnitConverter.convert(distanceUnit, "km", (float) newOdometer);
                profile.odometer = newOdometer;
                int protocol = preferredProtocolSpinner.getSelectedItemPosition();
                if (protocol == -1) {
                    protocol = 0;
                }
                profile.preferredProtocol = protocol;
                // Position -1 stores the marker address and an empty device label; any other
                // position copies that slot from both parallel arrays.
                int sel = adapterSpinner.getSelectedItemPosition();
                if (sel == -1) {
                    profile.bluetoothAddress = "00:00:00:00:00:00";
                    profile.bluetoothDevice = "";
                } else {
                    profile.bluetoothAddress = deviceAddresses[sel];
                    profile.bluetoothDevice = deviceLabels[sel];
                }
                profile.save();
                // The saved profile becomes the selected vehicle when the current one has no name
                // or file name, or when it is the same file as the one just saved; saving a
                // different vehicle leaves the selection alone.
                VehicleProfile cur = AppState.getVehicleProfile();
                if (cur.name == null || cur.fileName == null || cur.fileName.length() == 0) {
                    FrontPage.selectVehicle(profile, true);
                } else {
                    if (AppState.getVehicleProfile().fileName.equals(profile.fileName)) {
                        FrontPage.selectVehicle(profile, true);
                    }
                }
                new BackgroundThread(1).start();
                finish();
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
                showToast(Translator.translate("Unknown problem with Vehicle profile, check data"));
            }
        } else {
            showToast(errMsg);
        }
    }

    /**
     * Failures while showing the toast are swallowed, so callers never receive an exception from
     * it.
     */
    public final void showToast(String txt) {
        try {
            Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
        } catch (Throwable t) {
        }
    }

    /**
     * Posts a DialogTask to the handler, so it can be called from any thread and the dialog is
     * shown on the main thread; if posting throws, the error is logged rather than rethrown.
     */
    public final void postStatus(final String txt, final String title) {
        try {
            handler.post(new DialogTask(this, title, txt, 8));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Writes photo as PNG to the file named by profile.photoFile(), doing nothing when there is no
     * photo; profile must already be set. PNG is lossless, so the quality value 100 has no effect.
     * The stream is closed in the body and again in finally, the second close covering the path
     * where writing threw.
     */
    public final void savePhoto() {
        if (photo != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(profile.photoFile());
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

}
