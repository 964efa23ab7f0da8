/*
 * Runs one of several deferred UI, lifecycle and storage actions, chosen by the kind code given at
 * construction and applied to the single target object. Each branch casts the target to the type
 * it expects, so the kind and target must be paired correctly when the runnable is created. Some
 * branches wrap their work and pass any Throwable to ErrorReporter, and others let exceptions
 * propagate to whatever thread runs them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torque.remote.TorqueService;
import org.soltetec.torque.scripting.management.ScriptEditor;
import org.soltetec.torque.speech.SpeechProvider;
import org.soltetec.torque.speech.SpeechProxy;
import org.soltetec.torque.speech.SpeechUtils;

import wei.mark.standout.StandOutWindow;
import android.content.pm.ActivityInfo;

public final class ActionRunnable implements Runnable {
   /**
    * Selects the switch branch in run; values 0 to 13 have their own cases, and any other value
    * takes the default branch.
    */
   public final int kind;
   /**
    * Object the chosen action works on, cast per branch to the type that kind expects.
    */
   public final Object target;

   public ActionRunnable(int kind, Object obj) {
      this.kind = kind;
      this.target = obj;
   }

   @Override
   public final void run() {
      Object subject = this.target;
      switch (this.kind) {
         case 0: {
            // Kind 0 is the pause runnable that LifecycleCallbacks posts 700 ms after the resumed
            // count reaches zero.
            AppLifecycleOwner owner = (AppLifecycleOwner) subject;
            int resumedCount = owner.resumedCount;
            LifecycleRegistry registry = owner.lifecycleRegistry;
            // If an activity resumed during the delay, resumedCount is above zero and nothing is
            // sent, so a quick pause/resume pair produces no events.
            if (resumedCount == 0) {
               owner.needsResume = true;
               registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
            }

            // ON_STOP is only sent after ON_PAUSE has been sent, and needsStart lets the next
            // first start send ON_START again.
            if (owner.startedCount == 0 && owner.needsResume) {
               registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
               owner.needsStart = true;
            }
            break;
         }
         case 1: {
            AlertDialog dialog = new AlertDialog.Builder((ProfileActivity) subject).create();
            dialog.setTitle(Translator.translate("Save changes?"));
            dialog.setMessage(
                  Translator.translate("There are unsaved changes, would you like to save the changes?"));
            // Yes and No share one listener type, told apart by the kinds 0 and 1.
            dialog.setButton(Translator.translate("Yes"), new ExitConfirmListener(this, dialog, 0));
            dialog.setButton3(Translator.translate("No"), new ExitConfirmListener(this, dialog, 1));
            dialog.show();
            break;
         }
         case 2:
            try {
               // The subject is a click listener whose target holds the profile to save.
               VehicleProfile vehicle = (VehicleProfile) ((DialogItemClickListener) subject).target;
               vehicle.save();
            } catch (Throwable e) {
               ErrorReporter.logThrowable(e);
            }
            break;
         case 3:
            ((FontLoader) subject).getClass();
            break;
         case 4: {
            AlertDialog dialog = new AlertDialog.Builder(
                  new ContextThemeWrapper((ScriptEditor) subject, android.R.style.Theme_DeviceDefault_Dialog)
            ).create();
            dialog.setTitle(Translator.translate("Save changes?"));
            dialog.setMessage(
                  Translator.translate("There are unsaved changes, would you like to save the changes?"));
            // Same prompt as kind 1, but wrapped in the device default dialog theme and using the
            // editor's own listener type.
            dialog.setButton(Translator.translate("Yes"), new EditorSaveListener(this, dialog, 0));
            dialog.setButton3(Translator.translate("No"), new EditorSaveListener(this, dialog, 1));
            dialog.show();
            break;
         }
         case 5: {
            UpdateTask update = (UpdateTask) subject;
            ScriptListAdapter adapter = (ScriptListAdapter) update.owner;
            ScriptViewHolder holder = (ScriptViewHolder) update.extra;
            // Rebinds the view held in the task's callback field to the given holder.
            adapter.bindView((View) update.callback, holder);
            break;
         }
         case 6: {
            SpeechProxy proxy = (SpeechProxy) subject;

            try {
               SpeechProxy.icyWarning = Translator.translate("Caution, icy  conditions");
               Translator.translate("Caution, low fuel");
               // Looks up the text-to-speech class first, so a missing class throws here and
               // leaves speech disabled instead of failing later.
               Class.forName("android.speech.tts.TextToSpeech");
               proxy.provider = (SpeechProvider) SpeechUtils.class.getConstructor().newInstance();
               proxy.enabled = true;
            } catch (Throwable e) {
               ErrorReporter.logThrowable(e);
               proxy.enabled = false;
            }
            break;
         }
         case 7: {
            ((ImportTask) subject).getClass();
            SQLiteDatabase database = ImportTask.openDatabase();
            if (database != null && database.isOpen()) {
               // The index on expires supports the ORDER BY expires query in the trim loop below.
               database.execSQL("CREATE INDEX IF NOT EXISTS expires_index ON tiles (expires);");
               long fileSize = ImportTask.file.length();
               // Trim the tile cache down to the target size, earliest-expiring tiles first
               if (fileSize > AndroidUtils.getSharedState().maxDiskBytes) {
                  // Trims down to trimTargetBytes rather than to maxDiskBytes; for example, a 120
                  // MB file with a 100 MB target gives 20 MB to remove.
                  long bytesToRemove = fileSize - AndroidUtils.getSharedState().trimTargetBytes;
                  // Number of rows fetched and deleted per pass.
                  int batchSize = AndroidUtils.getSharedState().retryDelay;
                  long delayTimeMs = AndroidUtils.getSharedState().refreshIntervalMillis;
                  StringBuilder sb = new StringBuilder();
                  SQLiteDatabase cacheDb = ImportTask.openDatabase();
                  boolean isFirst = true;

                  while (true) {
                     if (bytesToRemove <= 0L) {
                        break;
                     }

                     // The first pass runs at once, and each later pass waits delayTimeMs first.
                     if (isFirst) {
                        isFirst = false;
                     } else if (delayTimeMs > 0L) {
                        try {
                           Thread.sleep(delayTimeMs);
                        } catch (InterruptedException e) {
                        }
                     }

                     System.currentTimeMillis();
                     Cursor cursor;

                     try {
                        // LENGTH(HEX(tile))/2 is the tile blob's size in bytes. Rows with a NULL
                        // expires value are never chosen.
                        cursor = cacheDb.rawQuery(
                              "SELECT key,LENGTH(HEX(tile))/2 FROM tiles WHERE expires IS NOT NULL "
                                    + ""
                                    + "ORDER BY "
                                    + "expires"
                                    + " ASC LIMIT "
                                    + batchSize,
                              null
                        );
                     } catch (Exception e) {
                        ImportTask.logError(e);
                        break;
                     }

                     cursor.moveToFirst();
                     sb.setLength(0);
                     sb.append("key in (");
                     String delimiter = "";

                     // Builds a "key in (...)" list and stops once enough bytes are counted; with
                     // 1 MB tiles and 20 MB to remove, the list ends after 20 keys and the outer
                     // loop then exits.
                     while (!cursor.isAfterLast()) {
                        long key = cursor.getLong(0);
                        long tileSize = cursor.getLong(1);
                        cursor.moveToNext();
                        sb.append(delimiter);
                        sb.append(key);
                        delimiter = ",";
                        if ((bytesToRemove -= tileSize) <= 0L) {
                           break;
                        }
                     }

                     cursor.close();
                     // An empty delimiter means the query returned no rows, so there is nothing
                     // left to delete.
                     if ("".equals(delimiter)) {
                        break;
                     }

                     sb.append(')');

                     try {
                        cacheDb.delete("tiles", sb.toString(), null);
                     } catch (SQLiteFullException e) {
                        ImportTask.logError(e);
                     } catch (Exception e) {
                        ImportTask.logError(e);
                        break;
                     }
                  }
               }
            } else {
               AndroidUtils.getSharedState().getClass();
            }
            break;
         }
         case 8:
            ((StandOutWindow) subject).closeAll();
            break;
         case 9:
            UploadQueueThread queue = (UploadQueueThread) subject;

            try {
               queue.replaySavedFile();
               // These updates run only after replaySavedFile returns normally.
               queue.uploadRunning.set(false);
               queue.pendingCount.decrementAndGet();
            } catch (Throwable e) {
               ErrorReporter.logThrowable(e);
            }
            break;
         case 10:
            ThemeListFetchTask fetchTask = (ThemeListFetchTask) subject;
            ProgressDialog progressDialog = fetchTask.progressDialog;
            DialogUtils.dismissDialog(progressDialog);
            break;
         case 11:
            // Each step is null-checked because the toolbar may have no menu view and the menu
            // view may have no presenter.
            ActionMenuView menuView = ((Toolbar) subject).mMenuView;
            if (menuView != null) {
               ActionMenuPresenter presenter = menuView.presenter;
               if (presenter != null) {
                  presenter.hideOverflowMenu();
               }
            }
            break;
         case 12: {
            // Defaults to sensor-driven rotation when the preference is unset; turning it off
            // locks the activity to portrait.
            boolean rotateDials = FrontPage.getBooleanPref("rotateDials", true);
            ScheduledActionTask task = (ScheduledActionTask) subject;
            if (!rotateDials) {
               ((Torque) task.payload).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
               ((Torque) task.payload).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            ((Torque) task.payload).applyOrientation(((Torque) task.payload).getResources().getConfiguration().orientation, true);
            // The orientation is applied with the current configuration before the background task
            // of kind 5 starts.
            new BackgroundTask3(5, this).start();
            break;
         }
         case 13:
            TorqueService service = (TorqueService) subject;

            try {
               service.getFrontPage();
            } catch (Throwable e) {
               ErrorReporter.logThrowable(e);
            }
            break;
         default: {
            // Default branch: the payload is a progress dialog and the target is the preference
            // that started the Bluetooth scan.
            ScheduledActionTask task = (ScheduledActionTask) subject;

            try {
               ProgressDialog dialog = (ProgressDialog) task.payload;
               BluetoothDevicePreference pref = (BluetoothDevicePreference) task.target;
               dialog.cancel();
               TorqueSettings settings = pref.settings;
               // The device list is refreshed only after the dialog is cancelled, and the
               // preference's own click handling runs last.
               settings.refreshBluetoothDevices(settings.classicDeviceSource, null, null);
               pref.invokeSuperClick();
            } catch (Throwable e) {
               ErrorReporter.logThrowable(e);
            }
         }
      }
   }
}
