/*
 * Runnable that does one of four jobs chosen by kind: swapping cascading-menu levels, importing
 * PIDs from a CSV file, importing a DBC file, or showing a scrollable dialog with linked text.
 * Each constructor fills the four Object fields with different types, and run() casts them back
 * the same way for its kind. The import kinds read the content at a Uri through the PIDManagement
 * screen and report through an ImportTask built around this task. They dismiss the progress dialog
 * in every case.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PIDManagement;
import android.graphics.Color;
import android.view.Gravity;
import android.util.TypedValue;

public final class MenuActionTask implements Runnable {
    public final int kind; // 0 = cascade, 1 = import, 2 = import dbc, 3 = dialog
    /**
     * By kind, target holds the CascadeEntry, ImportTask or Activity, and runnable the
     * MenuItemRef, ProgressDialog or Runnable. payload holds the MenuBuilder, Uri or message, and
     * manager the CompatHelper, PIDManagement or title.
     */
    public final Object target;
    public final Object runnable;
    public final Object payload;
    public final Object manager;

    public MenuActionTask(Activity activity, Runnable r, String message, String title) {
        this.kind = 3;
        this.target = activity;
        this.runnable = r;
        this.payload = message;
        this.manager = title;
    }

    public MenuActionTask(PIDManagement pidManagement, ProgressDialog dialog, Uri uri, int i) {
        kind = i;
        // kind 2 gets an ImportTask built with 2; any other value gets one built with 1.
        switch (i) {
            case 2:
                this.manager = pidManagement;
                this.runnable = dialog;
                this.payload = uri;
                this.target = new ImportTask(this, 2);
                break;
            default:
                this.manager = pidManagement;
                this.runnable = dialog;
                this.payload = uri;
                this.target = new ImportTask(this, 1);
        }
    }

    public MenuActionTask(CompatHelper compatHelper, CascadeEntry entry, MenuItemRef menuItemRef, MenuBuilder menuBuilder) {
        this.kind = 0;
        this.manager = compatHelper;
        this.target = entry;
        this.runnable = menuItemRef;
        this.payload = menuBuilder;
    }

    @Override
    public final void run() {
        Object runnableRef = this.runnable;
        Object managerRef = this.manager;
        Object payloadRef = this.payload;
        Object targetRef = this.target;

        switch (this.kind) {
            case 0:
                CascadeEntry entry = (CascadeEntry) targetRef;
                // A null entry means no level has to close first; the item's submenu can still
                // open below.
                if (entry != null) {
                    // compatHelper.value is cast to the CascadingMenuPopup. Its animateTransition
                    // is true only during this closeMenu, so the popups removed by onCloseMenu go
                    // without exit animation.
                    CompatHelper compatHelper = (CompatHelper) managerRef;
                    ((CascadingMenuPopup) compatHelper.value).animateTransition = true;
                    entry.menu.closeMenu(false);
                    ((CascadingMenuPopup) compatHelper.value).animateTransition = false;
                }
                MenuItemRef menuItemRef = (MenuItemRef) runnableRef;
                // Only an enabled item that owns a submenu is performed, with flag 4; otherwise
                // the level just closes.
                if (menuItemRef.isEnabled() && menuItemRef.hasSubMenu()) {
                    MenuBuilder menuBuilder = (MenuBuilder) payloadRef;
                    menuBuilder.performItemAction(menuItemRef, null, 4);
                }
                break;
            case 1:
                ImportTask importTask = (ImportTask) targetRef;
                // Import PIDs from a CSV file
                PIDManagement pidManagement = (PIDManagement) managerRef;
                Uri uri = (Uri) payloadRef;
                try (InputStream inputStream = pidManagement.getContentResolver().openInputStream(uri);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)))) {
                    // A false result from importPids shows a format error message; exceptions
                    // while parsing go to the catch instead.
                    if (!pidManagement.importPids(PIDManagement.parseCsv(reader), importTask)) {
                        FrontPage.showMessage(1, 3, null, Translator.translate("Unable to import file - check format"));
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                // Reached after success, a format error or a logged exception alike, so the
                // progress dialog is dismissed in each case.
                DialogUtils.dismissDialog((ProgressDialog) runnableRef);
                break;
            case 2:
                ImportTask importTask2 = (ImportTask) targetRef;
                // Import a DBC file
                PIDManagement pidManagement2 = (PIDManagement) managerRef;
                Uri uri2 = (Uri) payloadRef;
                try (InputStream inputStream = pidManagement2.getContentResolver().openInputStream(uri2)) {
                    // The copy goes to a new file in the DBC directory, named with the current
                    // time in milliseconds plus .dbc.
                    File file = new File(AndroidUtils.getDbcDir(), System.currentTimeMillis() + ".dbc");
                    // The inner try closes the output stream before loadDbcFile reads the file, so
                    // the whole copy is written first.
                    try (OutputStream fileOutputStream = new FileOutputStream(file)) {
                        DialogUtils.copyStream(inputStream, fileOutputStream);
                    }
                    List<CANPID> list = DbcParser.loadDbcFile(file, importTask2);
                    // A null list means the file could not be loaded: progress text reports it,
                    // and no PIDs are updated.
                    if (list != null) {
                        importTask2.publishProgress(Translator.translate("Adding DBC PIDs"), false);
                        for (CANPID canpid : list) {
                            DbcParser.updateCanPid(canpid);
                        }
                    } else {
                        importTask2.publishProgress(Translator.translate("Could not load DBC PIDs"), false);
                    }
                    CustomPidListAdapter pidListAdapter = pidManagement2.mAdapter;
                    // The list refresh is posted to the adapter's handler rather than run here,
                    // and happens whether or not loading succeeded.
                    pidListAdapter.handler.post(new ListRefresher(pidListAdapter, 0));
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                DialogUtils.dismissDialog((ProgressDialog) runnableRef);
                break;
            default:
                Activity activity = (Activity) targetRef;
                try {
                    // Nothing is shown for a null or finishing activity. The finishing check is
                    // repeated just before show() in case the activity began finishing while the
                    // dialog was built.
                    if (activity != null && !activity.isFinishing()) {
                        AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.setButton("OK", new DialogClickHandler(dialog, 12));
                        dialog.setOnDismissListener(new DismissListener(2, this));
                        dialog.setOnCancelListener(new DialogCancelHandler(4, this));
                        float screenScale = activity.getResources().getDisplayMetrics().density;
                        ScrollView scrollView = new ScrollView(activity);
                        TextView textView = new TextView(activity);
                        SpannableString spannableString = new SpannableString((String) payloadRef);
                        // Mask 15 is Linkify.ALL, so web addresses, emails, phone numbers and map
                        // addresses become links, made clickable by LinkMovementMethod.
                        Linkify.addLinks(spannableString, 15);
                        textView.setText(spannableString);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        // 14 dp and 10 dp are converted to pixels by density and truncated: at
                        // density 2.0 that is 28 px sideways and 20 px vertically. The title
                        // reuses them with no bottom padding.
                        int horizPad = (int) (14 * screenScale);
                        int vertPad = (int) (10 * screenScale);
                        scrollView.setPadding(horizPad, vertPad, horizPad, vertPad);
                        scrollView.addView(textView);
                        TextView titleText = new TextView(activity);
                        titleText.setText((String) managerRef);
                        titleText.setBackground(null);
                        titleText.setTextColor(Color.WHITE);
                        titleText.setPadding(horizPad, vertPad, horizPad, 0);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        dialog.setCustomTitle(titleText);
                        dialog.setView(scrollView);
                        // The dialog is centred on screen.
                        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                        if (!activity.isFinishing())
                            dialog.show();
                    }
                } catch (Throwable throwable) {
                    // Any failure while building or showing the dialog is logged and not rethrown.
                    ErrorReporter.logThrowable(throwable);
                }
        }
    }
}
