/*
 * Sends vehicle data and settings to a configurable web upload server as query strings. Callers
 * build parameter strings that start with "&", each prefixed by buildSessionParams with the
 * session id, hashed device id and time, and add them to the shared queue. setEnabled starts an
 * UploadQueueThread and a fixed-rate UploadTask timer, and stop tears these down and clears the
 * queue. postData sends one string over HttpsURLConnection or as a raw HTTP/1.0 GET, treats a
 * reply containing "OK!" as success, and puts the string back on the queue after two failed tries.
 */
package unnamed;

import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

public final class WebUploader {

    /**
     * Non-null while uploads are enabled; stop() clears it, and queueNotice() treats null as shut
     * down.
     */
    public Timer timer;
    public boolean running = true;

    public boolean paused = false;

    public volatile int pendingUploads = 0;


    /**
     * Static, so the 404 warning appears at most once per process rather than once per uploader.
     */
    public static boolean notFoundWarned = false;

    public static File logFile;
    public static File queueFile;
    public static File cacheFile;
    /**
     * Applied to every HTTPS connection in postData, so it must be set before HTTPS uploads;
     * HttpsURLConnection rejects a null factory with an exception that the catch-all only logs.
     */
    public SSLSocketFactory sslSocketFactory;

    // Unit ids whose default and user units are uploaded with the settings
    public final int[] defaultUnitIds = new int[] {
        16715781, 16715782,
        16715777, 16715783
    };

    /**
     * Pending request strings, each a run of "&key=value" parameters. A Vector, so the timer,
     * worker threads and callers can add concurrently; postData puts failed strings back here.
     */
    public final Vector<String> queue = new Vector<>();

    public int successCount = 0;
    public int failureCount = 0;

    /**
     * Set by appendLine when the spool file is full; failureCount counts those refusals.
     */
    public String lastError = "";
    /**
     * Elapsed-realtime deadline that limits the invalid-URL message in getUploadUrl to one per 20
     * seconds.
     */
    public long nextErrorTime = 0L;
    /**
     * Time of the last plain-socket attempt that connected but got no OK reply.
     */
    public long lastRetryTime = 0L;

