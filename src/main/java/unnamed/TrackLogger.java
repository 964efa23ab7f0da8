/*
 * Records a CSV track log of PID values, the latest GPS fix and accelerometer readings, and
 * converts such logs to KML. startLogging ends any running session, reads the logging preferences
 * and opens two append streams: one to a CSV in the log directory and one to a copy under
 * Documents/torqueLogs. It then schedules a timer at the chosen rate. writeLogLine writes the
 * header once per session and then one row per call to both streams, locking on logStream, and
 * addMark uses the same lock for its comment lines. stopLogging cancels the timer and closes both
 * streams. exportKml reads such a CSV back as line tracks or arrow points, and the other methods
 * choose, share, zip or clean up log files.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.InternalZipConstants;
import net.lingala.zip4j.util.Zip4jUtil;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

/**
 * logDir and lock are static, so every instance shares one log directory and one timer lock, while
 * streams, flags and formatters belong to each instance.
 */
public final class TrackLogger {

    /**
     * Set by each constructor call and read by openLogFile and showLogFileChooser, so constructing
     * a second instance repoints both for every instance.
     */
    public static File logDir;

    /**
     * Append stream to the CSV in logDir, and the monitor that header, row and mark writes lock on
     * so their lines do not interleave; null when openLogFile failed or after a header write
     * error.
     */
    public FileOutputStream logStream;

    /**
     * The write to exporter stream.
     */
    public OutputStream copyStream;

    /**
     * Created lazily for the device-time column, with millisecond precision, for example day,
     * abbreviated month, year, then hours:minutes:seconds.milliseconds.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Guarded by lock; startLogging replaces it and stopLogging cancels and clears it.
     */
    public Timer timer;

    /**
     * Created lazily with an English locale and no grouping, so 1234.5 becomes "1234.5" and never
     * "1,234.5", which would split a CSV column in two. writeLogLine resets its fraction digits on
     * each call.
     */
    public NumberFormat numberFormat;

    /**
     * Allows us to stamp the dates in the log file names.
     */
    public SimpleDateFormat fileNameDateFormat;

    /**
     * Maintains a mark count.
     */
    public int markCount = 0;

    /**
     * The file to write KML information to.
     */
    public static final File kmlFile = new File(AndroidUtils.getBaseDir(), "torqueTrackLog.kml");

    /**
     * Flag indicating if we are logging or not.
     */
    public boolean logging = false;

    /**
     * The frequency that we log. (The number of seconds between each log)
     */
    public double logFrequency = 1;

    /**
     * Write a header file to the log file.
     */
    public boolean writeHeader = false;

    /**
     * Only report one error if we don't have an SD card.
     */
    public boolean errorReported = false;

    /**
     * If true, we will log GPS data to the CSV file.
     */
    public boolean logGps = true;

    /**
     * If true, we will log accelerometer data to the CSV file.
     */
    public boolean logSensors = true;

    /**
     * These three labels are translated once at class load and are offered by shareLogFile in the
     * order KML lines, KML points, CSV.
     */
    public static final String formatCsv = Translator.translate("CSV (Comma separated values)");

    public static final String formatKmlLines = Translator.translate("KML Lines (Google earth)");

    public static final String formatKmlPoints = Translator.translate("KML Points (Google earth)");

    /**
     * Static, so creating and cancelling timers is serialised across all instances.
     */
    public final static Object lock = new Object();

    /**
     * Points the shared log directory at the directory for this platform level, then starts a
     * maintenance task in the background without waiting for it.
     */
    public TrackLogger() {

        logDir = getLogDirectory();

        DialogUtils.runInBackground(new MaintenanceTask(8));

    }

