/*
 * Shows the ECU fault codes held in the shared AppState.faultStore as a list, and lets the user
 * refresh them over the current connection, clear them, share a text report, save and load fault
 * log files, or open the freeze frame screen. onCreate builds the list and wraps it in a status
 * overlay. If the store is empty, the overlay shows a tap-to-scan prompt; otherwise loadFaults
 * fills the adapter from the store, tagging each code with a group number from 1 to 6.
 * requestFaultCodes empties the adapter, sets querying, shows a busy overlay and writes OBD or
 * J1939 request commands through the connection's reply handler, then schedules a timer task one
 * second later. The querying and actionPending flags are shared by the back key, the menu handlers
 * and requestFaultCodes.
 */
package org.soltetec.torque.faultlog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.freezeframe.FreezeFrameView;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.DialogClickHandler;
import unnamed.AlarmMonitor;
import unnamed.ItemClickListener;
import unnamed.ContextHolder;
import unnamed.ConfirmListener;
import unnamed.DialogClickHandler2;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.FaultCodeParser;
import unnamed.FaultLog;
import unnamed.DialogClickListener;
import unnamed.FaultCodeEntry;
import unnamed.FaultListAdapter;
import unnamed.DialogItemClickListener;
import unnamed.FaultLogTask;
import unnamed.NoticeTimerTask;
import unnamed.LoadingOverlay;
import unnamed.LoadingOverlayView;
import unnamed.ReplyHandler;
import unnamed.ConnectionState;
import unnamed.Translator;
import unnamed.ReadyCheck;
import unnamed.ThemeHelper;

/**
 * Implements ReadyCheck; isReady reports the paused flag, which is true before the first onResume
 * and after every onPause.
 */
public class FaultLogView extends Activity implements ReadyCheck {

    /**
     * Set by requestFaultCodes once it starts a connected query. While true, a second request
     * returns at once and the back key first hides the overlay. In this class it is cleared only
     * on the not-connected path of requestFaultCodes.
     */
    public boolean querying = false;
    /**
     * Raised when the user presses back, clears codes, opens freeze frames or loads a log while a
     * query is running; requestFaultCodes resets it to false whenever a connection object exists.
     */
    public boolean actionPending = false;
    /**
     * These titles are static, so they are shared by all instances. They are translated in
     * onCreate and compared with MenuItem titles in onMenuItemSelected, so each must stay
     * identical to the text given to menu.add.
     */
    public static String freezeFrameMenuTitle;
    public static String searchMenuTitle;
    public static String shareMenuTitle;
    public static String refreshMenuTitle;
    public static String clearMenuTitle;
    public static String saveMenuTitle;
    public static String loadMenuTitle;
    public ListView faultListView;
    /**
     * Its items Vector is the list shown on screen. Share, save and getFaultsOfGroup read it, and
     * refresh and requestFaultCodes replace it with an empty Vector.
     */
    public FaultListAdapter faultAdapter;
    public Handler uiHandler;
    /**
     * Starts empty and is printed as-is in the share report, as are the manufacturer and
     * calibration fields below; this class assigns them nothing else.
     */
    public String vehicleVin = "";
    public String vehicleManufacturer = "";
    public String calibrationId = "";
    /**
     * Set to false just before FaultLogTask is posted, and true only when the post call returns
     * without throwing.
     */
    public boolean postSucceeded = false;
    /**
     * Starts true, so isReady answers true until onResume runs for the first time.
     */
    public boolean paused = true;
    /**
     * Overlay that wraps faultListView through setView and is installed as the content view on
     * each onResume. Passing true to setVisibilityAsync is what the back key uses to hide it;
     * false is passed whenever a prompt or busy message is set.
     */
    public LoadingOverlay statusView;
    public String viewIntentAction;

