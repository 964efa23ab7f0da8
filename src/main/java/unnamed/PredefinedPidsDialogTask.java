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

/**
 * On run, mode 0 shows the caution notice and any other mode shows the vehicle table picker.
 */
public final class PredefinedPidsDialogTask implements Runnable {
    public final PIDManagement management;
    public final int mode;

    public PredefinedPidsDialogTask(PIDManagement paramPIDManagement, int mode) {
        this.mode = mode;
        this.management = paramPIDManagement;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    PIDManagement paramPIDManagement = this.management;
                    AlertDialog localAlertDialog = new AlertDialog.Builder(paramPIDManagement).create();
                    localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Translator.translate("OK"), new DialogClickListener(this, localAlertDialog, 6));
                    localAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Translator.translate("Cancel"), new DialogClickHandler(localAlertDialog, 9));
                    ScrollView localScrollView = new ScrollView(paramPIDManagement);
                    TextView localTextView = new TextView(paramPIDManagement);
                    SpannableString localSpannableString = new SpannableString(Translator.translate("Caution: Only use this function if you know what you are doing.\n\nAdding the wrong PIDs for your ECU could cause unintented operation of devices in your vehicle.\n\nIn short, if you do not know what this function is for, then you should not use it and should press 'Cancel' or the 'Back' button now.\n\nBy continuing you accept that you will not hold the author responsible for any damage(s) arising from the use of this function.\n\nClick 'OK' to continue or 'Cancel' to abort"));
                    // 15 is Linkify.ALL, so web, email, phone and map text become links. The
                    // movement method below makes them clickable.
                    Linkify.addLinks(localSpannableString, 15);
                    localTextView.setText(localSpannableString);
                    // The size is in dip, so 16 scales with density. The padding below is in raw
                    // pixels.
                    localTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                    localTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    localScrollView.setPadding(14, 2, 10, 12);
                    localScrollView.addView(localTextView);
                    localAlertDialog.setTitle(Translator.translate("About Predefined PIDs"));
                    localAlertDialog.setView(localScrollView);
                    localAlertDialog.show();
                } catch (Throwable localThrowable) {
                    // Any failure while building or showing the notice is dropped, and no dialog
                    // appears.
                    localThrowable.getMessage();
                }
                return;
            default:
                PIDManagement localPIDManagement = this.management;
                Dialog localDialog = new Dialog(localPIDManagement);
                localDialog.setTitle(Translator.translate("Select vehicle manufacturer/model"));
                ListView localListView = new ListView(localPIDManagement);
                localListView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                localListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                Vector localVector = new Vector();
                try {
                    Hashtable localHashtable = PidTableStore.tables;
                    // Holding the table lock reads the keys as one consistent set. On failure the
                    // error is logged and the list keeps whatever was gathered.
                    synchronized (localHashtable) {
                        Enumeration localEnumeration = localHashtable.keys();
                        while (localEnumeration.hasMoreElements()) {
                            Object localObject2 = localEnumeration.nextElement();
                            localVector.add((String) localObject2);
                        }
                    }
                } catch (Throwable ex) {
                    ErrorReporter.logThrowable(ex);
                }
                // create the folder with a sample CSV file on first use
                if (!PIDManagement.extendedPidsDir.exists()) {
                    // This only happens while the path is missing. An existing folder is never
                    // touched, and a failed write is not retried once the folder exists.
                    PIDManagement.extendedPidsDir.mkdirs();
                    try {
                        FileOutputStream localFileOutputStream = new FileOutputStream(new File(PIDManagement.extendedPidsDir, "Other.csv"));
                        try {
                            // A header row, then one sample row. getBytes uses the platform default
                            // charset, which decides how the degree sign is stored.
                            localFileOutputStream.write("\"Name\", \"ShortName\", \"ModeAndPID\", \"Equation\", \"Min Value\", \"Max Value\", \"Units\", \"Header\", \"startDiagnostic\", \"stopDiagnostic\",\"scale\",\"minimumRefreshDelayMillis\"\n\"Transmission Temperature(Method 3)\", \"Trans\", \"0105\", \"A-40\", 0, 200, \"°C\", \"TCM\", \"\", \"\",1,2000\n".getBytes());
                            localFileOutputStream.flush();
                        } finally {
                            localFileOutputStream.close();
                        }
                    } catch (Throwable localThrowable2) {
                        ErrorReporter.logThrowable(localThrowable2);
                    }
                }
                localVector.add("Orion BMS");
                localVector.add("Prius PHV");
                localVector.add("Prius Gen 2 (2004-2009)");
                localVector.add("Prius Gen 3 (2010+)");
                localVector.add("Emerald M3D ECU");
                // Adds the first three vehicles entries to the table keys and fixed names.
                for (int i = 0; ; i++) {
                    if (i >= 3) {
                        // Natural String order is case-sensitive, and a name found both as a table
                        // key and in the fixed list appears twice.
                        Collections.sort(localVector);
                        String[] arrayOfString = (String[]) localVector.toArray(new String[0]);
                        final ArrayAdapter localArrayAdapter = new ArrayAdapter(localPIDManagement, android.R.layout.simple_list_item_1, arrayOfString);
                        localListView.setAdapter(localArrayAdapter);
                        localListView.setOnItemClickListener(new DialogItemClickListener(localPIDManagement, localArrayAdapter, localDialog, 4));
                        LinearLayout localLinearLayout = new LinearLayout(localPIDManagement);
                        Helpers.addListToLayout(-1, -1, localLinearLayout, localListView);
                        localDialog.setContentView(localLinearLayout);
                        localDialog.show();
                        return;
                    }
                    localVector.add(PidTableStore.vehicles[i]);
                }
        }
    }
}