    /**
     * Look in the Torque logging directory for all empty csv files and delete
     * them
     */
    public static void deleteEmptyLogs() {

        // First from "public" directory
        try {
            // The shared folder that openLogOutputStream writes its copy of each log to; the
            // second pass below covers the private log directory.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Documents" + File.separator
                    + "torqueLogs" + File.separator);
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    // Only zero-length files named trackLog*.csv are removed, so a log holding
                    // nothing but its header line is kept.
                    if (f.length() == 0 && f.getName().endsWith(".csv") && f.getName().startsWith("trackLog")) {
                        f.delete();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        // And now from the log directory
        try {
            // A separate try block, so a failure while scanning the shared folder still lets this
            // folder be cleaned.
            File dir = getLogDirectory();
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (f.length() == 0 && f.getName().endsWith(".csv") && f.getName().startsWith("trackLog")) {
                        f.delete();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

    }

    public static final File getLogDirectory() {
        // From Android Q on, logs live under the app's base directory; on older releases they live
        // under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new File(AndroidUtils.getBaseDir(), "torqueLogs");

        } else {
            return new File(Environment.getExternalStorageDirectory(), "torqueLogs");
        }
    }

    /**
     * Generate a compressed version of the passed log file.
     * 
     * @param file
     *            The file.
     * @return The zip file
     */
    public static File zipLogFile(File file) {
        Activity activity = AlarmMonitor.activity;
        File zipFile = null;
        try {

            // Earlier exports found in this zip folder are marked for deletion when the process
            // exits rather than deleted at once.
            File dirToZip = new File(DialogUtils.getCacheDirectory(), "zip");
            dirToZip.mkdirs();
            File[] lfs = dirToZip.listFiles();
            if (lfs != null) {
                for (File f : lfs) {
                    if (f.getName().startsWith("zipExport-")) {
                        f.deleteOnExit();
                    }
                }
            }

            DateFormat fileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

            // The name has one-second resolution, so a second export within the same second reuses
            // the name, and the existing file is deleted first.
            zipFile = new File(DialogUtils.getCacheDirectory() + File.separator + "zipExport-"
                    + fileNameDateFormat.format(new Date()) + ".zip");

            // Delete any existing.
            zipFile.delete();

            ZipFile zip = new ZipFile(zipFile);
            ZipParameters parameters = new ZipParameters();

            // Set compression method to deflate compression
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(7);
            String folderNameForZip = "data";

            if (Zip4jUtil.isStringNotNullAndNotEmpty(folderNameForZip)) {
                folderNameForZip = new StringBuffer().append(folderNameForZip)
                        .append(InternalZipConstants.FILE_SEPARATOR).toString();
                folderNameForZip = folderNameForZip.replaceAll("\\\\", "/");
            }
            parameters.setRootFolderInZip(folderNameForZip);

            ArrayList<File> filesToAdd = new ArrayList<File>();
            filesToAdd.add(file);

            // Only the one passed file goes into the archive.
            zip.addFiles(filesToAdd, parameters);
        } catch (Exception e) {
            // On failure the user sees the message, but the returned path may name a missing or
            // partial archive; null comes back only if the failure happened before the path was
            // built.
            FrontPage.showMessage(1, 3, activity,
                    "Unable to compress logfile data:" + e.getMessage());
            ErrorReporter.logThrowable(e);
        }
        return zipFile;
    }

    /**
     * Open the log files and start the logging timer.
     */
    public final void startLogging() {

        // Stops any previous session, its timer and its streams, before the streams are reopened, so
        // two timers never write to the same session and no stream is left open.
        stopLogging();

        // Seconds between rows, parsed from text; a non-numeric preference throws out of this
        // method after the previous session has already been stopped.
        logFrequency = Double.parseDouble(FrontPage.getStringPref("fileLogFreq", "1"));

        logGps = FrontPage.getBooleanPref("logGps", true);
        logSensors = FrontPage.getBooleanPref("logGSesnsors", true);

        FrontPage.getBooleanPref("mphPref", false);

        FrontPage.getBooleanPref("celsius", true);
        FrontPage.getBooleanPref("feetPref", false);
        FrontPage.getBooleanPref("psiSetting", true);

        // Makes the first writeLogLine of each session write the column header before any row.
        writeHeader = true;

        // Either stream may come back null; writeLogLine checks logStream, and every write to
        // copyStream is guarded.
        logStream = openLogFile();

        copyStream = openLogOutputStream();

        synchronized (lock) {
            timer = new Timer(ErrorReporter.nextThreadName());
            // The first tick comes after one second, then every logFrequency seconds; 0.5 gives a
            // 500 ms period, and the cast truncates, so 0.0015 gives 1 ms.
            timer.scheduleAtFixedRate(new ActionTask(7, this), 1 * 1000, (long) (logFrequency * 1000));
        }

    }

    /**
     * One reusable buffer for buildHtmlRow, so calls from several threads at once would mix their
     * rows.
     */
    public final StringBuilder htmlBuilder = new StringBuilder(200);

    /**
     * Builds a HTML format line for the KML
     * 
     * @param text
     *            The text
     * @param value
     *            The value
     * @return The html format
     */
    public final String buildHtmlRow(String text, String value) {
        // The builder is emptied first because it is reused; toString returns a fresh string, so
        // earlier results stay intact.
        htmlBuilder.delete(0, htmlBuilder.length());
        // Only the label is escaped; the value goes in raw. For example ("Speed", "36kph") gives
        // "<b>Speed</b>:&nbsp;36kph<br />".
        htmlBuilder.append("<b>").append(text.replace("<", "&lt;").replace(">", "&gt;")).append("</b>:&nbsp;").append(value)
                .append("<br />");
        return htmlBuilder.toString();
    }

    /**
     * Routine called to stop logging
     */
    public final void stopLogging() {

        // Each step has its own try, so a failed timer cancel still lets both streams be closed.
        // The stream fields are not cleared, and later writes to the closed streams throw and are
        // caught.
        try {
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
            }

        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        try {
            if (logStream != null) {
                logStream.close();
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        try {
            if (copyStream != null) {
                copyStream.close();
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        // Lets the next session report a missing-storage error once again.
        errorReported = false;
    }

    /**
     * Exports the passed CSV log file as KML.
     * 
     * @param requireGps
     *            If true, export GPS track lines, otherwise export points
     * @param pd
     *            The progress dialog
     * @param file
     *            The CSV log file
     * @param mph
     *            If true, the speed is shown in mph or kph depending on the units setting
     * @throws IOException
     */
    public final void exportKml(boolean requireGps, ProgressDialog pd, File file, boolean mph) throws IOException {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
            numberFormat.setGroupingUsed(false);
        }
        // Every export overwrites the same kmlFile.
        kmlFile.delete();
        FileOutputStream fw;
        fw = new FileOutputStream(kmlFile);
        BufferedOutputStream bw = new BufferedOutputStream(fw, 30000);
        DataInputStream r = null;
        boolean hasGps = false;
        try {
        bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://earth.google.com/kml/2.1\">\n<Document>\n<name>Torque log file</name>\n"
                .getBytes());

        // Export only GPS coordinates
        if (requireGps) {
            // Opens the first track, named session 1; logNumber starts at 2 for the tracks that
            // follow.
            bw.write(("  <Style id=\"style1\">" + "   <LineStyle>" + "    <color>990000ff</color>" + "    <width>4</width>"
                    + "   </LineStyle>" + "  </Style>" + "  <Placemark>" + "   <name>Logging session " + 1 + "</name>"
                    + "   <description></description>" + "   <styleUrl>#style1</styleUrl>" + "   <LineString>"
                    + "    <altitudeMode>relative</altitudeMode>" + "    <coordinates>").getBytes());
        }

        String line = null;
        FileInputStream fr = new FileInputStream(file);
        BufferedInputStream br = new BufferedInputStream(fr, 30000);
        r = new DataInputStream(br);

        /*
         * Create a list of categories
         */
        Vector categories = new Vector();
        // Holds the PID values of the current row and is reused from row to row, so each row
        // overwrites the previous one in place.
        Vector values = new Vector(10, 10);

        try {
        	Double.parseDouble(FrontPage.getStringPref("speedWarn", "60"));
        } catch (Throwable e) {
        }

        // sm is "kph" when the units preference is "kilometers" and "mph" otherwise; when mph is
        // false, the display unit for km/h from UnitConverter is used instead.
        boolean mileageUnit = FrontPage.getStringPref("units", "miles").equals("kilometers");
        String sm = mileageUnit ? "kph" : "mph";
        if (!mph) {
            sm = UnitConverter.getDisplayUnit("km/h");
        }

        int entry = 0;
        boolean pendingPlacemarker = false;
        double lastLatitude = 0;
        double lastLongitude = 0;
        int logNumber = 2;
        while ((line = r.readLine()) != null) {
            if (entry % 100 == 1) {
                FrontPage.postToUi(new PointCountMessageTask(pd, entry, 0));
            }
            entry++;
            // Wait for the beginning of the log data
            if (line.startsWith("GPS Time") || line.startsWith("Device Time")) {

                // This is the log header
                values.clear();
                // values is cleared so the first row of the new block fills it with add instead of
                // overwriting entries left from the old header.
                categories.clear();
                // StringTokenizer drops empty tokens, so ",," collapses and shifts every later
                // column; the "-" placeholders that writeLogLine writes keep fields from being
                // empty.
                StringTokenizer st = new StringTokenizer(line, ",", false);
                while (st.hasMoreElements()) {
                    categories.add(st.nextToken());
                }

                // Check if we are dealing with new entries that require a new
                // placemark
                if (pendingPlacemarker) {
                    // A new header closes the current track and opens the next numbered one, but
                    // only if a coordinate was written since the last split, so empty tracks are
                    // not produced.
                    if (requireGps) {
                        bw.write("</coordinates></LineString></Placemark>".getBytes());
                        bw.write(("  <Placemark>" + "   <name>Logging session " + (logNumber++) + "</name>"
                                + "   <description></description>" + "   <styleUrl>#style1</styleUrl>" + "   <LineString>"
                                + "    <altitudeMode>relative</altitudeMode><coordinates>").getBytes());
                    }

                    pendingPlacemarker = false;
                }
            } else {
                try {
                    // This is a log entry
                    int offset = 0;
                    boolean useKPH = false;

                    useKPH = mileageUnit;
                    double speedValue;

                    boolean hasG = false;
                    boolean hasGPSTime = false;
                    boolean hasGCal = false;

                    // These flags come from the latest header, so rows before any header are read
                    // as if the optional columns were absent.
                    hasG = categories.contains("G(x)");
                    hasGPSTime = categories.contains("GPS Time");
                    hasGCal = categories.contains("G(cali)");

                    StringTokenizer st = new StringTokenizer(line, ",", false);
                    String time;
                    String latitude;
                    String longitude;
                    String speed;
                    String heading;

                    if (hasGPSTime) {
                        // Skip the GPS time
                        st.nextToken();
                        offset++;
                    }

                    // writeLogLine writes longitude before latitude, so the variable named
                    // latitude receives the first coordinate column and longitude the second.
                    time = st.nextToken();
                    latitude = st.nextToken();
                    longitude = st.nextToken();
                    speed = st.nextToken();
                    // Skip accuracy and altitude
                    st.nextToken();
                    st.nextToken();
                    heading = st.nextToken();

                    // Index of the first PID column in categories. With GPS Time present the
                    // offset is 1, giving 8, since the eight fixed columns run from GPS Time to
                    // Bearing; the G columns raise it to 11 and the calibrated G column to 12.
                    int topHeading = offset + 7;

                    if (hasG) {
                        // Skip gx,gy,gz
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        topHeading = offset + 10;
                    }

                    if (hasGCal) {
                        // Skip g(cal)
                        st.nextToken();
                        topHeading++;
                    }

                    // If a later row has more tokens than the first row of its block, setElementAt
                    // runs past the end and throws, and the outer catch drops that row.
                    boolean replacing = values.size() > 0;
                    int idx = 0;

                    while (st.hasMoreElements()) {
                        if (replacing) {
                            values.setElementAt(st.nextToken(), idx++);
                        } else {
                            values.add(st.nextToken());
                        }
                    }

                    /*
                     * New coordinates!
                     */
                    double kmh;

                    // When mph is true, the speed column holds meters per second; "-" is stored as
                    // Double.MIN_VALUE, which marks "no speed" when the row is written.
                    if (mph) {
                        // Convert from meters/second

                        if (speed.equals("-")) {

                            // No speed at this point.
                            speedValue = Double.MIN_VALUE;

                        } else {
                            // For 10 m/s this gives 22.37 mph, and 36 km/h when the kilometer unit
                            // is chosen.
                            double metersPerSecond = Double.parseDouble(speed);
                            speedValue = metersPerSecond * 2.23693629;
                            kmh = metersPerSecond * 3.6;
                            if (useKPH) {
                                // We are using KPH
                                speedValue = kmh;
                            }
                        }

                    } else {
                        // Here the speed column is read as km/h and converted to the display unit.
                        double speedkmh = (float) Double.parseDouble(speed);
                        speedValue = UnitConverter.convert("km/h", UnitConverter.getDisplayUnit("km/h"), speedkmh);
                    }
                    try {

                        double ln = 0;
                        double lt = 0;
                        boolean zeroCoord = false;
                        try {
                            // A missing or zero coordinate marks a gap in the track and is never
                            // plotted.
                            if (latitude.equals("-") || longitude.equals("-")) {
                                zeroCoord = true;
                            } else {
                                lt = Double.parseDouble(latitude);
                                ln = Double.parseDouble(longitude);
                                if (lt == 0 || ln == 0) {
                                    zeroCoord = true;
                                }
                            }
                        } catch (Throwable e) {
                            // An unparsable coordinate leaves zeroCoord false with both values at
                            // 0.
                            ErrorReporter.logThrowable(e);
                            lt = 0;
                            ln = 0;
                        }

                        if (!zeroCoord) {
                            // A point equal to the last written one is skipped. Because zero
                            // coordinates never get here, the initial 0,0 never hides the first
                            // real point.
                            if (lt != lastLatitude || ln != lastLongitude) {
                                hasGps = true;
                                if (requireGps) {
                                    pendingPlacemarker = true;
                                    // Sets pendingPlacemarker because the open track now holds at
                                    // least one coordinate.
                                    bw.write((latitude + "," + longitude + "\n").getBytes());
                                } else {

                                    StringBuilder desc = new StringBuilder();
                                    desc.append(buildHtmlRow("Time", time));
                                    // Double.MIN_VALUE is the "no speed" mark set above, shown as
                                    // "-".
                                    if (speedValue == Double.MIN_VALUE) {
                                        desc.append(buildHtmlRow("Speed", "-"));
                                    } else {
                                        desc.append(buildHtmlRow("Speed", numberFormat.format(speedValue) + sm));
                                    }
                                    desc.append(buildHtmlRow("Bearing", heading));

                                    if (values.size() > 0) {
                                        // Each extra value is labelled by its header column: with
                                        // topHeading 8, value 0 takes the label in categories[8].
                                        for (int vv = 0; vv < values.size(); vv++) {
                                            desc.append(buildHtmlRow((String) categories.get(topHeading + vv),
                                                    (String) values.get(vv)));
                                        }
                                    }

                                    String actualDescription = desc.toString();

                                    // Square brackets become spaces so no value can produce "]]>"
                                    // and end the CDATA section early.
                                    actualDescription = actualDescription.replace('[', ' ');
                                    actualDescription = actualDescription.replace(']', ' ');

                                    String headingRotation = "0";

                                    // The icon points the opposite way to the bearing: 270 becomes
                                    // (270 + 180) % 360 = 90; a bearing of "-" fails to parse and
                                    // leaves "0".
                                    try {
                                        headingRotation = Integer
                                                .toString(((int) (Double.parseDouble(heading) + 180)) % 360)
                                                .replace("<", "&lt;").replace(">", "&gt;");
                                    } catch (Throwable e) {

                                    }

                                    // This point is the last point
                                    bw.write(("<Placemark>\n" + "<name>" + ((int) speedValue) + sm + "</name>\n"
                                                    + "<Style><IconStyle>\n"
                                                    + "<Icon>http://maps.google.com/mapfiles/kml/shapes/arrow.png</Icon>"
                                                    + "<color>" + ("cc00ff00") + "</color>" + "<heading>"
                                                    + headingRotation + "</heading>" + "</IconStyle>\n"
                                                    + "</Style>" + "<description>" + "   <![CDATA[" + actualDescription
                                                    + "   ]]>" + "</description>" + "\n<Point>\n<coordinates>"
                                                    + latitude + "," + longitude + "</coordinates>\n" + "</Point>\n"
                                                    + "</Placemark>\n")

                                            .getBytes());

                                }
                                // Only points that were written update the last position used by
                                // the duplicate check.
                                lastLatitude = lt;
                                lastLongitude = ln;
                            }
                        } else {
                            // No GPS coords for this reading

                            // Start a new placemark when a track is pending
                            if (pendingPlacemarker) {
                                // A GPS gap closes the current track and opens a new one with the
                                // current logNumber, which is not advanced here.
                                if (requireGps) {
                                    bw.write("</coordinates></LineString></Placemark>".getBytes());
                                    bw.write(("  <Placemark>" + "   <name>Logging session " + logNumber + "</name>"
                                            + "   <description></description>" + "   <styleUrl>#style1</styleUrl>"
                                            + "   <LineString>"
                                            + "    <altitudeMode>relative</altitudeMode><coordinates>").getBytes());
                                }
                                pendingPlacemarker = false;
                            }

                        }
                    } catch (Throwable e) {
                        // Skip this line
                    }
                } catch (Throwable th) {
                    // Skip malformed lines
                }
            }

        }

        // Closes the last open track even if no coordinate followed its opening tag.
        if (requireGps) {
            bw.write(("   </coordinates>" + "  </LineString></Placemark>").getBytes());
        }
        bw.write("</Document>\n</kml>\n".getBytes());

        bw.flush();
        } finally {
            // Closing bw also closes fw; the input is closed in a nested finally, so it is closed
            // even if closing the output throws.
            try {
                bw.close();
            } finally {
                if (r != null) {
                    r.close();
                }
            }
        }

        // Runs after both files are closed; the notice is posted to the UI handler because this
        // export may run off the UI thread.
        if (!hasGps) {
            final String title = Translator.translate("KML Export");
            final String msg = Translator.translate(
                    "The file has been exported, however there were no GPS readings present when converting.\n\nThis could be if you had not enabled your GPS and/or have disabled GPS logging in Torque's settings. Google Earth will not be able to plot data without GPS readings\n\nYou can enable GPS positioning in your phones settings and in the Torque logging settings");

            final Activity ctx = AlarmMonitor.activity;
            try {
                FrontPage.handler.post(new DialogTask(ctx, msg, title, 4));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }

        }

    }

    /**
     * Open the log file
     */
    public final synchronized FileOutputStream openLogFile() {

        String fileName = null;

        // With rotation on, the name comes from the session start time, so restarting logging
        // within one session appends to the same file; with rotation off, every session appends to
        // trackLog.csv.
        if (FrontPage.getBooleanPref("rotateLogs", true)) {
            if (fileNameDateFormat == null) {
                fileNameDateFormat = new SimpleDateFormat("yyyy-MMM-dd_HH-mm-ss");
            }

            fileName = "trackLog-" + fileNameDateFormat.format(AppState.sessionStart) + ".csv";
        } else {
            fileName = "trackLog.csv";
        }

        File f = new File(logDir, fileName);
        FileOutputStream log = null;
        try {

            if (!f.exists()) {
                f.createNewFile();
            }

            // Opened in append mode, so existing rows are kept.
            log = new FileOutputStream(f, true);

        } catch (IOException e) {
            // An IOException is logged and null is returned, which writeLogLine later treats as a
            // missing log.
            ErrorReporter.logThrowable(e);
        }
        return log;
    }

    /**
     * Open the log file output stream
     */
    public final synchronized OutputStream openLogOutputStream() {
       
        String fileName = null;
        OutputStream os=null;
        try {

            if (FrontPage.getBooleanPref("rotateLogs", true)) {
                if (fileNameDateFormat == null) {
                    fileNameDateFormat = new SimpleDateFormat("yyyy-MMM-dd_HH-mm-ss");
                }

                // No ".csv" here, because the MediaStore display name and the file path each add
                // it later.
                fileName = "trackLog-" + fileNameDateFormat.format(AppState.sessionStart);
            } else {
                fileName = "trackLog";
            }

            // Describes a CSV entry in Documents/torqueLogs; it is only inserted when no usable
            // file already exists on Q and later.
            ContentResolver resolver = AndroidUtils.appContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/comma-separated-values");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Documents/torqueLogs");

           
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Documents" + File.separator
            + "torqueLogs" + File.separator + fileName + ".csv");
            
            int idx = 0;
            // Before Q the folder is created directly, because the file is written with a plain
            // stream.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    f.getParentFile().mkdirs();
                } catch (Throwable e) {

                }
            }
            // Tries numbered names while the file exists but cannot be written: trackLog.csv, then
            // "trackLog (1).csv", up to "(100)".
            while (f.exists() && !f.canWrite()) {
                idx++;
                if (idx <= 100) {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + "Documents" + File.separator
                            + "torqueLogs" + File.separator + fileName + " (" + idx + ").csv");
                } else {
                    break;
                }
            }
            
            
            // Before Q the file is opened directly; if that throws, the error is logged and the
            // checks below run instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    return new FileOutputStream(f,true);
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
            }
                // Returns null when every name tried was taken and unwritable.
                if (f.exists() && !f.canWrite()) {
                    return null;
                }
                // An existing writable file is appended to without creating a new MediaStore
                // entry.
                if (f.exists() && f.canWrite()) {
                    return new FileOutputStream(f, true);
                }

