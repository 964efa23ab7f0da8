/*
 * A periodic timer task that builds one upload line per run from current values and queues it on
 * the WebUploader. Each run first checks the uploader's state, the connection requirement and a
 * value for id 0xff1006, and puts the reason for skipping into lastError. The line is the session
 * parameters followed by "&k<field>=<value>" pairs, first for defaultUnitIds and then for
 * secondary PIDs. A line is queued only if it has at least one field and differs from the last
 * queued one. Up to 1900 lines stay in the in-memory queue, and beyond that appendLine is used.
 */
package unnamed;

import java.util.TimerTask;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;

public final class UploadTask extends TimerTask {

    public final WebUploader uploader;
    /**
     * This buffer and ret are reused across runs and emptied at the start of each build.
     */
    public final StringBuffer prefix = new StringBuffer(100);
    public final StringBuffer ret = new StringBuffer(100);
    public int fieldCount = 0;
    /**
     * Field part of the last queued line; an identical new frame is not queued again.
     */
    public String lastFrame = "";
    public String temp = "";
    public final double interval;

    public UploadTask(WebUploader uploader, double uploadInterval) {
        this.uploader = uploader;
        this.interval = uploadInterval;
    }

    @Override
    public void run() {
        // Cleared on every run, so lastError shows only the reason from this run.
        uploader.lastError = null;
        if (uploader.pendingUploads > 200) {
            uploader.lastError = "Excessive concurrent uploads";
            return;
        }
        // When not running, the task cancels itself if no uploads are pending or the uploader is
        // paused; otherwise it returns and checks again next tick.
        if (!uploader.running) {
            if (uploader.pendingUploads == 0 || uploader.paused)
                cancel();
            return;
        }
        if (FrontPage.getBooleanPref("onlyUploadWhenConnected", true)) {
            if (!AppState.connection.isConnected()) {
                uploader.lastError = Translator.translate("Waiting for ECU connection");
                return;
            }
        }
        if (AppState.getPidValue(0xff1006) == null) {
            uploader.lastError = Translator.translate("Waiting for GPS position");
            return;
        }

        // Counted before the work and decremented at the end; the Throwable catch makes sure the
        // decrement still runs after an error.
        uploader.pendingUploads++;

        try {

            if (FrontPage.getBooleanPref("uploadToServer", false)) {
                // Queue the settings again whenever the data version has changed.
                long revision = AppState.dataVersion;
                // lastAttemptTime holds the last data version seen here, and settings are queued
                // again only when AppState.dataVersion differs from it.
                if (revision != uploader.lastAttemptTime) {
                    uploader.lastAttemptTime = revision;
                    uploader.queueSettings();
                }

                prefix.delete(0, prefix.length());
                ret.delete(0, ret.length());

                prefix.append(uploader.buildSessionParams());
                fieldCount = 0;
                for (int i : uploader.defaultUnitIds) {
                    if (AppState.hasValue(i)) {
                        String val = AppState.formatValue(i);
                        if (!"-".equals(val)) {
                            ret.append("&k");
                            // Ids are written in hex: id 13 with value 5 adds "&kd=5".
                            ret.append(Integer.toString(i, 16));
                            ret.append("=");
                            ret.append(val);
                            fieldCount++;
                        }
                    }
                }

                // Below a one second interval, skip the upload while the
                // default values have not changed since the last run.
                boolean doUpload = true;
                // pendingNotice holds the default-field part from the previous run; below a
                // one-second interval an identical part stops the upload and sets a message that
                // depends on whether an external GPS is in use.
                if (interval < 1) {
                    if (ret.toString().equals(uploader.pendingNotice)) {
                        doUpload = false;
                        if (AppState.gpsTracker != null && AppState.gpsTracker.externalGps) {
                            uploader.lastError = Translator.translate("GPS position not updating fast enough");
                        } else {
                            uploader.lastError = Translator.translate("No External GPS connected");
                        }
                    }
                    uploader.pendingNotice = ret.toString();
                }
                // fetch PIDs

                String val;
                for (PID pid : PidRegistry.getSecondaryPids()) {
                    // Begins with the formatted value; with no entry in pidValues it falls back to
                    // formatValue by id and clears the stored value, and an enabled PID always
                    // ends with its formatted value.
                    val = (AppState.getFormattedValue(pid));
                    if (AppState.pidValues.get(pid) == null) {
                        val = AppState.formatValue(pid.pid);
                        AppState.clearStoredValue(pid.pid);
                    }
                    if (pid.enabled) {
                        val = AppState.getFormattedValue(pid);
                    }
                    if (val != null && !"-".equals(val)) {
                        ret.append("&k");
                        String fieldName = Integer.toString(pid.pid, 16);

                        // The field name is the hex id unless the id is 2147483646 or the modifier
                        // is longer than six characters, in which case the URL-encoded modifier is
                        // used.
                        if (pid.pid == 2147483646 || pid.modifier.length() > 6) {
                            fieldName = pid.modifier;
                        }

                        ret.append(WebUploader.urlEncode(fieldName));
                        ret.append("=");
                        ret.append(val);
                        fieldCount++;
                    }

                }
                temp = ret.toString();
                // Needs at least one field, a frame that differs from lastFrame, and no staleness
                // veto from the sub-second check.
                if (fieldCount > 0 && !temp.equals(lastFrame) && doUpload) {

                    if (uploader.queue.size() < 1900) {
                        uploader.queue.add(prefix.toString() + temp);
                    } else {
                        uploader.appendLine(prefix.toString() + temp);
                    }
                    lastFrame = temp;
                }
            }
        } catch (Throwable e) {
            // The exception text is stored as the error for this run.
            uploader.lastError = e.toString();
        }

        uploader.pendingUploads--;
    }

}