    /**
     * Tags every code with the given group number; an empty array gives an empty set. Repeated
     * codes within one array collapse only as far as FaultCodeEntry's equality allows.
     */
    public static HashSet faultSetFromCodes(String[] codes, int system) {
        HashSet rv = new HashSet();
        for (String s : codes) {
            FaultCodeEntry faultCode = new FaultCodeEntry();
            faultCode.loadDescription(s);
            // Group numbers come from loadFaults: 1 current, 2 pending, 3 historic, and 4 to 6 for
            // the 13, 18 and 19 manufacturer lists.
            faultCode.system = system;
            rv.add(faultCode);
        }
        return rv;
    }

    /**
     * Walks the view tree depth first. It detaches each background drawable's callback so the
     * drawable no longer points back at its view, and empties every non-adapter group after its
     * children are visited. Any throwable, including the one a null view causes, is only logged,
     * so a failure stops the rest of that group's walk without reaching the caller.
     */
    public static void releaseView(View view) {
        try {
            // Release reference
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            // Recurse through tree
            if (view instanceof ViewGroup) {
                // The child count is read again each pass, but nothing is removed until the loop
                // ends, so indexes stay stable. AdapterView throws UnsupportedOperationException
                // from removeAllViews, which is why adapter views are skipped after the loop.
                for (int v = 0; v < ((ViewGroup) view).getChildCount(); v++) {
                    releaseView(((ViewGroup) view).getChildAt(v));
                }
                // Only wipe out the children if the parent is not an adapter view.
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * The theme is applied before super.onCreate because Android reads the theme when the window
     * is first set up. The steps then run in this order: translate the menu titles, build the list
     * and overlay, pick the prompt or the loaded data, and finally place the list inside the
     * overlay.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(getApplicationContext(), this);
        setTitle(Translator.translate("Fault Log Manager"));

        Translator.translate("Web lookup");
        searchMenuTitle = Translator.translate("Search Database");
        freezeFrameMenuTitle = Translator.translate("Freeze Frame");
        shareMenuTitle = Translator.translate("Share");
        refreshMenuTitle = Translator.translate("Refresh");
        clearMenuTitle = Translator.translate("Clear faults on ECU");
        saveMenuTitle = Translator.translate("Save fault log");
        loadMenuTitle = Translator.translate("Load fault log");
        viewIntentAction = ConnectionState.actionString("android.intent.action.VIEW");

        if (faultAdapter == null)
            faultAdapter = new FaultListAdapter(this);
        uiHandler = new Handler();
        faultListView = new ListView(this);
        faultListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // Keeps the screen awake while the list is visible. The overlay sets the same flag in the
        // empty case.
        faultListView.setKeepScreenOn(true);
        // Transparent background and cache colour hint let the window background drawable show
        // through, including while the list scrolls.
        faultListView.setBackgroundColor(0x00000000);
        faultListView.setCacheColorHint(0x00000000);
        faultListView.setOnItemClickListener(new ItemClickListener(this, null, 3));
        faultListView.setAdapter(faultAdapter);
        // Set the background
        getWindow().setBackgroundDrawableResource(R.drawable.background);

        AppState.faultStore.getFaultCodes();

        // Status overlay; shows a prompt when no faults are stored
        statusView = new LoadingOverlay(this);

        // Emptiness is judged on four of the six lists, so a store holding only 18 or 19 codes
        // still gets the scan prompt.
        if (AppState.faultStore.getFaultCodes().length == 0 &&
                AppState.faultStore.getPendingCodes().length == 0 &&
                AppState.faultStore.getHistoricCodes().length == 0 &&
                AppState.faultStore.getManufacturer13Codes().length == 0) {
            // Empty
            statusView.setMessageAndBitmap(Translator.translate("Tap here to scan for faults,\nor press menu for more options"), R.drawable.bigscanblue);
            statusView.setRotate(false);
            statusView.setVisibilityAsync(false);
            statusView.setKeepScreenOn(true);
            // Tapping the overlay runs FaultLogTask with mode 0. The busy state in
            // requestFaultCodes later replaces this with null.
            statusView.setOnTapped(new FaultLogTask(this, 0));
        } else {
            // We have data
            loadFaults(false);
            statusView.setVisibilityAsync(true);
            // On a fresh instance querying still holds its initial false, so the old-data notice
            // is shown whenever stored codes are loaded here.
            if (!querying) {
                FrontPage.showMessage(1, 1, this, "Old data - Press Menu->Refresh to update");
            }
        }
        // Show the fault list initially
        statusView.setView(faultListView);
    }

    /**
     * Items get no ids; onMenuItemSelected tells them apart only by their translated title
     * strings.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(clearMenuTitle).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(refreshMenuTitle).setIcon(android.R.drawable.ic_menu_revert);
        menu.add(freezeFrameMenuTitle).setIcon(android.R.drawable.ic_menu_gallery);
        menu.add(loadMenuTitle).setIcon(android.R.drawable.ic_menu_save);
        menu.add(saveMenuTitle).setIcon(android.R.drawable.ic_menu_save);
        menu.add(shareMenuTitle).setIcon(android.R.drawable.ic_menu_share);
        menu.add(searchMenuTitle).setIcon(android.R.drawable.ic_menu_search);
        return true;
    }

    @Override
    public final void onDestroy() {

        // Release the view
        if (statusView != null) {
            LoadingOverlayView overlayView = statusView.loadingView;
            if (overlayView != null) {
                overlayView.clickRunnable = null;
            }
            statusView.removeAllViews();
            statusView.loadingView = null;
            statusView.contentView = null;
        }
        super.onDestroy();
        // Runs after super.onDestroy. The overlay's children were already removed above, so this
        // mainly detaches the overlay's own background callback before the field is nulled.
        releaseView(statusView);
        statusView = null;
    }


    /**
     * Only the back key during a query is handled here. If the overlay is showing, the key hides
     * it and is consumed; otherwise actionPending is set and default back handling continues.
     * Every other key, and any logged exception, falls through to super.onKeyDown.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (querying) {
                    // Hide the status view if it is showing
                    if (statusView != null && statusView.getShowing()) {
                        statusView.setVisibilityAsync(true);
                        return true;
                    } else {
                        // Otherwise flag a pending action while querying
                        if (querying) {
                            actionPending = true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {


        if (clearMenuTitle.equals(item.getTitle())) {
            // Clearing needs a live connection; the confirm dialog's OK button goes to
            // DialogClickListener mode 1, which receives the dialog itself.
            if (AppState.connection.isConnected()) {
                if (querying) {
                    actionPending = true;
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(FaultLogView.this).create();
                alertDialog.setTitle(Translator.translate("Clear fault codes"));
                alertDialog.setMessage(Translator.translate(
                        "You should only perform this action after the fault has been fixed and when the vehicle is stationary.\n\n" +
                                "If the cause of the fault has not been fixed, then the fault code will reappear at a later time, or" +
                                " in some cases not clear at all.\n\n" +
                                "Note: Some vehicles require the engine to not be running before fault codes can be reset, other vehicles " +
                                "require you to start the engine immediately after sending the 'fault code clear command'.\n\n" +
                                "Some 'Gray' fault codes might only be clearable by the ECU itself after a specific number of trouble-free drive-cycles have been completed. " +
                                "Some Historic(green) fault codes will also be subject to this.\n\n" +
                                "Are you sure you want to clear the fault log?"));
                alertDialog.setButton(Translator.translate("OK"), new DialogClickListener(this, alertDialog, 1));
                alertDialog.setButton2(Translator.translate("Cancel"), new DialogClickHandler(alertDialog, 5));
                alertDialog.show();
            } else {
                FrontPage.showMessage(1, 3, this, Translator.translate("Not connected to OBD interface. Connect then try again."));
            }
        } else if (refreshMenuTitle.equals(item.getTitle())) {
            // Clear the lists
            faultAdapter.items = new Vector();
            // All six store lists are emptied next because requestFaultCodes only sends requests
            // when the current, pending, historic and group-13 lists are empty; stale codes there
            // would make the refresh send nothing.
            faultAdapter.notifyDataSetChanged();
            // Clear the faultstorage
            AppState.faultStore.faultCodes.clear();
            AppState.faultStore.pendingCodes.clear();
            AppState.faultStore.historicCodes.clear();
            AppState.faultStore.manufacturer13Codes.clear();
            AppState.faultStore.manufacturer18Codes.clear();
            AppState.faultStore.manufacturer19Codes.clear();
            // Request the codes
            requestFaultCodes();
        } else if (searchMenuTitle.equals(item.getTitle())) {
            final EditText edittext = new EditText(this);
            edittext.setText("");
            final AlertDialog alertDialog = new AlertDialog.Builder(FaultLogView.this).create();
            alertDialog.setTitle(Translator.translate("Search fault database"));
            alertDialog.setMessage(Translator.translate("Enter a fault code to lookup - for example: P0101"));
            alertDialog.setView(edittext);
            // The OK handler is given the text field, not the dialog, so it can read the code the
            // user typed.
            alertDialog.setButton(Translator.translate("OK"), new DialogClickListener(this, edittext, 2));
            alertDialog.setButton2(Translator.translate("Cancel"), new DialogClickHandler(alertDialog, 3));
            alertDialog.show();
        } else if (shareMenuTitle.equals(item.getTitle())) {
            // Build a report
            Vector current = getFaultsOfGroup(1);
            // Groups 1 to 6 match the tags from loadFaults. The report reads the adapter, not the
            // store, so it shows exactly what is listed, after loadFaults has kept each code once.
            Vector pending = getFaultsOfGroup(2);
            Vector historic = getFaultsOfGroup(3);
            Vector ff13 = getFaultsOfGroup(4);
            Vector ff18 = getFaultsOfGroup(5);
            Vector ff19 = getFaultsOfGroup(6);

            // The protocol type is passed to every describeFaultCode call below, so the same code
            // can get a different description on a different link type.
            int protocol = AppState.connection.protocolType;

            String txt = "";
            txt += Translator.translate("Fault log report generated by Torque for Android\n");
            txt += "=================================================\n\n";
            txt += Translator.translate("Vehicle VIN: ") + vehicleVin + "\n";
            txt += Translator.translate("Vehicle Manufacturer: ") + vehicleManufacturer + "\n";
            txt += Translator.translate("Vehicle Calibration ID: ") + calibrationId + "\n";
            txt += "\n";
            txt += Translator.translate("Current Fault Log\n");
            txt += "------------------\n";
            if (current.size() > 0) {
                for (Object c : current) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    // Each report line has the form code, colon, description; a current P0101
                    // would print as "P0101: " followed by its text.
                    txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
            } else {
                txt += Translator.translate("ECU reports no current faults\n");
            }
            txt += "\n";
            txt += Translator.translate("Pending Fault Log\n");
            txt += "------------------\n";
            if (pending.size() > 0) {
                for (Object c : pending) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
            } else {
                txt += Translator.translate("ECU reports no pending faults\n");
            }
            txt += "\n";
            txt += Translator.translate("Historic Fault Log\n");
            txt += "------------------\n";
            if (historic.size() > 0) {
                for (Object c : historic) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
            } else {
                txt += Translator.translate("ECU reports no historic faults\n");
            }
            txt += Translator.translate("Other discovered fault codes\n" +
                    "(possibly pending, current or manufacturer specific)\n");
            txt += "----------------------------------------------------\n";
            // This section counts as empty only when all three manufacturer groups are empty.
            if (ff13.size() <= 0 && ff18.size() <= 0 && ff19.size() <= 0) {
                txt += Translator.translate("ECU reports no other fault codes logged\n");
            } else {
                for (Object c : ff13) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    // Skips any code whose text already appears anywhere in the report so far,
                    // including inside an earlier description, not only as a listed code.
                    if (!txt.contains(fc.code))
                        txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
                for (Object c : ff18) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    if (!txt.contains(fc.code))
                        txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
                for (Object c : ff19) {
                    FaultCodeEntry fc = (FaultCodeEntry) c;
                    if (!txt.contains(fc.code))
                        txt += fc.code + ": " + FaultCodeParser.describeFaultCode(fc.code, protocol, false) + "\n";
                }
            }
            txt += Translator.translate("\nEnd of report.\n");

            // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
            // accepts shared text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, Translator.translate("ECU Fault Log"));
            intent.putExtra(Intent.EXTRA_TEXT, txt);

            startActivity(Intent.createChooser(intent, "Send:"));


        } else if (freezeFrameMenuTitle.equals(item.getTitle())) {
            if (querying) {
                // Opening freeze frames during a query only flags the pending action; the query
                // itself is not stopped here.
                actionPending = true;
            }
            Intent intent = new Intent(this, FreezeFrameView.class);
            startActivity(intent);
        } else if (saveMenuTitle.equals(item.getTitle())) {

            // Ensure we have data to save
            if (faultAdapter.items.size() == 0) {
                // Saving is judged on the on-screen list, so an empty adapter blocks it whatever
                // the store holds.
                FrontPage.showMessage(1, 2, this, Translator.translate("Nothing to save"));
            } else {
                final EditText edittext = new EditText(this);
                edittext.setText("");
                edittext.setSingleLine();
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                // The OK button passes the name field to DialogClickHandler2, together with this
                // activity twice.
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(Translator.translate("Enter name of file to save"))
                        .setView(edittext)

                        .setPositiveButton(Translator.translate("Ok"), new DialogClickHandler2(this, edittext, this))
                        .setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(2));
                alert.show();
            }
        } else if (loadMenuTitle.equals(item.getTitle())) {

            if (querying) {
                actionPending = true;
            }


            // Show a list of item to load
            final Vector specs = new Vector();

            // Ensure the folder exists
            try {
                // Creates the folder when missing. If something that is not a directory sits at
                // that path, it is deleted and the folder is made again. Failures are only logged,
                // and listing still goes ahead.
                File logsDir = AndroidUtils.getFaultLogsDir();
                if (!logsDir.exists()) {
                    logsDir.mkdirs();
                }
                if (!logsDir.isDirectory()) {
                    logsDir.delete();
                    logsDir.mkdirs();
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }

            Vector files = new Vector();
            // listFiles returns null when the path is not a readable directory, so the null check
            // leaves the list empty instead of throwing.
            File[] fileList = AndroidUtils.getFaultLogsDir().listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    // Add in the list of files
                    if (!f.isDirectory() && f.getName().endsWith(".flg")) {
                        files.add(f);
                    }
                }
            }
            // The second pass also needs more than one byte, so empty or one-byte files are never
            // parsed. A file that fails to load is logged and left out of the list.
            for (File file : (File[]) files.toArray(new File[files.size()])) {
                // Only files that end in .flg will be loaded.
                if (file.getName().endsWith(".flg") && file.length() > 1) {
                    FaultLog spec = null;
                    try {
                        spec = FaultLog.load(file);
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                    // If we have the spec...
                    if (spec != null) {
                        specs.add(spec);
                    }
                }
            }

            // The message appears when no file parsed, even if .flg files exist.
            if (specs.size() == 0) {
                FrontPage.showMessage(1, 2, this, Translator.translate("No files to load. Save a fault log first"));
            } else {
                // Show the dialog
                final Dialog listDialog = new Dialog(this);
                listDialog.setTitle(Translator.translate("Select saved fault log to to load"));
                ListView listView = new ListView(this);
                listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // Add adapter
                ContextHolder contextHolder = new ContextHolder(this, specs);
                listView.setAdapter(contextHolder);

                // Attach listener to selection
                listView.setOnItemClickListener(new DialogItemClickListener(this, contextHolder, listDialog, 0));
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(listView);
                listDialog.setContentView(layout);
                listDialog.show();
            }
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Marking paused makes isReady return true; both visibility flags are cleared until the
        // next onResume.
        paused = true;
        FrontPage.frontPageVisible = false;
        AppState.appVisible = false;
    }


    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // AppState is initialised again on every resume, then the visibility flags and
        // AlarmMonitor are updated before the overlay becomes the content view.
        AppState.initialize(getApplicationContext(), this);
        AppState.appVisible = true;
        FrontPage.frontPageVisible = true;
        AlarmMonitor.onActivityChanged(this);
        setContentView(statusView);
    }

    /**
     * Returns all items of a specific type
     */
    public final Vector getFaultsOfGroup(int group) {
        // Filters the adapter's items by group number; every item must be a FaultCodeEntry or the cast
        // fails. A new Vector is returned, so callers can change it without touching the adapter.
        Vector items = faultAdapter.items;
        Vector rv = new Vector();
        for (Object o : items) {
            FaultCodeEntry faultCode2 = (FaultCodeEntry) o;
            // For example, group 2 returns the pending codes, in adapter order.
            if (faultCode2.system == group) {
                rv.add(faultCode2);
            }
        }
        return rv;
    }

    /**
     * Reads all six store lists, tags them with groups 1 to 6, merges them into one HashSet, and
     * then appends to the adapter each code string not already added. Entries go after whatever
     * the adapter already holds. When msg is true, the number of distinct codes is announced.
     */
    public final void loadFaults(boolean msg) {
        String[] currentCodes = AppState.faultStore.getFaultCodes();
        String[] pendingCodes = AppState.faultStore.getPendingCodes();
        String[] historicCodes = AppState.faultStore.getHistoricCodes();
        String[] ff13 = AppState.faultStore.getManufacturer13Codes();
        String[] ff18 = AppState.faultStore.getManufacturer18Codes();
        String[] ff19 = AppState.faultStore.getManufacturer19Codes();

        // Load all the items into the list view
        HashSet faultSet = faultSetFromCodes(currentCodes, 1);
        // The merge drops entries only when FaultCodeEntry equality says two are the same; codes
        // that differ in group may both survive until the code-string check below.
        faultSet.addAll(faultSetFromCodes(pendingCodes, 2));
        faultSet.addAll(faultSetFromCodes(historicCodes, 3));
        faultSet.addAll(faultSetFromCodes(ff13, 4));
        faultSet.addAll(faultSetFromCodes(ff18, 5));
        faultSet.addAll(faultSetFromCodes(ff19, 6));
        if (faultSet.size() > 0) {

            // Keyed by the code string, so a code found in both the current and pending lists is
            // listed once. HashSet order is unspecified, so which group's entry wins is not fixed.
            HashSet seenCodes = new HashSet();

            Iterator iter = faultSet.iterator();
            while (iter.hasNext()) {
                FaultCodeEntry f = (FaultCodeEntry) iter.next();
                if (!seenCodes.contains(f.code)) {
                    faultAdapter.addItem(f);
                    seenCodes.add(f.code);
                }
            }


            if (msg)
                FrontPage.showMessage(1, 1, this, seenCodes.size() + " fault code(s) found");

            // Manufacturer specific codes present
            if (ff19.length > 0 || ff18.length > 0 || ff13.length > 0) {
                FrontPage.showMessage(1, 1, this,
                        Translator.translate(
                                "Gray fault codes might only be clearable by the ECU itself after 'N' fault-free drive cycles have completed"));
            }

            FrontPage.showMessage(1, 1, this, Translator.translate("Tap a fault code for more information"));

        } else {
            // Otherwise show "no fault codes" message
            FrontPage.showMessage(1, 4, this, Translator.translate("No fault codes stored in ECU"));
        }
    }

    /**
     * Returns at once if a query is running or there is no connection. A connected OBD or J1939
     * link that passes the store check gets its request commands written in sequence, followed by
     * a one-second timer task; a disconnected link gets a connect prompt; any other protocol gets
     * an unsupported message.
     */
    public final void requestFaultCodes() {
        if (querying) {
            // Don't run twice.
            return;
        }
        ConnectionState connection = AppState.connection;
        // A null connection returns before actionPending or any UI is touched.
        if (connection == null) {
            // No connection settings
            return;
        } else {
            actionPending = false;
            int protocol = connection.protocol;
            // Goes ahead when connected over OBD or J1939, or when not connected at all so the
            // not-connected prompt below can be shown. A connected link on any other non-OBD
            // protocol gets the unsupported message instead.
            if (connection.isConnected() && (connection.obdProtocol || protocol == 10) || !connection.isConnected()) {
                if (connection.isConnected()) {
                    // The list is emptied and querying set before the busy overlay appears, so
                    // share and save see nothing until new codes arrive.
                    faultAdapter.items = new Vector();
                    faultAdapter.notifyDataSetChanged();
                    querying = true;
                    if (statusView != null) {
                        statusView.setMessageAndBitmap(Translator.translate(Translator.translate("Querying ECU") + "\n" + Translator.translate("Please wait...")), R.drawable.bigrefreshblue);
                        // Tapping is disabled while the busy spinner shows.
                        statusView.setOnTapped(null);
                        statusView.setRotate(true);
                        statusView.setVisibilityAsync(false);
                    }
                    // When any of these four lists already holds codes, no commands are sent and
                    // no timer is scheduled.
                    if (AppState.faultStore.getFaultCodes().length == 0 &&
                            AppState.faultStore.getPendingCodes().length == 0 &&
                            AppState.faultStore.getHistoricCodes().length == 0 &&
                            AppState.faultStore.getManufacturer13Codes().length == 0) {
                        postSucceeded = false;
                        try {
                            // Queued on uiHandler, which belongs to the thread that ran onCreate,
                            // so it runs once the current message on that thread finishes, not
                            // immediately.
                            uiHandler.post(new FaultLogTask(this, 1));
                            postSucceeded = true;
                        } catch (Throwable th) {
                            ErrorReporter.logThrowable(th);
                        }
                        // Protocol value 10 is excluded here and handled by the J1939 branch
                        // below.
                        if (connection.obdProtocol && protocol != 10) {
                            // Each step checks isActive again, so a link that drops part-way shows
                            // a not-connected message for every step after it.
                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {
                                    FrontPage.showMessage(1, 1, null, "Requesting fault codes");

                                    // Turn off headers
                                    if (replyHandler.connection.headersOn) {
                                        // ATH0 turns response headers off on an ELM327-style
                                        // adapter, giving bare replies.
                                        replyHandler.connection.send("ATH0\r");
                                    }

                                    // Step 1: Mode 3
                                    replyHandler.connection.send("03\r");

                                    // Step 2: Mode 7
                                    replyHandler.connection.send("07\r");


                                    // Step 3: Vehicle details
                                    replyHandler.connection.send("0100\r");
                                    // 0100 asks for supported PIDs and ATI asks the adapter to
                                    // identify itself.
                                    replyHandler.connection.send("ATI\r");

                                    // Adaptive timing off
                                    if (!ConnectionState.isAdaptiveTimingFixed()) replyHandler.connection.send("ATAT0\r");

                                    // Mode 03 is asked again. If the adapter's adaptive timing may
                                    // be changed, this request goes out with it switched off, and
                                    // the ATAT value restored afterwards is built from ecuAddress.
                                    replyHandler.connection.send("03\r");

                                    // Set adaptive timing back
                                    if (!ConnectionState.isAdaptiveTimingFixed()) replyHandler.connection.send("ATAT" + replyHandler.connection.ecuAddress + "\r");

                                    // Reset retry count
                                    replyHandler.connection.retryCount = 0;

                                } catch (IOException ioe) {
                                    // An I/O failure ends only this step. The later pending,
                                    // historic, manufacturer and finish steps still run.
                                    FrontPage.showMessage(1, 3, null, "Unable to request fault codes (I/O Exception)");
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }

                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {
                                    // Turn off headers
                                    if (replyHandler.connection.headersOn) {
                                        replyHandler.connection.send("ATH0\r");
                                    }
                                    FrontPage.showMessage(1, 1, null, "Requesting pending fault codes");
                                    replyHandler.connection.send("07\r");
                                } catch (IOException ioe) {
                                    FrontPage.showMessage(1, 3, null, "Unable to request pending fault codes (I/O Exception)");
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }

                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {
                                    FrontPage.showMessage(1, 1, null, "Requesting historic/cleared fault codes");
                                    // Mode 0A requests the historic or cleared codes.
                                    replyHandler.connection.send("0A\r");
                                } catch (IOException ioe) {
                                    FrontPage.showMessage(1, 3, null, "Unable to request historic/cleared fault codes (I/O Exception)");
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }

                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {

                                    // All messages
                                    if (replyHandler.connection.protocol == 5) {
                                        // The ATAL command is sent only for protocol value 5.
                                        replyHandler.connection.send("ATAL\r");
                                    }
                                    replyHandler.connection.retryCount = 0;
                                    // Mode 7
                                    replyHandler.connection.send("07\r");
                                    // Mode 13
                                    if (!FrontPage.getBooleanPref("f150EcuWorkaround", false)) {
                                        // When the f150EcuWorkaround preference is true, this mode
                                        // 13 request and its trailing 03 are skipped, and so is
                                        // the mode 18 pair below.
                                        replyHandler.connection.send("13FF00\r");
                                        replyHandler.connection.send("03\r");
                                    }

                                } catch (IOException ioe) {
                                    // ignored
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }


                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {

                                    // Mode 18
                                    if (!FrontPage.getBooleanPref("f150EcuWorkaround", false)) {
                                        // I/O failures in this step and the one above are dropped
                                        // without a message.
                                        replyHandler.connection.send("1800FF00\r");
                                        replyHandler.connection.send("1802FF00\r");
                                    }
                                } catch (IOException ioe) {
                                    // not worried here
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }


                            // Finish the query
                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                // finish runs only when the link is still active after every
                                // request step.
                                replyHandler.finish();
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }


                        } else if (protocol == 10) {

                            if (connection.isActive()) {
                                ReplyHandler replyHandler = connection.replyHandler;
                                try {
                                    FrontPage.showMessage(1, 1, null, "Requesting J1939 SPN fault codes");

                                    replyHandler.connection.send("AT CSM0\r");
                                    // AT DM1 asks for J1939 active trouble codes.
                                    replyHandler.connection.send("AT DM1\r");
                                    // Now wait
                                    try {
                                        // Blocks the calling thread for four seconds while replies
                                        // collect; an interrupt only cuts the wait short.
                                        Thread.sleep(4000);
                                    } catch (Throwable th) {
                                        // ignore
                                    }
                                    // Send dummy to flush
                                    replyHandler.connection.send("AT\r");

                                    replyHandler.connection.retryCount = 0;

                                } catch (IOException ioe) {
                                    FrontPage.showMessage(1, 3, null, "Unable to request fault codes (I/O Exception)");
                                }
                            } else {
                                FrontPage.showMessage(1, 3, null, Translator.translate("Not connected to OBD interface!"));
                            }


                        }

                        // Each query gets its own named Timer thread. The task receives that
                        // timer, the connection and this activity, and fires once after 1000 ms.
                        Timer timer = new Timer(ErrorReporter.nextThreadName());
                        timer.schedule(new NoticeTimerTask(FaultLogView.this, connection, timer, 0), 1000);
                    }

                } else {
                    // Not connected: the overlay shows a connect prompt with no tap action, and
                    // querying is cleared, so a later request can run.
                    statusView.setMessageAndBitmap(Translator.translate("Not connected to ECU.\nConnect to ECU first"), R.drawable.bigcommsblue);
                    statusView.setRotate(false);
                    statusView.setVisibilityAsync(false);
                    FrontPage.showMessage(1, 3, this, Translator.translate("Not connected to OBD interface!\nConnect then try again"));
                    querying = false;
                }
            } else {
                // Reached only when the link is connected on a non-OBD protocol other than value
                // 10.
                FrontPage.showMessage(1, 3, this, Translator.translate("Fault codes not supported for this non-OBD protocol"));
            }

        }

    }

    @Override
    public final boolean isReady() {
        // Answers true whenever the activity is not in the foreground.
        return paused;
    }
}
