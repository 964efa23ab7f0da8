package unnamed;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.scripting.management.ScriptManagement;

/**
 * An import and the tile cache, by mode. Modes 1 (PID CSV) and 2 (DBC file), built by
 * MenuActionTask, show the importer's progress in MenuActionTask's progress dialog. Mode 3 with a
 * script manager copies a picked script file into the script folder and loads it. Built from a mode
 * alone, it is the map tile cache: the tiles table of cache.db in the tile folder, which
 * ActionRunnable kind 7 trims back when the file grows too large.
 */
public final class ImportTask implements Runnable {

    /**
     * The tile cache database file, set when the first tile cache is built.
     */
    public static File file;
    public static SQLiteDatabase database;

    public final int mode;
    public final Object owner;
    public final Uri uri;
    public final ProgressDialog dialog;
    /**
     * Earliest time of the next progress message while the import is busy.
     */
    public long nextUpdate = 0;

    public ImportTask(MenuActionTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.uri = null;
        this.dialog = (ProgressDialog) owner.runnable;
    }

    public ImportTask(ScriptManagement management, Uri uri, ProgressDialog dialog, int mode) {
        this.mode = mode;
        this.owner = management;
        this.uri = uri;
        this.dialog = dialog;
    }

    /**
     * The tile cache: opens (creating it if needed) the database and starts the size check on its
     * own thread.
     */
    public ImportTask(int mode) {
        this.mode = mode;
        this.owner = null;
        this.uri = null;
        this.dialog = null;
        synchronized (ImportTask.class) {
            if (file == null) {
                file = new File(AndroidUtils.getSharedState().getTileDir(AndroidUtils.appContext), "cache.db");
            }
        }
        openDatabase();
        new Thread(new ActionRunnable(7, this)).start();
    }

    /**
     * The open tile cache database, or null when it cannot be opened (logged).
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (file == null) {
            return null;
        }
        try {
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS tiles (key INTEGER PRIMARY KEY, tile BLOB, expires INTEGER);");
        } catch (Exception e) {
            logError(e);
            database = null;
        }
        return database;
    }

    public static void logError(Throwable e) {
        ErrorReporter.logThrowable(e);
    }

    /**
     * Shows message in the import's progress dialog, on the UI thread. While busy, messages closer
     * than 100 ms to the last one are dropped. Mode 1 shows it after "Importing data: ".
     */
    public final void publishProgress(String message, boolean busy) {
        if (dialog == null) {
            return;
        }
        if (busy) {
            if (System.currentTimeMillis() < nextUpdate) {
                return;
            }
            nextUpdate = System.currentTimeMillis() + 100;
        }
        FrontPage.postToUi(new ImportMessageTask(dialog, message, mode == 1 ? 1 : 2));
    }

    /**
     * Mode 3: copies the picked script into the script folder under its own name, loads it, and
     * refreshes the script list. The progress dialog is closed in every case.
     */
    @Override
    public final void run() {
        ScriptManagement management = (ScriptManagement) owner;
        try {
            String name = null;
            Cursor cursor = management.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                        if (name != null) {
                            name = new File(name).getName();
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (name == null || name.length() == 0) {
                name = new File(uri.getPath()).getName();
            }
            File target = new File(AndroidUtils.getScriptDir(), name);
            try (InputStream in = management.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(target)) {
                DialogUtils.copyStream(in, out);
            }
            ScriptInstance script = new ScriptInstance(DialogUtils.readFile(target), target.getName());
            script.validate();
            new PendingTask(TaskManager.getInstance(), script, 0).run();
            FrontPage.showMessage(1, 1, management, Translator.translate("Script imported"));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            FrontPage.showMessage(1, 3, management, Translator.translate("Unable to import the file"));
        }
        FrontPage.postToUi(new DismissDialogTask(dialog, 1));
        management.scriptAdapter.handler.post(new BackgroundTask(13, management.scriptAdapter));
    }
}
