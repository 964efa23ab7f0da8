/*
 * Runnable that does one job chosen by kind: values 0 to 12 each have their own branch, and any
 * other value updates the Bluetooth device lists. Most instances are posted to a Handler or run on
 * a Thread by other classes. The three Object fields carry each job's inputs and are cast per
 * kind, so a task must be built with the types its kind expects. Some kinds chain: kind 6 sends
 * commands and posts a kind 5 task with itself as source, and kind 9 hands a Callable's result to
 * a TaskRunnable on another handler. Many branches catch failures and pass them to ErrorReporter.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torque.profiles.ProfileActivity;
import android.util.TypedValue;

public final class DialogTask implements Runnable
{
    /**
     * Selects the branch of run and so decides how source, data and extra are cast.
     */
    public final int kind;

    @Override
    public final void run()
    {
        switch (kind)
        {
        // Kind 7: source is a MapTrack and extra an AtomicBoolean. With no recorded trips, a
        // message is shown and DialogRunnable kind 0 is posted. Otherwise DialogRunnable kind 1 is
        // posted, unless the flag is already set.
        case 7: // '\007'
            int i = 0;
            try
            {
                // If loading the trips fails, the error is logged and the task ends without
                // showing any message.
                i = TripRecorder.loadTrips().size();
            }
            catch (Throwable throwable)
            {
                ErrorReporter.logThrowable(throwable);
                return;
            }
            MapTrack track = (MapTrack)source;
            try
            {
                if (i == 0)
                {
                    FrontPage.showMessage(1, 1, null, Translator.translate("No trips recorded - Enable in the logging settings"));
                    track.handler.post(new DialogRunnable(this, 0));
                    return;
                }
                if (((AtomicBoolean)extra).get())
                {
                    return;
                } else
                {
                    track.handler.post(new DialogRunnable(this, 1));
                    return;
                }
            }
            catch (Throwable throwable1)
            {
                ErrorReporter.logThrowable(throwable1);
            }
            return;

        // Kind 3: source is a FrontPage, data a MIME type and extra the received Intent. Any type
        // other than text/csv, including null, does nothing.
        case 3: // '\003'
            FrontPage fp1 = (FrontPage)source;
            if ("text/csv".equals(((String) (data))))
            {
                try
                {
                    Uri uri = (Uri)((Intent)extra).getParcelableExtra("android.intent.extra.STREAM");
                    // The whole shared file is buffered in memory and decoded with the platform
                    // default charset. The text is then handed to PIDManagement as the csvFile
                    // extra of a loadCsv intent.
                    InputStream sourcestream = fp1.getContentResolver().openInputStream(uri);
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    try
                    {
                        DialogUtils.copyStream(sourcestream, bytearrayoutputstream);
                    }
                    finally
                    {
                        // Closing in finally releases the content stream even when the copy
                        // throws; that exception is then logged by the outer catch.
                        sourcestream.close();
                    }
                    String s = bytearrayoutputstream.toString();
                    Intent intent = new Intent(fp1, PIDManagement.class);
                    intent.setAction("loadCsv");
                    intent.putExtra("csvFile", s);
                    fp1.startActivity(intent);
                    return;
                }
                catch (Throwable throwable2)
                {
                    ErrorReporter.logThrowable(throwable2);
                }
                return;
            } else
            {
                return;
            }

        // Kind 2: data is the Throwable, while extra and source feed buildDebugInfo. The report is
        // the debug info, a blank line, then the stack trace, and it is sent to
        // debugException.php.
        case 2: // '\002'
            StringBuffer stringbuffer = new StringBuffer();
            try
            {
                String s1 = CrashReporter.stackTraceOf((Throwable)data);
                stringbuffer.append(CrashReporter.buildDebugInfo(s1, (String)extra, (String[])source)).append("\n\n").append(s1);
                CrashReporter.reportState(stringbuffer.toString(), "debugException.php");
                try
                {
                    // Restoring the earlier default handler has its own guard, so a failure there
                    // does not skip the shutdown.
                    Thread.setDefaultUncaughtExceptionHandler(CrashReporter.previousHandler);
                }
                catch (Throwable throwable3)
                {
                    ErrorReporter.logThrowable(throwable3);
                }
                FrontPage.shutdown(null);
            }
            catch (Throwable throwable4)
            {
                ErrorReporter.logThrowable(throwable4);
            }
            // The wait and the second shutdown run whether or not the report succeeded, so
            // shutdown is requested again four seconds later. An interrupt only ends the wait
            // early.
            try
            {
                Thread.sleep(4000L);
            }
            catch (InterruptedException interruptedexception) { }
            try
            {
                FrontPage.shutdown(null);
            }
            catch (Throwable throwable5)
            {
                ErrorReporter.logThrowable(throwable5);
            }
            return;

        // Kind 4: data is the Activity, extra the message and source the title, matching the field
        // order of the Serializable constructor. Mask 15 is Linkify.ALL, so web addresses, email
        // addresses, phone numbers and map addresses in the message all become links.
        case 4: // '\004'
            Activity activity1 = (Activity)data;
            try
            {
                AlertDialog alertdialog1 = (new android.app.AlertDialog.Builder(activity1)).create();
                alertdialog1.setButton("OK", new DialogClickHandler(alertdialog1, 7));
                ScrollView scrollview1 = new ScrollView(activity1);
                TextView textview1 = new TextView(activity1);
                SpannableString spannablestring1 = new SpannableString((String) (extra));
                Linkify.addLinks(spannablestring1, 15);
                textview1.setText(spannablestring1);
                textview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                // LinkMovementMethod is what makes the linkified spans respond to taps.
                textview1.setMovementMethod(LinkMovementMethod.getInstance());
                // setPadding takes raw pixels, unlike the text size above, which is given in dip.
                scrollview1.setPadding(14, 2, 10, 12);
                scrollview1.addView(textview1);
                alertdialog1.setTitle(((String) (source)));
                alertdialog1.setView(scrollview1);
                alertdialog1.show();
                return;
            }
            catch (Throwable throwable6)
            {
                ErrorReporter.logThrowable(throwable6);
            }
            return;

        // Kind 11: the same scrollable link dialog, but here source is the Torque activity, data
        // the message and extra the title. The dialog itself is created on the static
        // Torque.instance, while its views use source.
        case 11: // '\013'
            Torque torque1 = (Torque)source;
            try
            {
                AlertDialog alertdialog4 = (new android.app.AlertDialog.Builder(Torque.instance)).create();
                alertdialog4.setButton(Translator.translate("OK"), new DialogClickHandler(alertdialog4, 14));
                ScrollView scrollview5 = new ScrollView(torque1);
                TextView textview5 = new TextView(torque1);
                SpannableString spannablestring5 = new SpannableString((String)data);
                Linkify.addLinks(spannablestring5, 15);
                textview5.setText(spannablestring5);
                textview5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                textview5.setMovementMethod(LinkMovementMethod.getInstance());
                scrollview5.setPadding(14, 2, 10, 12);
                scrollview5.addView(textview5);
                alertdialog4.setTitle(((String) (extra)));
                alertdialog4.setView(scrollview5);
                alertdialog4.show();
                return;
            }
            catch (Throwable throwable11)
            {
                ErrorReporter.logThrowable(throwable11);
            }
            return;

        // Kind 8: the link dialog for a ProfileActivity in data, with the message in extra and the
        // title in source.
        case 8: // '\b'
            ProfileActivity profileactivity = (ProfileActivity)data;
            try
            {
                AlertDialog alertdialog3 = (new android.app.AlertDialog.Builder(profileactivity)).create();
                alertdialog3.setButton("OK", new DialogClickHandler(alertdialog3, 11));
                ScrollView scrollview4 = new ScrollView(profileactivity);
                TextView textview4 = new TextView(profileactivity);
                SpannableString spannablestring4 = new SpannableString((String)extra);
                Linkify.addLinks(spannablestring4, 15);
                textview4.setText(spannablestring4);
                textview4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                textview4.setMovementMethod(LinkMovementMethod.getInstance());
                scrollview4.setPadding(14, 2, 10, 12);
                scrollview4.addView(textview4);
                alertdialog3.setTitle(((String) (source)));
                alertdialog3.setView(scrollview4);
                alertdialog3.show();
                return;
            }
            catch (Throwable throwable10)
            {
                ErrorReporter.logThrowable(throwable10);
            }
            return;

        // Kind 0: source is the AlertController whose list sets the visibility of the indicator
        // views in data and extra.
        case 0: // '\0'
            AlertController.updateScrollArrows(((AlertController)source).listView, (View)data, (View)extra);
            return;

        // Kind 1: the view action runs only if the item was still in the pending list, which it
        // leaves here, so running the same task twice acts only once.
        case 1: // '\001'
            ArrayList arraylist = (ArrayList)data;
            ListItem listitem = (ListItem)extra;
            if (arraylist.contains(listitem))
            {
                arraylist.remove(listitem);
                listitem.viewAction.apply(listitem.holder.view);
            }
            return;

        // Kind 5, posted by kind 6: data is the command and extra its response lines, or null. The
        // text replaces, rather than appends to, the TextView reached through the kind 6 task in
        // source and its CommandClickListener, so only the latest command's result stays visible.
        // For command B with one response R, the text is "Response(s) for command:B", then R, then
        // a blank line.
        case 5: // '\005'
            StringBuffer stringbuffer1 = new StringBuffer();
            String s2 = (String)data;
            stringbuffer1.append((new StringBuilder()).append("Response(s) for command:").append(s2).append("\n").toString());
            String as[] = (String[])extra;
            if (as != null)
            {
                int j = as.length;
                for (int k = 0; k < j; k++)
                {
                    String s3 = as[k];
                    stringbuffer1.append(s3);
                    stringbuffer1.append("\n");
                }

                stringbuffer1.append("\n");
                TextView textview = (TextView)((CommandClickListener)((DialogTask)source).source).extra;
                textview.setText(stringbuffer1.toString());
            } else
            {
                // A null response array is reported as a failure to send the command.
                stringbuffer1.append((new StringBuilder()).append("Unknown error sending command: ").append(s2).append("\n").toString());
                ((TextView)((CommandClickListener)((DialogTask)source).source).extra).setText(stringbuffer1.toString());
            }
            return;

        // Kind 6: source is a CommandClickListener and extra the ConnectionState. data is split on
        // ';' and newlines, and empty pieces are skipped, so "A;;B\n" sends A and then B. Each
        // send runs on this thread in order, and each result is posted to the Torque handler as
        // its own kind 5 task.
        case 6: // '\006'
            for (StringTokenizer stringtokenizer = new StringTokenizer((String)data, ";\n", false); stringtokenizer.hasMoreElements();)
            {
                String s5 = stringtokenizer.nextToken();
                String as1[] = ((ConnectionState)extra).sendCommand(null, s5);
                Torque torque = ((DashboardScreen)((CommandClickListener)source).owner).torque;
                // Passing this as source lets kind 5 reach the CommandClickListener and its output
                // TextView.
                DialogTask dialogtask = new DialogTask((Object)this, (Object)s5, (Object)as1, 5);
                torque.handler.post(dialogtask);
            }

            return;

        // Kind 9: data is a Callable, extra the ResultConsumer and source the Handler. An
        // Exception from call leaves the result null, and the consumer still receives it through
        // TaskRunnable kind 20 on that handler. An Error is not caught.
        case 9: // '\t'
            Object obj = null;
            java.util.concurrent.Callable callabletask;
            try
            {
                callabletask = (java.util.concurrent.Callable)data;
                obj = callabletask.call();
            }
            catch (Exception exception1) { }
            TaskRunnable taskrunnable = new TaskRunnable((ResultConsumer)extra, obj, 20, false);
            ((Handler)source).post(taskrunnable);
            return;

        // Kind 12: source is a TaskRunnable whose target must be a SoundPickerPreference. If that
        // cast fails, the error is logged and nothing changes.
        case 12: // '\f'
            TaskRunnable taskrunnable1 = (TaskRunnable)source;
            SoundPickerPreference soundpickerpreference;
            try
            {
                soundpickerpreference = (SoundPickerPreference)taskrunnable1.target;
            }
            catch (Throwable throwable12)
            {
                ErrorReporter.logThrowable(throwable12);
                return;
            }
            SoundPickerPreference soundpickerpreference1 = (SoundPickerPreference)taskrunnable1.target;
            try
            {
                // Labels come from data and stored values from extra, and the two arrays pair by
                // index. The saved alarmSoundSelect value, or alarm.wav when none is saved, is
                // then selected again against the new lists.
                soundpickerpreference.settings.alarmSoundPref.setEntries((String[])data);
                soundpickerpreference1.settings.alarmSoundPref.setEntryValues((String[])extra);
                TorqueSettings torquesettings = soundpickerpreference1.settings;
                torquesettings.alarmSoundPref.setValue(torquesettings.getStringPref("alarmSoundSelect", "alarm.wav"));
                return;
            }
            catch (Throwable throwable13)
            {
                ErrorReporter.logThrowable(throwable13);
            }
            return;

        // Kind 10: source is the Torque activity, data the target File and extra the Bitmap to
        // save. PNG is lossless, so the quality value 100 has no effect.
        case 10: // '\n'
            Torque torque2 = (Torque)source;
            File file = (File)data;
            try
            {
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                try
                {
                    ((Bitmap)extra).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileoutputstream);
                    fileoutputstream.flush();
                }
                finally
                {
                    // The stream is closed even when compress or flush throws.
                    fileoutputstream.close();
                }
            }
            catch (IOException ioexception)
            {
                ErrorReporter.logThrowable(ioexception);
                // Only IOException is caught here. The user is told the image could not be
                // written, and nothing is shared.
                Toast.makeText(torque2, Translator.translate("Unable to grab image for sharing. Please make sure your SD/Memory expansion card is ok"), Toast.LENGTH_LONG).show();
                return;
            }
            // Sharing is attempted only when writing the image succeeded.
            DialogUtils.shareFile(torque2, file, 1);
            return;

        // Any other kind, such as 13 or a negative value: source is TorqueSettings. Both Bluetooth
        // device preferences get the same labels from data and the same values from extra, each
        // updated while holding its own monitor.
        default:
            try
            {
                // Holding the preference's monitor keeps setEntries and setEntryValues from
                // interleaving with other code that synchronizes on the same object.
                synchronized (((TorqueSettings)source).bluetoothDevicePref)
                {
                    ((TorqueSettings)source).bluetoothDevicePref.setEntries((String[])data);
                    ((TorqueSettings)source).bluetoothDevicePref.setEntryValues((String[])extra);
                }
                ColoredListPreference mirroredpref = ((TorqueSettings)source).gpsBluetoothPref;
                synchronized (mirroredpref)
                {
                    ((TorqueSettings)source).gpsBluetoothPref.setEntries((String[])data);
                    ((TorqueSettings)source).gpsBluetoothPref.setEntryValues((String[])extra);
                }
            }
            catch (Throwable throwable14)
            {
                ErrorReporter.logThrowable(throwable14);
            }
            return;
        }
    }

    /**
     * The arguments map in order to source, data and extra.
     */
    public DialogTask(Object obj, Object obj1, Object obj2, int i)
    {
        super();
        kind = i;
        source = obj;
        data = obj1;
        extra = obj2;
    }

    /**
     * Unlike the other constructor, the first argument becomes data, the String becomes extra and
     * the Serializable becomes source. Kinds 4 and 8 rely on this order.
     */
    public DialogTask(Object obj, String s, Serializable serializable, int i)
    {
        super();
        kind = i;
        data = obj;
        extra = s;
        source = serializable;
    }

    /**
     * The meaning and type of these three fields depend on kind; each case in run casts them
     * differently.
     */
    public final Object source;
    public final Object data;
    public final Object extra;
}
