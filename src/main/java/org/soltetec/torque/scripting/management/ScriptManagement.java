/*
 * Lists scripts through a ScriptListAdapter. Tapping a script opens a dialog of options (edit,
 * view log, export, delete), and the options menu offers create and import. Import and export
 * results arrive in onActivityResult by request code, and import runs in the background behind a
 * progress dialog. Each resume starts a timer that ticks the adapter every second, and each pause
 * cancels it. The list scroll position is kept in a static field between activity instances.
 */
package org.soltetec.torque.scripting.management;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.OutputStream;
import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.BackgroundTask;
import unnamed.ActionTask;
import unnamed.AlarmMonitor;
import unnamed.AndroidUtils;
import unnamed.ScriptInstance;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.ErrorReporter;
import unnamed.ImportTask;
import unnamed.ScriptDefinition;
import unnamed.ScriptListAdapter;
import unnamed.Translator;
import unnamed.DialogUtils;
import unnamed.DialogItemClickListener2;
import unnamed.ThemeHelper;

public class ScriptManagement extends ListActivity {

    /**
     * Translated once when the class loads, unlike the labels below, which onCreate translates
     * again.
     */
    public static final String exportLabel = Translator.translate("Export script");
    public static final String importLabel = Translator.translate("Import script");

    /**
     * Replaced with translations in onCreate; onMenuItemSelected matches menu titles against these
     * same fields, so they must hold the same strings when the menu is built and when it is
     * clicked.
     */
    public static String deleteLabel = "Delete";
    public static String editLabel = "Edit";
    public static String createLabel = "Create script";
    public static String viewLogLabel = "View log";

    /**
     * Name of the script to export, read from the scripts directory when the export result
     * arrives; static, so it is shared by every instance.
     */
    public static String exportFileName = null;


    public ScriptListAdapter scriptAdapter;

    /**
     * Saved in onPause and restored in onCreate; being static, it outlives the activity instance.
     */
    public static Parcelable listState;
    public Handler handler;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 12239 is the request code that the import menu item passes to startOpenDocument.
        if (requestCode == 12239) {
            // Import a script file

            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    // Indeterminate and not cancellable; ImportTask receives it together with the
                    // picked URI.
                    ProgressDialog pd = ProgressDialog.show(this, Translator.translate("Please wait"), Translator.translate("Importing data%1", " ..."), true, false);
                    DialogUtils.runInBackground(new ImportTask(this, uri, pd, 3));
                } else {
                    FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the file"));
                }
            }

        } else if (requestCode == 73433) {
            // Handle an export
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    // Try-with-resources closes the stream whether or not the write succeeds; a
                    // null stream or an unreadable file lands in the catch.
                    try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                        // The file text is encoded with getBytes() and no charset, so the platform
                        // default charset applies.
                        os.write(DialogUtils.readFile(new File(AndroidUtils.getScriptDir(), exportFileName)).getBytes());
                        os.flush();
                        FrontPage.showMessage(1, 1, this, Translator.translate("Script exported!"));
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                        FrontPage.showMessage(1, 3, this, Translator.translate("Unable to export the script"));
                    }
                } else {
                    FrontPage.showMessage(1, 3, this, Translator.translate("Unable to export the file"));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window is set up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppState.initialize(this.getApplicationContext(), this);

        deleteLabel = Translator.translate("Delete");
        editLabel = Translator.translate("Edit");
        createLabel = Translator.translate("Create script");
        viewLogLabel = Translator.translate("View log");

        this.setTitle(Translator.translate("Manage Scripts"));

        // Only one adapter is made per activity instance.
        if (scriptAdapter == null) {
            scriptAdapter = new ScriptListAdapter(this);
        }

        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // A transparent list and cache colour hint let the window's background drawable show
        // through, also while scrolling.
        getListView().setBackgroundColor(Color.TRANSPARENT);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        setListAdapter(scriptAdapter);

        // Restore the saved list position
        if (listState != null) {
            try {
                getListView().onRestoreInstanceState(listState);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        handler = new Handler();

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Items are added by title only; onMenuItemSelected later tells them apart by title, not
        // by id.
        MenuItem miCreate = menu.add(createLabel);
        miCreate.setIcon(android.R.drawable.ic_menu_add);

        if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= Build.VERSION_CODES.JELLY_BEAN) {
            // Import is only offered on API 16 and newer
            MenuItem miImport = menu.add(importLabel);
            miImport.setIcon(android.R.drawable.ic_menu_edit);
        }

        // Returning true lets the menu be shown.
        return true;
    }


    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The clicked position indexes straight into the adapter's scripts list.
        ScriptDefinition si = (ScriptInstance) scriptAdapter.scripts.get(position);

        if (si != null) {

            final Dialog dialog = new Dialog(this);
            dialog.setTitle(Translator.translate("Options for: ") + si.title);
            ListView listView = new ListView(this);
            listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{editLabel, viewLogLabel, exportLabel, deleteLabel});
            listView.setAdapter(adapter);

            // The listener is given the option adapter, the chosen script and the dialog.
            DialogItemClickListener2 listener = new DialogItemClickListener2(this, adapter, si, dialog, 3);
            listView.setOnItemClickListener(listener);
            LinearLayout layout = new LinearLayout(this);
            Helpers.addListToLayout(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT, layout, listView);
            dialog.setContentView(layout);
            dialog.show();
        }
    }


    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {

        // Menu items are identified by comparing their titles with the label fields.
        if (importLabel.equals(item.getTitle())) {
            // Import to scripts
            DialogUtils.startOpenDocument("text/*", this, 12239);

        } else if (createLabel.equals(item.getTitle())) {
            // Create script and launch editor
            Intent intent = new Intent(this, ScriptEditor.class);
            // With no "script" extra, ScriptEditor starts from the default script and asks for a
            // name on the first save.
            intent.removeExtra("script");
            startActivity(intent);
        }

        // Returning true consumes every item, so the superclass never handles them.
        return true;
    }


    @Override
    public final void onPause() {
        super.onPause();

        // Save the list position and stop the adapter's refresh timer
        try {
            // Any exception here is logged, so pause still completes, e.g. when pulseTimer is
            // already null.
            listState = getListView().onSaveInstanceState();
            scriptAdapter.pulseTimer.cancel();
            // Cleared because a cancelled java.util.Timer can't schedule again; onResume creates a
            // new one.
            scriptAdapter.pulseTimer = null;
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AlarmMonitor.onActivityChanged(this);
        // Posts a BackgroundTask on the adapter's handler, then schedules an ActionTask first
        // after 500 ms and every 1000 ms after that, until onPause cancels the timer.
        scriptAdapter.handler.post(new BackgroundTask(13, scriptAdapter));
        scriptAdapter.pulseTimer = new Timer();
        scriptAdapter.pulseTimer.schedule(new ActionTask(11, scriptAdapter), 500L, 1000L);
    }


}
