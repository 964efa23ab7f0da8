package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.Surface;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;

/**
 * Small jobs the screens share: closing dialogs safely, running work off the main thread, hex
 * text, streams, files and zips, the system file pickers and sharing, screen insets, and
 * downloads.
 */
public final class DialogUtils {

    /** Things kept for the life of the process (downloads in progress, cached data). */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
    public static final ExecutorService background = Executors.newCachedThreadPool();

    private DialogUtils() {
    }

    // ---- dialogs and threads ----

    /** Closes the dialog if it is open; a window that is already gone is ignored. */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (!(dialog instanceof android.app.Dialog) || ((android.app.Dialog) dialog).isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    /** Wakes whatever waits on the handler's monitor. */
    public static void notifyHandler(Handler handler) {
        if (handler != null) {
            synchronized (handler) {
                handler.notifyAll();
            }
        }
    }

    // ---- text ----

    /** Upper-case hex with an even number of digits: 12 gives "0C", 0x7E8 gives "07E8". */
    public static String toHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
        return hex.length() % 2 == 1 ? "0" + hex : hex;
    }

    /** One byte as two upper-case hex digits. */
    public static String toHexByte(int value) {
        String hex = Integer.toHexString(value & 0xFF).toUpperCase(Locale.ENGLISH);
        return hex.length() == 1 ? "0" + hex : hex;
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The key of an ECU address or frame number as the adapter writes it: lower-case hex, so the
     * frames "0:", "1:" ... "a:" of a multi-frame reply are found again under 0, 1 ... 10.
     */
    public static String keyPrefix(int number) {
        return Integer.toHexString(number);
    }

    /** Splits text into lines of at most width characters, breaking between words. */
    public static String[] wrapLines(String text, int width) {
        ArrayList<String> out = new ArrayList<String>();
        String line = "";
        for (String word : text.trim().split("\\s+")) {
            while (word.length() > width) {
                if (line.length() > 0) {
                    out.add(line);
                    line = "";
                }
                out.add(word.substring(0, width));
                word = word.substring(width);
            }
            if (line.length() == 0) {
                line = word;
            } else if (line.length() + 1 + word.length() <= width) {
                line = line + " " + word;
            } else {
                out.add(line);
                line = word;
            }
        }
        out.add(line);
        return out.toArray(new String[0]);
    }

    public static void logUnknownType(byte type) {
        ErrorReporter.noRemoveDebug("Unknown field type " + type);
    }

    // ---- adapter lines and commands ----

    /**
     * Reply lines (lower case, no spaces) with each sender's frames brought together: senders in
     * the order they first answered, each one's frames in the order received, so the continuation
     * frames of a multi-frame reply follow its first frame. The sender is the line's header: three
     * characters on 11-bit CAN, eight when extended (29-bit CAN). A line no longer than a header
     * is a group of its own.
     */
    public static String[] filterLines(String[] lines, boolean extended) {
        int width = extended ? 8 : 3;
        LinkedHashMap<String, ArrayList<String>> bySender = new LinkedHashMap<String, ArrayList<String>>();
        for (int i = 0; i < lines.length; i++) {
            String sender = lines[i].length() > width ? lines[i].substring(0, width) : "#" + i;
            ArrayList<String> frames = bySender.get(sender);
            if (frames == null) {
                frames = new ArrayList<String>();
                bySender.put(sender, frames);
            }
            frames.add(lines[i]);
        }
        ArrayList<String> out = new ArrayList<String>();
        for (ArrayList<String> frames : bySender.values()) {
            out.addAll(frames);
        }
        return out.toArray(new String[0]);
    }

    /**
     * A plugin's adapter commands made fit for the bus in use. The functional (broadcast) request
     * header is 7DF on 11-bit CAN and 18DB33F1 on 29-bit CAN (ISO 15765-4; the adapter's AT SH
     * takes the 29-bit header's low three bytes, DB33F1), so an AT SH setting one of them becomes
     * the other when can29bit says the bus is the other kind. Every other command is unchanged.
     */
    public static String[] mapCommands(String[] commands, boolean can29bit) {
        String[] mapped = new String[commands.length];
        for (int i = 0; i < commands.length; i++) {
            String compact = commands[i].replace(" ", "").trim().toUpperCase(Locale.ENGLISH);
            if (can29bit && compact.equals("ATSH7DF")) {
                mapped[i] = "ATSH DB33F1";
            } else if (!can29bit && compact.equals("ATSHDB33F1")) {
                mapped[i] = "ATSH 7DF";
            } else {
                mapped[i] = commands[i];
            }
        }
        return mapped;
    }

    // ---- streams and files ----

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static String readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readStream(in));
        } finally {
            in.close();
        }
    }

    public static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            return new String(readStream(in));
        } finally {
            in.close();
        }
    }

    /** Copies a folder's files and subfolders into another, replacing files when overwrite is set. */
    public static void copyDirectory(File from, File to, boolean overwrite) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyDirectory(f, target, overwrite);
            } else if (overwrite || !target.exists()) {
                FileInputStream in = new FileInputStream(f);
                try {
                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        copyStream(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

    /** Copies a picked folder's files and subfolders into a folder of the app. */
    public static void copyDirectory(StorageDocument from, File to, boolean overwrite) throws IOException {
        to.mkdirs();
        for (StorageDocument doc : from.listEntries()) {
            File target = new File(to, doc.getName());
            if (doc.isDirectory()) {
                copyDirectory(doc, target, overwrite);
            } else if (overwrite || !target.exists()) {
                InputStream in = doc.context.getContentResolver().openInputStream(doc.getUri());
                try {
                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        copyStream(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

    /** Deletes what a folder holds; keepRoot leaves the folder itself. */
    public static void deleteDirectory(File dir, boolean keepRoot) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f, false);
                } else {
                    f.delete();
                }
            }
        }
        if (!keepRoot) {
            dir.delete();
        }
    }

    public static File getExternalDir() {
        File dir = AndroidUtils.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : AndroidUtils.appContext.getFilesDir();
    }

    public static File getCacheDirectory() {
        return AndroidUtils.appContext.getCacheDir();
    }

    /** The name a content Uri shows to the user, or its last path part. */
    public static String getDisplayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = AndroidUtils.appContext.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    // ---- zips ----

    /** Adds a folder's files to the zip under prefix, telling progress each file it adds. */
    public static void zipDirectory(File dir, String prefix, ZipOutputStream zip, ThrottledProgressListener progress) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = prefix.length() == 0 ? f.getName() : prefix + "/" + f.getName();
            if (f.isDirectory()) {
                zipDirectory(f, name, zip, progress);
                continue;
            }
            if (progress != null) {
                progress.onValueSet(name, true);
            }
            zip.putNextEntry(new ZipEntry(name));
            FileInputStream in = new FileInputStream(f);
            try {
                copyStream(in, zip);
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }

    /** True when the zip holds an entry whose name ends with the given path. */
    public static boolean zipContains(File zipFile, String path) {
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    if (("/" + entries.nextElement().getName()).endsWith(path)) {
                        return true;
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            ErrorReporter.logThrowable(e);
        }
        return false;
    }

    public static void unzip(File zipFile, File dir) throws IOException {
        FileInputStream in = new FileInputStream(zipFile);
        try {
            unzipStream(dir, in);
        } finally {
            in.close();
        }
    }

    /**
     * Writes each entry of the zip into the folder; entries that would leave it are skipped. A
     * stream with no entry (not a zip, or an empty one) throws ZipException.
     */
    public static void unzipStream(File dir, InputStream in) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        String root = dir.getCanonicalPath() + File.separator;
        ZipEntry entry = zip.getNextEntry();
        if (entry == null) {
            throw new ZipException("no zip entries");
        }
        for (; entry != null; entry = zip.getNextEntry()) {
            File target = new File(dir, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                copyStream(zip, out);
            } finally {
                out.close();
            }
        }
    }

    // ---- pickers and sharing ----

    public static void startOpenDocument(String type, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCreateDocument(String type, String name, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TITLE, name);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks for access to a folder; the path is shown to the user as the one to pick. */
    public static void pickDirectory(String path, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(Intent.EXTRA_TITLE, path);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Offers the file to other apps through the share sheet. */
    public static void shareFile(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, file.getName()), requestCode);
    }

    // ---- screen ----

    public static int statusBarHeight(Activity activity) {
        return dimen(activity, "status_bar_height");
    }

    public static int navigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    public static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The screen's rotation in degrees (0, 90, 180, 270). */
    public static int getOrientation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        default:
            return 0;
        }
    }

    /** True when the app may draw over others; ask opens the setting when it may not. */
    public static boolean checkOverlayPermission(Activity activity, boolean ask) {
        if (Settings.canDrawOverlays(activity)) {
            return true;
        }
        if (ask) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        }
        return false;
    }

    // ---- PIDs ----

    /** Every PID the app knows, in a list of its own. */
    public static ArrayList<PID> getPids() {
        return new ArrayList<PID>(Arrays.asList(PidRegistry.getFullPids()));
    }

    /** The built-in sensors of Widget.sensorTable (not polled on their own), then getPids(). */
    public static ArrayList<PID> getDefaultPids() {
        ArrayList<PID> pids = new ArrayList<PID>();
        for (Object[] row : Widget.sensorTable) {
            PID p = new PID((Integer) row[1]);
            p.setMode((Integer) row[0]);
            p.setName(row[2].toString());
            p.setPidClass((Class) row[3]);
            p.setUnits(row[4].toString());
            p.minValue = ((Number) row[5]).intValue();
            p.maxValue = ((Number) row[6]).intValue();
            p.category = (String) row[7];
            p.setScale(((Number) row[8]).floatValue());
            p.setEnabled(false);
            p.lowestSeen = ((Number) row[10]).floatValue();
            p.highestSeen = ((Number) row[9]).floatValue();
            pids.add(p);
        }
        pids.addAll(getPids());
        return pids;
    }

    // ---- downloads ----

    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            InputStream in = connection.getInputStream();
            try {
                return readStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static void downloadFile(File target, String url) throws IOException {
        cache.put(url, target);
        try {
            byte[] data = download(url);
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } finally {
            cache.remove(url);
        }
    }

    /** The data at url, from the cache folder while the copy there is younger than maxAge ms. */
    public static byte[] downloadCached(String url, long maxAge) throws IOException {
        File file = new File(getCacheDirectory(), "dl" + Integer.toHexString(url.hashCode()));
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < maxAge) {
            FileInputStream in = new FileInputStream(file);
            try {
                return readStream(in);
            } finally {
                in.close();
            }
        }
        byte[] data = download(url);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return data;
    }
}