    /**
     * MD5 of the device id, computed lazily by buildSessionParams and then kept.
     */
    public String deviceIdHash;
    /**
     * Below API 23 the Wi-Fi MAC address is used unless it is null or contains the all-zero
     * pattern. Otherwise a stored id is reused, or a new six-digit id is generated and saved so
     * later calls return the same value. Any failure is logged, and the value found so far,
     * possibly empty, is returned.
     */
    public static String loadDeviceId() {
        String id = "";
        String deviceUploadId = "";
        try {
            if (org.soltetec.torque.landing.FrontPage.getApiLevel() < 23) {
                id = AppState.wifi.getMacAddress();
                if (id == null || id.contains("00:00:00:00:00")) {
                    id = "";
                }
            }
            if (id.length() == 0) {
                deviceUploadId = FrontPage.getStringPref("deviceUploadId", "");
                if (deviceUploadId == null || deviceUploadId.length() == 0 || deviceUploadId.contains("00:00:00:00:00")) {
                    // Math.random() lies in [0,1), so this yields 100000 up to 999999.
                    deviceUploadId = Integer.toString(((int) (100000 + Math.random() * 900000)));
                    FrontPage.setPreference("deviceUploadId", deviceUploadId);
                }
            } else {
                // Used device mac address, not our generated deviceUploadId
                deviceUploadId = id;
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        return deviceUploadId;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * hashing fails.
     */
    public static synchronized String md5(final String s) {
        try {
            // ---- Create a MessageDigest for md5 hash and digest the string
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] digest = md.digest(s.getBytes());

            // ---- Create a hex string of the md5 hash
            String md5 = new BigInteger(1, digest).toString(16);
            // ---- Ensure we have a full 128 bits, padding zero if necessary
            while (md5.length() < 32) {
                // BigInteger drops leading zero digits: a digest starting with byte 0x0a yields
                // only 31 hex digits, so zeros are prepended until there are 32.
                md5 = "0" + md5;
            }
            return md5;
        } catch (final Throwable e) {
        }
        return null;
    }


    /**
     * Replaced by setEnabled(true) and shut down by stop().
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public long lastAttemptTime = 0;

    /**
     * Construction only schedules a BackgroundTask with code 15; uploading starts with
     * setEnabled(true).
     */
    public WebUploader() {
        DialogUtils.runInBackground(new BackgroundTask(15, this));
    }

    /**
     * Signals the queue thread through shouldrun instead of interrupting it, and lets running
     * executor tasks finish through shutdown. Queued strings are discarded, so nothing pending
     * survives a stop, and the executor is not recreated until setEnabled(true).
     */
    public final void stop() {
        Timer t = timer;
        if (t != null) {
            t.cancel();
        }
        timer = null;
        UploadQueueThread t2 = uploadThread;
        if (t2 != null) {
            t2.shouldrun = false;
        }

        ExecutorService e = executor;
        if (e != null) {
            e.shutdown();
        }
        queue.clear();
    }

    /**
     * Enabling restarts everything: the old thread is told to stop and a new one starts, the old
     * timer is cancelled, and the old executor is stopped at once with shutdownNow before a fresh
     * pool is created.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            UploadQueueThread t = uploadThread;
            if (t != null) {
                t.shouldrun = false;
            }
            uploadThread = new UploadQueueThread(this);
            uploadThread.start();

            Timer t2 = timer;
            if (t2 != null) {
                t2.cancel();
            }

            ExecutorService e = executor;
            if (e != null) {
                e.shutdownNow();
            }
            executor = Executors.newCachedThreadPool();

            String uploadSpeed = FrontPage.getStringPref("webUploadSpeed", "1");
            // webUploadSpeed is the interval in seconds; a non-numeric setting makes parseDouble
            // throw NumberFormatException, which is not caught here.
            double d = Double.parseDouble (uploadSpeed);
            timer = new Timer(ErrorReporter.nextThreadName());
            // The period is seconds times 1000 truncated to int, so "1" gives 1000 ms and "0.5"
            // gives 500 ms. A value under 0.001 s truncates to 0, which scheduleAtFixedRate
            // rejects. The first run waits 2 seconds.
            timer.scheduleAtFixedRate(new UploadTask (this, d), 2000L, (int)(d * 1000));
        } else {
            stop();
        }
    }

    // Build the common params used by all requests
    public final String buildSessionParams() {
        // The hash is computed once. If no id is available, deviceIdHash stays null and string
        // concatenation emits "&id=null". Failures are ignored so that a parameter string is still
        // returned.
        try {
            if (deviceIdHash == null) {
                String id = loadDeviceId();
                if (id != null && id.length() > 0) {
                    deviceIdHash = md5(loadDeviceId());
                }
            }
        } catch (Throwable e) {
        }
        StringBuffer ret = new StringBuffer();
        ret.append("&session=" + AppState.sessionId);
        ret.append("&id=" + deviceIdHash);
        // Wall-clock milliseconds, so each queued entry carries its own timestamp.
        ret.append("&time=" + System.currentTimeMillis());
        return ret.toString();
    }

    public UploadQueueThread uploadThread;

    /**
     * Reports 0 while paused or when no queue thread exists; otherwise returns the thread's own
     * pending counter.
     */
    public final int getPendingCount() {
        if (paused) {
            return 0;
        }

        UploadQueueThread t = uploadThread;
        if (t != null) {
            return t.pendingCount.get();
        }

        return 0;
    }

    /**
     * Queues up to three entries, each with fresh session params: the vehicle profile if one is
     * set, the default units, and the user units with localized PID names. One buffer serves the
     * last two entries.
     */
    public final void queueSettings() {

        VehicleProfile currProfile = AppState.getVehicleProfile();
        if (currProfile != null) {
            StringBuffer ret = new StringBuffer();
            ret.append("&profileName=" + urlEncode(currProfile.name));
            ret.append("&profileFuelType=" + Integer.toString(currProfile.fuelType));
            ret.append("&profileWeight=" + Double.toString(currProfile.weight));
            ret.append("&profileVe=" + Double.toString(currProfile.ve));
            ret.append("&profileFuelCost=" + Double.toString(currProfile.fuelCost));
            ret.append("&profileDisplacement=" + Double.toString(currProfile.displacement));
            ret.append("&profileTankCapacity=" + Double.toString(currProfile.fuelCapacity));
            ret.append("&profileTankUsed=" + Double.toString(currProfile.fuelLevel));
            ret.append("&profileVehicleType=" + Integer.toString(currProfile.vehicleType));
            // The odometer is truncated to a whole number, so 12345.9 is sent as 12345.
            ret.append("&profileOdometer=" + Integer.toString((int)currProfile.odometer));
            ret.append("&profileMPGAdjust=" + Double.toString(currProfile.mpgTrim));
            ret.append("&profileBoostAdjust=" + Double.toString(currProfile.boostAdjust));
            ret.append("&profileDragCoeff=" + Double.toString(currProfile.dragCoefficient));
            ret.append("&profileOBDAdjust=" + Double.toString(currProfile.obdTrim));
            queue.add(buildSessionParams() + ret.toString());
        }

        // Add an entry for the default units
        StringBuffer ret = new StringBuffer();
        for (int id : defaultUnitIds) {
            String value = AppState.getSensorUnit(id);
            ret.append("&defaultUnit" + Integer.toString(id) + "=" + urlEncode(value));
        }

        // Also add the default values for all secondary pids
        PID[] pids = PidRegistry.getSecondaryPids();
        for (int i = 0; i < pids.length; i++) {
            // The PID category is sent as its native unit text.
            String nativeUnit = String.valueOf (pids[i].category);
            String id = Integer.toString(pids[i].pid);
            // A PID with this pid value, or with a modifier longer than six characters, is keyed
            // by its modifier string instead of its number. The user-unit loop below applies the
            // same rule.
            if (pids[i].pid == 2147483646 || pids[i].modifier.length() > 6) {
                id = pids[i].modifier;
            }
            ret.append("&defaultUnit" + urlEncode(id) + "=" + urlEncode(nativeUnit));
        }
        queue.add(buildSessionParams() + ret.toString());

        // Now add the user units
        ret.delete(0, ret.length());
        // The buffer was emptied just above, so this entry does not repeat the default units.
        for (int id : defaultUnitIds) {
            String value = UnitConverter.getDisplayUnit(AppState.getSensorUnit(id));
            ret.append("&userUnit" + Integer.toString(id) + "=" + urlEncode(value));
        }

        // Also check for any per-PID user conversions
        pids = PidRegistry.getSecondaryPids();
        for (int i = 0; i < pids.length; i++) {
            String id = Integer.toString(pids[i].pid);
            if (pids[i].pid == 2147483646 || pids[i].modifier.length() > 6) {
                id = pids[i].modifier;
            }
            String nativeUnit = String. valueOf (pids[i].category);
            String convertedValue = UnitConverter.getDisplayUnit(nativeUnit);
            ret.append("&userUnit" + urlEncode(id) + "=" + urlEncode(convertedValue));
            ret.append("&userShortName" + urlEncode(id) + "=" + urlEncode(String.valueOf (AppState.localize(pids[i].units))));
            ret.append("&userFullName" + urlEncode(id) + "=" + urlEncode(String.valueOf (AppState.localize(pids[i].name))));

        }

        queue.add(buildSessionParams() + ret.toString());
    }

    // Queue a notice together with the current position for upload
    public final void queueNotice (Class window, final String noticeMessage) {
        // Do nothing if shutdown
        Timer t = timer;
        // A null timer means stop() ran or uploads were never enabled, so the notice is dropped.
        if (t == null) {
            return;
        }
        // The position values are formatted text from AppState and are appended without URL
        // encoding, unlike the notice and the class name.
        String lat = AppState.formatValue(16715782);
        String lon = AppState.formatValue(16715781);
        try {
            StringBuffer ret = new StringBuffer();
            ret.append(buildSessionParams());
            // noticeClass carries the fully qualified name of the window class passed in.
            ret.append("&lat=" + lat + "&lon=" + lon + "&notice=" + urlEncode(noticeMessage) + "&noticeClass=" + urlEncode (window.getName()));
            queue.add(ret.toString());
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }


    /**
     * Trims the value and form-encodes it as UTF-8, so spaces become "+". The value must be
     * non-null: a null fails in both the encoder and the fallback, and that exception leaves the
     * method.
     */
    public static String urlEncode(final String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value.trim(), "UTF-8");
        } catch (Throwable e) {
            // If encoding fails, replace the reserved characters by hand
            encoded = value.replace("\\", " ");
            encoded = encoded.replace("&", " ");
            encoded = encoded.replace(";", " ");
            encoded = encoded.replace("?", " ");
            encoded = encoded.replace("#", " ");
            encoded = encoded.replace("=", " ");
            encoded = encoded.replace("%", " ");
            encoded = encoded.replace("`", " ");
            encoded = encoded.replace("\"", " ");
            encoded = encoded.replace("/", "%2F");
            // "+" becomes a space before spaces become %20, so "a&b+c" ends as "a%20b%20c". The
            // fallback works on the untrimmed value, so edge spaces also become %20 and survive
            // the final trim.
            encoded = encoded.replace("+", " ");
            encoded = encoded.replace(" ", "%20");
        }
        return encoded.trim();
    }

    /**
     * Sends one parameter string, which must start with "&" because it follows "?eml=...&v=9".
     * Nothing happens unless uploadToServer is on. After two failed tries the string goes back on
     * the queue. An HTTPS 404 counts as done, so that data is not requeued.
     */
    public final void postData(final String data) {
        if (!FrontPage.getBooleanPref("uploadToServer", false)) {
            return;
        }

        // Spaces, ?, &, %, $ and line breaks are removed so the address cannot end its query value
        // or the request line.
        String email = FrontPage.getStringPref("loggingEmail", "").replace(" ", "");
        email = email.replace("?", "");
        email = email.replace("&", "");
        email = email.replace("%", "");
        email = email.replace("$", "");
        email = email.replace("\n", "");
        email = email.replace("\r", "");
        email = email.trim();

        boolean ok = false;
        int count = 2;
        // The post-decrement lets the loop run at most twice: counts 2 and 1 pass, and 0 stops it.
        while ((!ok) && count-- > 0) {

            // HTTPS is chosen from the raw setting, but the request itself uses only the host and
            // path returned by getUploadUrl.
            if (FrontPage.getStringPref("uploadUrl", "http://in.upload-service.example/upload.php").trim().toLowerCase(Locale.ENGLISH).startsWith("https:")) {
                HttpsURLConnection conn = null;
                try {
                    URL url = getUploadUrl();
                    String request = "https://" + url.getHost() + url.getPath() + "?eml=" + email + "&v=9" + data;
                    URL server = new URL(request);

                    server.toString();
                    conn = (HttpsURLConnection)server.openConnection();
                    conn.setSSLSocketFactory(sslSocketFactory);

                    // Bearer authentication
                    if (FrontPage.getBooleanPref("httpsBearerEnabled", false)) {
                        String token = FrontPage.getStringPref("httpsBearerToken", "").trim();
                        if (token.length() > 0) {
                            conn.setRequestProperty("Authorization", "Bearer " + token);
                            conn.setUseCaches(false);
                        }
                    }

                    InputStream in = conn.getInputStream();
                    StringBuffer recvbuff = new StringBuffer();
                    int ch;
                    // Reads at most about 8000 characters and stops as soon as a '!' completes
                    // "OK!". Checking only on '!' avoids scanning the buffer after every
                    // character.
                    while ((ch = in.read()) != -1) {
                        recvbuff.append((char)ch);
                        if (recvbuff.length() > 8000) {
                            break;
                        }
                        if (ch == '!' && recvbuff.toString().contains ("OK!")) {
                            successCount++;
                            ok = true;
                            break;
                        }
                    }

                } catch (FileNotFoundException fnf) {
                    // HttpsURLConnection reports HTTP 404 as FileNotFoundException. It is marked
                    // done so the data is not requeued, and the user is warned once.
                    ok = true;
                    if (!notFoundWarned) {
                        notFoundWarned = true;
                        String msg = Translator.translate("404 during user configured web upload - is the URL correct?");
                        FrontPage.showMessage(1, 3, AndroidUtils.appContext, msg);
                    }

                }
                catch (SSLHandshakeException e) {
                    ErrorReporter.logThrowable (e);
                } catch (Throwable t) {
                    ErrorReporter.logThrowable (t);
                } finally {
                    // Disconnecting in finally releases the connection on success and on failure
                    // alike.
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Throwable e) {
                        }
                    }
                }


            } else {
                Socket socket = null;
                try {
                    URL server = getUploadUrl();

                    // Port 80 is used unless the URL names one; getPort returns -1 when it is
                    // absent.
                    int port = 80;
                    if (server.getPort() > 0) {
                        port = server.getPort();
                    }
                    socket = new Socket();
                    // Turn on SoLinger so we have some hope that data can be given to the
                    // far side before the connection is completely closed off.
                    try {
                        socket.setSoLinger(true, 10);
                    } catch (Throwable t) {
                    }

                    // Each socket option is best effort; failing to set one does not stop the
                    // upload.
                    try {
                        socket.setTcpNoDelay(false);
                    } catch (Throwable t) {
                    }
                    try {
                        // Every read blocks at most 30 seconds, and connect below uses the same
                        // limit.
                        socket.setSoTimeout(30000);
                    } catch (Throwable t) {
                    }
                    socket.connect(new InetSocketAddress(server.getHost(), port), 30000);
                    if (socket.isConnected()) {
                        OutputStream os = socket.getOutputStream();
                        InputStream in = socket.getInputStream();

                        StringBuffer ret = new StringBuffer();
                        // A minimal HTTP/1.0 GET with only a Host header. With HTTP/1.0 the server
                        // closes the connection after replying, which also ends the read loop.
                        ret.append("GET ");
                        ret.append(server.getPath());
                        ret.append("?");
                        ret.append("eml=" + email + "&v=9");
                        ret.append(data);
                        ret.append(" HTTP/1.0");
                        ret.append("\r\n");
                        ret.append("Host: " + server.getHost());
                        ret.append("\r\n");
                        ret.append("\r\n");
                        byte[] b = ret.toString().getBytes();
                        os.write(b);
                        os.flush();

                        int ch;
                        StringBuffer recvbuff = new StringBuffer();
                        // Same reply rule as the HTTPS branch: the loop stops on "OK!" or after
                        // about 8000 characters.
                        while ((ch = in.read()) != -1) {
                            recvbuff.append((char)ch);
                            if (recvbuff.length() > 8000) {
                                break;
                            }
                            if (ch == '!' && recvbuff.toString().contains ("OK!")) {
                                ok = true;
                                successCount++;
                                break;
                            }
                        }

                        try {
                            socket.close();
                        } catch (Throwable t) {
                        }
                    }

                    // A connected attempt without OK records the time and waits one second before
                    // the next try.
                    if (!ok) {
                        lastRetryTime = SystemClock.elapsedRealtime();
                        try {
                            Thread.sleep (1000);
                        } catch (InterruptedException ie) {
                        }
                    }
                } catch (IOException ioe) {
                    // Waits 1.5 seconds after a network error, and 0.4 seconds after any other
                    // error, before the next try. These sleeps also run after the last attempt.
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ie) {
                    }
                    if (socket != null) try {
                        socket.close();
                    } catch (Throwable t3) {
                    }
                } catch (Throwable t) {
                    String msg = t.getMessage();
                    if (socket != null) try {
                        socket.close();
                    } catch (Throwable t2) {
                    }
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        // The failed string is requeued in memory only; it is not written to queueFile here.
        if (!ok) {
            queue.add(data);
        }
    }

    /**
     * Appends one line to queueFile while the file is under 90,000,000 bytes. At or above that
     * size the line is dropped, lastError is set and failureCount rises. If queueFile is unset the
     * error is only logged. Synchronized, so appends from this uploader do not interleave.
     */
    public final synchronized void appendLine(final String s) {
        try {
            long len = queueFile.length();
            if (len < 90 * 1000 * 1000) {
                FileWriter fw = new FileWriter(queueFile, true);
                try {
                    fw.write(s + "\n");
                } finally {
                    fw.close();
                }
            } else {
                lastError = Translator.translate("Too many items waitng to upload - check connectivity");
                failureCount++;
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Returns the configured upload URL, or null if it cannot be parsed. The scheme is stripped
     * only for the host comparison.
     */
    public final URL getUploadUrl() {
        URL ret = null;
        try {
            String uploadUrl = FrontPage.getStringPref("uploadUrl", "http://in.upload-service.example/upload.php").trim();

            // Default hosts are mapped to a random numbered upload server
            String url = uploadUrl.toLowerCase(Locale.ENGLISH);
            if (url.startsWith ("http://")) {
                url = url.replace("http://", "");
            }
            if (url.startsWith ("https://")) {
                url = url.replace("https://", "");
            }

            if (url.startsWith ("author-site.example") || url.startsWith ("upload-service.example") || url.startsWith ("www.upload-service.example") || url.startsWith ("in.upload-service.example") || url.startsWith ("view.upload-service.example")) {
                // (int)(Math.random() * 3) is 0, 1 or 2, spreading uploads over three numbered
                // servers. The replacement always uses http and drops any path or port from the
                // setting.
                int index = (int)(Math.random() * 3);
                uploadUrl = "http://in" + Integer.toString (index) + ".upload-service.example/upload.php";
            }

            ret = new URL(uploadUrl);
        } catch (Throwable e) {
            // The invalid-URL message is shown at most once every 20 seconds, while every failing
            // call returns null to its caller.
            if (nextErrorTime < SystemClock.elapsedRealtime()) {
                nextErrorTime = SystemClock.elapsedRealtime() + 20000L;
                FrontPage.showMessage(1, 3, null, Translator.translate("Web upload URL in settings is invalid, please correct: ") + e.getMessage());
            }
        }
        return ret;
    }

    public String pendingNotice = null;
}
