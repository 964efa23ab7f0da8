/*
 * Runs once on a Timer thread to build the theme catalogue. It downloads a cached text list from
 * the configured theme server, splits it into six-line records, and turns each into a MeterTheme
 * with name, author, version, preview bitmap, id and description. Each finished theme is posted to
 * the ThemeManagement handler as a TaskRunnable with code 24. After the loop an ActionRunnable
 * with code 10 is posted and the timer is cancelled, so the task does not repeat.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.theme.ThemeManagement;

/**
 * Downloads the list of available themes along with their preview images.
 */
public final class ThemeListFetchTask extends TimerTask {
    public final ProgressDialog progressDialog;
    public final ThemeManagement management;
    public final boolean forceRefresh;
    public final Timer timer;

    public ThemeListFetchTask(ThemeManagement management, boolean forceRefresh, ProgressDialog progressDialog, Timer timer) {
        this.management = management;
        this.forceRefresh = forceRefresh;
        this.progressDialog = progressDialog;
        this.timer = timer;
    }

    @Override
    public final void run() {
        try {
            // cacheTime stays 0 unless forceRefresh is set, in which case 86,400,000 ms is passed
            // to downloadCached.
            long cacheTime = 0;
            if (forceRefresh) {
                cacheTime = 1000 * 60 * 60 * 24; // 24 hours
            }

            String latestThemes = null;
            try {
                latestThemes = new String(DialogUtils.downloadCached(FrontPage.getStringPref("themeServer", "http://themes*.gaugevendor.example") + "/app/themes.txt", cacheTime));
            } catch (IOException ioe) {
                ErrorReporter.logThrowable(ioe);
            }

            // If the list download threw, latestThemes is still null here and split throws; the
            // outer catch turns that into the generic message, and the completion post and timer
            // cancel still run.
            String[] parts = latestThemes.split("\n");

            // Each theme takes six lines
            for (int i = 0; i < parts.length; i = i + 6) {
                try {
                    MeterTheme p = new MeterTheme();
                    p.themeName = parts[i];
                    p.themeAuthor = parts[i + 1];
                    p.themeVersion = parts[i + 2];
                    URL url = new URL(parts[i + 3]);
                    byte[] data = null;

                    // Read it's PNG image, IF any.
                    try {
                        data = DialogUtils.downloadCached(url.toExternalForm(), 777600000000L);
                        Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                        if (b == null) {
                            b = null;
                        }
                        p.background = b;
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                        try {
                            Thread.sleep(1000l);
                        } catch (InterruptedException e1) {
                            // Do nothing
                        }
                    }

                    p.themeId = parts[i + 4]; // Read back the ID and description
                    p.themeDescription = parts[i + 5];
                    // Each record is posted as soon as it is parsed, so themes reach the handler
                    // one at a time rather than as a batch.
                    management.handler.post(new TaskRunnable(this, p, 24));
                } catch (Throwable e) {
                    management.showMessage(Translator.translate("Unable to get list of themes: ") + e.getMessage() + Translator.translate(" (have you got a good Phone / Wifi signal?)"));
                    e.getMessage();
                    ErrorReporter.logThrowable(e);
                }
            }
        } catch (Throwable e) {
            management.showMessage(Translator.translate("Unable to get list of themes: ") + Translator.translate(" (have you got a good Phone / Wifi signal?)"));
            e.getMessage();
            ErrorReporter.logThrowable(e);
        }

        // Posted after every outcome, including the outer failure, as the completion signal;
        // cancelling the timer then drops any further scheduled runs.
        management.handler.post(new ActionRunnable(10, this));

        timer.cancel();
    }
}