                // The numbered suffix from the loop is kept in the display name, so the new entry
                // matches the name that was probed.
                if (idx > 0) {
                    fileName += " (" + idx + ")";
                }
                
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".csv");

                Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);


                // "wa" opens the new entry for writing in append mode.
                os = resolver.openOutputStream(uri, "wa");
                


        } catch (Throwable e) {
            //Catch final, most serious errors
            ErrorReporter.logThrowable(e);
        }

        // os stays null if any step threw.
        return os;
    }

    /**
     * Write a line to the log
     */
    public final void writeLogLine() {

        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
            numberFormat.setGroupingUsed(false);
        }

        try {

            // This global switch, and the connection check after it, return before the logging
            // flag is even looked at.
            if (!AppState.loggingEnabled) {
                // Logging is disabled.
                return;
            }

            if (FrontPage.getBooleanPref("onlyConnectedFileLog", false)) {
                // Only log if connected.
                if (!AppState.connection.isConnected()) {
                    return;
                }
            }

            /*
             * Warm up these values first.
             */
            AppState.getPidValue(16715782);
            AppState.getPidValue(16715781);
            AppState.getPidValue(16715777);

            // Setup
            if (FrontPage.getBooleanPref("formatLog", false)) {
                numberFormat.setMaximumFractionDigits(2);
            } else {
                numberFormat.setMaximumFractionDigits(8);
            }

            // Rows are only built while the logging flag is true.
            if (!logging)
                return;

            StringBuffer twoBuffer = new StringBuffer(200);

            // The header loop below walks the same array, so header names and row values stay in
            // the same column order; both loops must keep using one array.
            PID[] pids = PidRegistry.getSecondaryPids();
            for (PID pid : pids) {
                String value = AppState.getFormattedValue(pid);
                AppState.pidTimes.put(pid, System.currentTimeMillis());
                Object cval = AppState.pidValues.get(pid);
                cval = AppState.pidValues.get(pid);
                // With no stored value, the value is formatted from the raw PID number instead.
                if (cval == null) {
                    // No value found for this PID. Give up and
                    // attempt to scrape a value.
                    value = AppState.formatValue(pid.pid);
                    cval = AppState.getRawValue(pid.pid);
                }
                // For enabled PIDs, pid.getValue(true) replaces whatever value was found above.
                if (pid.enabled) {
                    cval = pid.getValue(true);
                }

                // A numeric value is converted from its category unit to the display unit and
                // reformatted, overriding the earlier text; the cast to float keeps about seven
                // significant digits.
                if (cval != null && cval instanceof Number) {
                    double val = ((Number) cval).doubleValue();
                    double kmh = val;

                    String unitLabel = pid.category;
                    value = numberFormat.format(UnitConverter.convert(unitLabel, UnitConverter.getDisplayUnit(unitLabel), (float) kmh));
                }
                // Commas become dots so a value such as "1,5" cannot split into two columns.
                twoBuffer.append(value.replace(',', '.'));

                twoBuffer.append(",");
            }
            // Removes the trailing comma left by the loop.
            if (twoBuffer.length() > 0) {
                twoBuffer.delete(twoBuffer.length() - 1, twoBuffer.length());
            }

            // The location is read once, so the whole row uses one fix.
            Location lastKnownLocation = AppState.gpsTracker.pendingLocation;

            try {
                if (writeHeader) {
                    // Cleared before writing, so a failed header is not retried on the next row.
                    writeHeader = false;
                    StringBuffer excelBuffer = new StringBuffer(200);

                    for (PID pid : pids) {
                        String name = pid.name;
                        // A missing name becomes "Unknown", and commas in names become spaces to
                        // keep the columns aligned.
                        if (name == null) {
                            name = "Unknown";
                        } else {
                            name = AppState.localize(name).replace(",", " ");
                        }
                        excelBuffer.append(name);

                        // Appends the display unit in brackets, as in "name(unit)", with commas in
                        // the unit replaced by spaces.
                        if (pid.category != null && pid.category.length() > 0) {
                            String unitStr = pid.category;
                            excelBuffer.append('(');
                            if (unitStr == null) {
                                unitStr = "No unit";
                            }
                            unitStr = UnitConverter.getDisplayUnit(unitStr).replace(',', ' ');
                            excelBuffer.append(unitStr);

                            excelBuffer.append(')');
                        }

                        excelBuffer.append(",");

                    }
                    if (excelBuffer.length() > 0) {
                        excelBuffer.delete(excelBuffer.length() - 1, excelBuffer.length());
                    }

                    String header = "Device Time, ";

                    // The eight GPS columns and the four sensor columns match, in order, the
                    // fields that the row code writes under the same flags.
                    if (logGps) {
                        header = "GPS Time" + ", " + "Device Time, "
                                + "Longitude, Latitude," + "GPS Speed (Meters/second), " + "Horizontal Dilution of Precision, "
                                + "Altitude, " + "Bearing, ";
                    }

                    if (logSensors) {
                        header += "G(x), " + "G(y), " + "G(z), " + "G(calibrated), ";
                    }

                    header += excelBuffer.toString();

                    header += "\n";

                    // If logStream is null, locking on it throws a NullPointerException, which the
                    // catch below turns into the one-time storage error.
                    synchronized (logStream) {

                        try {
                            logStream.write(header.getBytes());

                            logStream.flush();

                        } catch (Throwable e) {
                            // Do nothing
                        }
                        // A failure on the copy stream is ignored so the main log keeps its
                        // header.
                        if (copyStream != null) {
                            try {
                                copyStream.write(header.getBytes());
                                copyStream.flush();

                            } catch (Throwable e) {
                                // Do nothing
                            }
                        }
                    }
                }
            } catch (Throwable t) {

                // Both stream fields are cleared, so later calls return early at the null check
                // until logging is restarted.
                if (copyStream != null) {
                    try {
                        copyStream.close();
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                }
                logStream = null;
                copyStream = null;
                ErrorReporter.logThrowable(t);

                // Reported at most once per session; stopLogging clears the flag.
                if (!errorReported) {
                    // Unable to access the log file.
                    FrontPage.showMessage(1, 3, null,
                            Translator.translate("Unable to access log data file (is there an SD card fitted?)"));
                    errorReported = true;
                }

            }

            if (logStream == null)
                return;

            try {
                /**
                 * GPS Time Device Time Longitude Latitude GPS Speed (Meters/second) Horizontal Dilution of Precision Altitude
                 * Bearing
                 */
                String date = "-";
                // Each field defaults to "-" so that with no fix the row still has its full set of
                // non-empty columns.
                String longitude = "-";
                String latitude = "-";
                String speed = "-";
                String hdop = "-";
                String height = "-";
                String heading = "-";

                if (lastKnownLocation != null) {
                    // We have a GPS fix
                    /**
                     * Use the time of the GPS fix
                     */
                    date = new Date(lastKnownLocation.getTime()).toString();
                    // A fix at zero longitude or latitude is written as "-" in both columns, which
                    // exportKml reads as a track gap.
                    if (lastKnownLocation.getLongitude() == 0.0f || lastKnownLocation.getLatitude() == 0.0f) {
                        // 0,0 is not a valid log entry
                        longitude = "-";
                        latitude = "-";
                    } else {
                        longitude = Double.toString(lastKnownLocation.getLongitude());
                        latitude = Double.toString(lastKnownLocation.getLatitude());
                    }
                    // Speed goes through GpsTracker.clampedSpeed instead of the raw fix value.
                    speed = Double.toString(GpsTracker.clampedSpeed(lastKnownLocation));
                    hdop = Double.toString(lastKnownLocation.getAccuracy());
                    height = Double.toString(lastKnownLocation.getAltitude());
                    heading = Double.toString(lastKnownLocation.getBearing());
                }

                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
                }

                TiltTracker tt = AppState.tiltTracker;
                float accZNoGrav = tt.accelZ;
                float[] g = tt.accelBuffer;

                // The device time always begins the row; with GPS logging on, the GPS time is put
                // in front of it below.
                String row = dateFormat.format(new Date(System.currentTimeMillis())) + ",";

                if (logGps) {
                    row = date + "," + row + longitude + "," + latitude + "," + speed + "," + hdop + "," + height + ","
                            + heading + ",";
                }
                if (logSensors) {
                    // Three raw accelerometer axes followed by the calibrated value, formatted
                    // with the same fraction digits as the PID values.
                    row += numberFormat.format(g[0]) + "," + numberFormat.format(g[1]) + "," + numberFormat.format(g[2]) + ","
                            + numberFormat.format(accZNoGrav) + ",";
                }

                row += twoBuffer.toString();
                row += "\n";

                // The same lock as the header and addMark, so lines from different threads never
                // interleave.
                synchronized (logStream) {
                    logStream.write(row.getBytes());
                    logStream.flush();

                    // A failing copy stream is ignored so the main log keeps getting rows.
                    if (copyStream != null) {
                        try {
                            copyStream.write(row.getBytes());
                            copyStream.flush();

                        } catch (Throwable e) {
                            // Do nothing
                        }
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }

        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

    }

    /**
     * Adds a mark to the log file
     */
    public final void addMark() {
        // Starts with "#" and has no commas, so exportKml runs out of tokens on this line and
        // skips it as a malformed row.
        String str = "# User initiated logfile mark: " + markCount + "\n";
        // With no open stream nothing is written, but markCount still advances.
        if (logStream != null) {
            synchronized (logStream) {
                try {
                    logStream.write(str.getBytes());
                    logStream.flush();
                } catch (Throwable e) {
                    // Do nothing
                }

                if (copyStream != null) {
                    try {
                        copyStream.write(str.getBytes());
                        copyStream.flush();
                    } catch (Throwable e) {
                        // Do nothing
                    }
                }
            }
        }
        markCount++;
    }

    public final void showLogFileChooser(final int mode, final Torque torque) {
        final Activity ctx = AlarmMonitor.activity;

        Vector<File> files = new Vector<File>();

        File[] fs = logDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; an empty directory
        // falls through to the size check below.
        if (fs == null) {
            // There are no files
            FrontPage.showMessage(1, 1, null,
                    Translator.translate("No logfiles found - record a log first"));
            return;
        } else {

            for (File f : fs) {
                // Only files ending in .csv are offered.
                if (f.getName().endsWith(".csv")) {
                    files.add(f);
                }
            }
        }

        // FaultComparator decides the order in which the files are shown.
        Collections.sort(files, new FaultComparator());
        if (files.size() == 0) {
            // There are no files
            FrontPage.showMessage(1, 1, null,
                    Translator.translate("No logfiles found - record a log first"));
        } else {

            Dialog d = new Dialog(ctx);
            d.setTitle(Translator.translate("Select log file"));
            ListView list = new ListView(ctx);
            list.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            TorqueListAdapter adapter = new TorqueListAdapter(ctx, files);

            list.setAdapter(adapter);

            // The listener gets the mode, the torque object and the dialog together with the
            // adapter holding the files.
            list.setOnItemClickListener(new WidgetMenuClickListener(this, adapter, mode, torque, d));

            LinearLayout ll = new LinearLayout(ctx);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(list);

            d.setContentView(ll);

            d.show();
        }
    }

    public final void shareLogFile(String name, InputStream logFile, boolean showMessage) {
        final Activity ctx = AlarmMonitor.activity;

        // The copy goes under the app base directory in exports, created if missing.
        final File d = new File(AndroidUtils.getBaseDir(), "exports");
        d.mkdirs();
        final File f;

        try {
            f = new File(d, name);
            // Any earlier export with the same name is replaced, and the new copy is marked for
            // deletion when the process exits.
            f.delete();
            f.deleteOnExit();

            ConcurrentHashMap h = DialogUtils.cache;

            FileOutputStream os = new FileOutputStream(f);

            try {
                // The input is closed before the output, and the nested finally closes the output
                // even if closing the input throws.
                DialogUtils.copyStream(logFile, os);
            } finally {
                try {
                    logFile.close();
                } finally {
                    os.close();
                }
            }
        } catch (Throwable e1) {
            // Any failure while copying ends the share here, before the format dialog appears.
            FrontPage.showMessage(1, 3, ctx,
                    "Could not obtain logfile:" + e1.getMessage());
            ErrorReporter.logThrowable(e1);
            return;
        }

        Dialog dlg = new Dialog(ctx);
        dlg.setTitle("Send in which format:");
        ListView list = new ListView(ctx);
        list.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The list order, KML lines then KML points then CSV, is the position the click listener
        // receives.
        String[] items = new String[] { formatKmlLines, formatKmlPoints, formatCsv };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
                android.R.layout.simple_list_item_1,

                items);

        list.setAdapter(adapter);

        // The listener is handed the copied file f, not the original stream, along with the dialog
        // and the showMessage flag.
        list.setOnItemClickListener(new ExportItemClickListener(this, adapter, ctx, f, showMessage, dlg));

        LinearLayout ll = new LinearLayout(ctx);
        Helpers.addListToLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, ll,
                list);
        dlg.setContentView(ll);

        dlg.show();
    }

}
