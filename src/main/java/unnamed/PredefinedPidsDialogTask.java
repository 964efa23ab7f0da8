/*
 * Builds one of two dialogs for predefined PIDs, chosen by mode. Mode 0 shows a scrollable caution
 * text with OK and Cancel buttons handled by DialogClickListener and DialogClickHandler. Any other
 * mode lists vehicle names gathered from the keys of PidTableStore.tables, five fixed names and
 * the first three entries of PidTableStore.vehicles, sorted and shown in a single-choice list
 * whose clicks go to DialogItemClickListener. Before listing, it creates the extended PIDs folder
 * with a sample Other.csv when the folder does not exist.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.soltetec.torque.pid.PIDManagement;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.util.TypedValue;

public final class PredefinedPidsDialogTask implements Runnable {
    public final PIDManagement management;
    public final int mode;

    public PredefinedPidsDialogTask(PIDManagement management, int mode) {
        this.mode = mode;
        this.management = management;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    PIDManagement management = this.management;
                    AlertDialog dialog = new AlertDialog.Builder(management).create();
                    // Modes 6 and 9 select each listener's behaviour; the OK listener also
                    // receives this task, not just the dialog.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, Translator.translate("OK"), new DialogClickListener(this, dialog, 6));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Translator.translate("Cancel"), new DialogClickHandler(dialog, 9));
                    ScrollView scrollView = new ScrollView(management);
                    TextView textView = new TextView(management);
                    SpannableString text = new SpannableString(Translator.translate("Caution: Only use this function if you know what you are doing.\n\nAdding the wrong PIDs for your ECU could cause unintented operation of devices in your vehicle.\n\nIn short, if you do not know what this function is for, then you should not use it and should press 'Cancel' or the 'Back' button now.\n\nBy continuing you accept that you will not hold the author responsible for any damage(s) arising from the use of this function.\n\nClick 'OK' to continue or 'Cancel' to abort"));
                    // Mask 15 is Linkify.ALL, so web addresses, email addresses, phone numbers and
                    // map addresses become links; the movement method set below makes them
                    // clickable.
                    Linkify.addLinks(text, 15);
                    textView.setText(text);
                    // The size is in dip, so 16 scales with density. The padding below is in raw
                    // pixels.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    scrollView.setPadding(14, 2, 10, 12);
                    scrollView.addView(textView);
                    dialog.setTitle(Translator.translate("About Predefined PIDs"));
                    dialog.setView(scrollView);
                    dialog.show();
                } catch (Throwable e) {
                    // Any failure while building or showing the warning ends the task with nothing
                    // shown; the message is read and dropped.
                    e.getMessage();
                }
                return;
            default:
                PIDManagement management = this.management;
                Dialog dialog = new Dialog(management);
                dialog.setTitle(Translator.translate("Select vehicle manufacturer/model"));
                ListView listView = new ListView(management);
                listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                Vector names = new Vector();
                try {
                    Hashtable tables = PidTableStore.tables;
                    // Keys are copied while holding the table's lock so a concurrent change cannot
                    // break the enumeration; on failure the error is logged and the list goes on
                    // with whatever names were copied.
                    synchronized (tables) {
                        Enumeration tableKeys = tables.keys();
                        while (tableKeys.hasMoreElements()) {
                            Object key = tableKeys.nextElement();
                            names.add((String) key);
                        }
                    }
                } catch (Throwable ex) {
                    ErrorReporter.logThrowable(ex);
                }
                // create the folder with a sample CSV file on first use
                if (!PIDManagement.extendedPidsDir.exists()) {
                    PIDManagement.extendedPidsDir.mkdirs();
                    try {
                        // If mkdirs failed, opening the stream throws and the error is only
                        // logged, and the list is still shown.
                        FileOutputStream out = new FileOutputStream(new File(PIDManagement.extendedPidsDir, "Other.csv"));
                        try {
                            // One header row of twelve quoted column names and one sample row;
                            // getBytes uses the platform default charset, which decides how the
                            // degree sign is encoded.
                            out.write("\"Name\", \"ShortName\", \"ModeAndPID\", \"Equation\", \"Min Value\", \"Max Value\", \"Units\", \"Header\", \"startDiagnostic\", \"stopDiagnostic\",\"scale\",\"minimumRefreshDelayMillis\"\n\"Transmission Temperature(Method 3)\", \"Trans\", \"0105\", \"A-40\", 0, 200, \"°C\", \"TCM\", \"\", \"\",1,2000\n".getBytes());
                            out.flush();
                        } finally {
                            out.close();
                        }
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                }
                // Fixed names are added without a duplicate check, so a table key with the same
                // text appears twice.
                names.add("Orion BMS");
                names.add("Prius PHV");
                names.add("Prius Gen 2 (2004-2009)");
                names.add("Prius Gen 3 (2010+)");
                names.add("Emerald M3D ECU");
                // The loop appends vehicles[0] to vehicles[2]; once i reaches 3 it builds and
                // shows the dialog and returns, so vehicles must hold at least three entries.
                for (int i = 0; ; i++) {
                    if (i >= 3) {
                        // Sorted by String natural order, which is case-sensitive, so uppercase
                        // initials sort before lowercase ones.
                        Collections.sort(names);
                        String[] arrayOfString = (String[]) names.toArray(new String[0]);
                        final ArrayAdapter adapter = new ArrayAdapter(management, android.R.layout.simple_list_item_1, arrayOfString);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new DialogItemClickListener(management, adapter, dialog, 4));
                        LinearLayout layout = new LinearLayout(management);
                        Helpers.addListToLayout(-1, -1, layout, listView);
                        dialog.setContentView(layout);
                        dialog.show();
                        return;
                    }
                    names.add(PidTableStore.vehicles[i]);
                }
        }
    }
}
