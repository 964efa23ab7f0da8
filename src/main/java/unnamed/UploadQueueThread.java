/*
 * Runs a background loop that wakes every second and moves lines from the uploader's in-memory
 * queue to its executor. pendingCount counts lines handed over but not yet accounted back, and
 * caps how many are in flight. Once the in-memory queue is empty and the saved queue file has
 * content, a separate thread is started once to replay that file through replaySavedFile. The
 * replay uses the same sendLine path with a lower cap. Setting shouldrun to false ends the loop
 * after the current pass.
 */
package unnamed;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadQueueThread extends Thread {
    public final WebUploader uploader;
    /**
     * Incremented in sendLine and once more for each started replay; decremented here only when
     * handing a line over throws.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final AtomicBoolean uploadRunning = new AtomicBoolean(false);
    public volatile boolean shouldrun = true;

    public UploadQueueThread(WebUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {

        while (shouldrun) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            if (uploader.queue.size() > 0) {
                try {
                    while (uploader.queue.size() > 0) {
                        // At 10 or more pending, waits 50 ms, and a further second if the
                        // uploader's lastRetryTime falls within the last second.
                        if (pendingCount.get() >= 10) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                            if (uploader.lastRetryTime > SystemClock.elapsedRealtime() - 1000) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        // The check comes before each send, so sending stops once the count
                        // reaches 11: at 10 one more line goes out and then the loop ends.
                        while (pendingCount.get() < 11) {
                            if (uploader.queue.size() > 0) {
                                sendLine(uploader.queue.remove(0));
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure while draining is logged, followed by a one-second pause before
                    // the next pass.
                    ErrorReporter.logThrowable(t);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // done emptying the immediate queue
            if (uploader.queue.size() == 0 && WebUploader.queueFile.exists()
                    && WebUploader.queueFile.length() > 0) {
                // uploadRunning blocks a second replay thread, and the extra pending count makes
                // the drain loop throttle earlier while the replay runs.
                if (!uploadRunning.get()) {
                    // Replay the queue file in a separate thread
                    uploadRunning.set(true);
                    pendingCount.incrementAndGet();
                    new Thread(new ActionRunnable(9, this)).start();
                }
            }

        }
    }

    public void sendLine(String line) {
        try {
            // Counting before execute lets the caps see the line at once; the count is undone if
            // execute throws.
            pendingCount.incrementAndGet();
            uploader.executor.execute(new TaskRunnable(this, line, 22));
        } catch (Throwable t) {
            pendingCount.decrementAndGet();
            ErrorReporter.logThrowable(t);
        }
    }

    public void replaySavedFile() {
        try {
            // An old cache file is deleted first, then the queue file is renamed onto it; if
            // either step fails, nothing is replayed on this call.
            if ((!WebUploader.cacheFile.exists() || WebUploader.cacheFile.delete())
                    && WebUploader.queueFile.renameTo(WebUploader.cacheFile)) {

                // File is now locked for writing, read it line by line
                try (BufferedReader reader = new BufferedReader(new FileReader(WebUploader.cacheFile))) {
                    // Starts non-null so the loop runs, and stops once readLine returns null at
                    // end of file.
                    String line = "";
                    while (line != null) {
                        // The replay allows fewer than 6 pending, counting its own extra
                        // increment, and otherwise waits 50 ms before reading the next line.
                        if (pendingCount.get() < 6) {
                            line = reader.readLine();
                            if (line != null) {
                                sendLine(line);
                            }
                        } else {
                            // Back off
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    ErrorReporter.logThrowable(e);
                }

                // Done with upload file, delete it
                WebUploader.cacheFile.delete();
            }

        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

}
