/*
 * Runs one background job chosen by kind. Kinds 0 and 1 both save settings through SettingsManager
 * with false. Any other kind merges the translator's pending missing-translation keys into the
 * per-language "-missing.txt" file. It waits 2 seconds, clears Translator.writerStarted, and then,
 * under Translator.overrideLock, reads the existing file, copies its entries into
 * pendingTranslations and writes the combined set back.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public final class BackgroundThread extends Thread {
    public BackgroundThread(final int kind) {
        super();
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
        case 0:
            try {
                SettingsManager.saveSettings(false);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
            break;
        case 1:
            try {
                SettingsManager.saveSettings(false);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
            break;
        default:
            try {
                // An interrupt only shortens the 2 second wait; the merge still runs.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
            // This is cleared before the lock is taken, so the flag is already false while the
            // file is being written.
            Translator.writerStarted = false;

            try {
                final Object value = Translator.overrideLock;
                synchronized (value) {
                    // With no translation directory, nothing is read or written.
                    if (Translator.translationDir != null) {
                        final String value2 = "language_" + Translator.language + "-missing.txt";
                        final File file = new File(Translator.translationDir, value2);
                        final Properties properties = new Properties();
                        if (file.exists()) {
                            final FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                properties.load(fileInputStream);
                            } finally {
                                fileInputStream.close();
                            }
                        }

                        final Enumeration<Object> keys = properties.keys();
                        while (keys.hasMoreElements()) {
                            final Object nextElement = keys.nextElement();
                            // A file entry overwrites a pendingTranslations entry with the same
                            // key, so for duplicates the value from the file wins.
                            if (nextElement instanceof String) {
                                Translator.pendingTranslations.setProperty((String) nextElement,
                                        (String) properties.get(nextElement));
                            }
                        }

                        // Opening the stream truncates the file. Its old entries survive only
                        // because they were merged into pendingTranslations above.
                        final FileOutputStream fileOutputStream = new FileOutputStream(file);
                        Translator.pendingTranslations.store(fileOutputStream,
                                "This shows the missing translations for " + Translator.locale.getLanguage() + " ");
                        fileOutputStream.close();
                    }

                }
            } catch (Throwable t) {
                // Any read or write failure is swallowed here, and the job just ends.
                t.getMessage();
            }
        }
    }
}
