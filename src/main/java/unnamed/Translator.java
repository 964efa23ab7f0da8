/*
 * Translates interface strings by looking up a normalized key in a static Properties table. The
 * table is loaded once from a UTF-8 language asset and then from an optional override file in the
 * app's base directory. loadTranslations needs a Context at least once; translate calls it lazily
 * through AndroidUtils.appContext and may block for about four seconds waiting on a load running
 * elsewhere. English (ISO3 "eng" or language "en") skips lookup and only fills the %1, %2
 * placeholders. Unknown strings are stored back as their own translation and, when an override
 * file exists, queued in pendingTranslations for a background writer.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class Translator {
    public static File translationDir;
    /**
     * These characters are removed from text to form a lookup key, so the same phrase matches
     * whatever its punctuation or spacing.
     */
    public static final char[] keyStripChars = "- \\,-.=?():\n".toCharArray();
    public static String isoLanguage;
    public static final Locale locale = Locale.getDefault();
    public static final Properties translations = new Properties();
    /**
     * Guarded by overrideLock. It holds keys that were missing from the tables, for the writer
     * thread started in translate.
     */
    public static final Properties pendingTranslations = new Properties();
    public static final Object loadLock = new Object();
    public static String language = locale.getLanguage();
    public static boolean loaded = false;
    /**
     * Volatile so the check before taking loadLock sees a load another thread has started.
     */
    public static volatile boolean loading = false;
    public static final Object lock = new Object();
    public static final Object overrideLock = new Object();
    /**
     * Once one wait has ended without a finished load, later translate calls skip the sleep loop
     * and return immediately.
     */
    public static boolean waitGivenUp = false;
    public static boolean writerStarted = false;
    public static boolean hasOverrideFile = false;

    public static final void loadTranslations(Context context) {
        if (loaded) {
            return;
        }
        try {
            // getISO3Language can throw for some locales. isoLanguage then stays null and is not
            // treated as English.
            isoLanguage = locale.getISO3Language();
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        // The English locale needs no tables, so it only marks the load as done.
        if ("eng".equalsIgnoreCase(isoLanguage)) {
            loaded = true;
            return;
        }
        try {
            AppState.preferences = context.getSharedPreferences("org.soltetec.torque.Torque", Context.MODE_PRIVATE);
            // The defaultEnglish preference forces language to "en", which translate treats as
            // English.
            if (AppState.preferences.getBoolean("defaultEnglish", false)) {
                language = "en";
            }
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        // Stores the application context so translate can start a load later without being given a
        // Context.
        AndroidUtils.appContext = context.getApplicationContext();
        translationDir = AndroidUtils.getBaseDir();
        final String assetName = Helpers.appendBoth(new StringBuilder("language_"), language, ".txt");
        String utf8AssetName = Helpers.appendBoth(new StringBuilder("language_"), language, "_utf8.txt");
        final String overrideName = Helpers.appendBoth(new StringBuilder("translation_"), language, "_override.txt");
        // Checked again inside loadLock. A thread that arrives while another is loading returns at
        // once instead of waiting; translate's polling loop does the waiting.
        if (!loaded && !loading) {
            synchronized (loadLock) {
                if (loading) {
                    return;
                }
                loading = true;
                if (!loaded) {
                    InputStream assetStream = null;
                    try {
                        assetStream = context.getAssets().open(utf8AssetName);
                        InputStreamReader inputStreamReader = new InputStreamReader(assetStream, "utf-8");
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        SystemClock.elapsedRealtime();
                        // Three workers parse lines in parallel, so entries land in translations
                        // in no fixed order.
                        ExecutorService executor = Executors.newFixedThreadPool(3);
                        String line = "";
                        // Every line, including the final null, is handed to a parse task
                        while (line != null) {
                            line = bufferedReader.readLine();
                            executor.execute(new PropertyParseTask(line, 1));
                        }
                        executor.shutdown();
                        // Waits at most 10 seconds. Tasks still running after that are not
                        // cancelled and may add entries later.
                        executor.awaitTermination(10L, TimeUnit.SECONDS);
                        bufferedReader.close();
                        SystemClock.elapsedRealtime();
                    } catch (Throwable unused) {
                        try {
                            (assetStream == null ? context.getAssets().open(assetName) : assetStream).close();
                        } catch (Throwable unused2) {
                        }
                    }
                    try {
                        SystemClock.elapsedRealtime();
                        // The override file sits in the base directory, and its path is logged so
                        // it can be found and edited.
                        File file = new File(translationDir, overrideName);
                        StringBuilder sb = new StringBuilder("Translation override is(use this to create translations):");
                        sb.append(file.toString());
                        ErrorReporter.noRemoveDebug(sb.toString());
                        if (file.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            InputStreamReader overrideReader = new InputStreamReader(fileInputStream, "utf-8");
                            BufferedReader overrideLines = new BufferedReader(overrideReader);
                            hasOverrideFile = true;
                            String line = "";
                            while (line != null) {
                                line = overrideLines.readLine();
                                // The final null line and any line without '=' are skipped.
                                if (line == null || !line.contains("=")) {
                                    System.out.println("IGNORING(missing =):" + line);
                                } else {
                                    // The key is the text before the first '=', trimmed but not
                                    // stripped. Override keys must therefore already be in
                                    // translate's stripped form, such as "HelloWorld".
                                    String key = line.substring(0, line.indexOf(61)).trim();
                                    // Everything after the first '=' is the value, so values may
                                    // contain '='. For example, "HelloWorld = Hallo\: Welt" maps
                                    // "HelloWorld" to "Hallo: Welt".
                                    String value = new String(line.substring(line.indexOf(61) + 1, line.length()).getBytes(), "utf-8").trim().replace("\\:", ":").replace("\\!", "!").replace("\\u2082", "\u2082").replace("\\n", "\n");
                                    String normalizedKey = key.replace("\\u2082", "\u2082");
                                    // Blank values are dropped, so an empty override line keeps
                                    // the asset's translation.
                                    if (value.trim().length() > 0) {
                                        translations.put(normalizedKey, value);
                                    }
                                }
                            }
                            overrideLines.close();
                        }
                        SystemClock.elapsedRealtime();
                    } catch (Throwable th) {
                        try {
                            th.getMessage();
                        } catch (Throwable th1) {
                            th1.getMessage();
                        }
                    }
                    // Set even if reading the asset failed, so the load is not retried.
                    loaded = true;
                }
            }
        }
    }

    public static final String translate(String text, String... args) {
        // A null input returns the literal text "null" rather than throwing.
        if (text == null) {
            return "null";
        }
        try {
            int index = 1;
            // Placeholders are filled in argument order, and null arguments become "null". For
            // example, translate("%1 of %2", "3", "5") returns "3 of 5".
            if ("en".equals(language) || "eng".equalsIgnoreCase(isoLanguage)) {
                loaded = true;
                if (args.length <= 0) {
                    return text;
                }
                String result = text;
                for (String arg : args) {
                    if (arg == null) {
                        arg = "null";
                    }
                    result = result.replace("%" + index, arg);
                    index++;
                }
                return result;
            }
            // An empty string returns at once.
            if (text.length() == 0) {
                return "";
            }
            // The lookup key is the text without punctuation and whitespace
            char[] chars = text.toCharArray();
            char[] stripChars = keyStripChars;
            StringBuilder keyBuilder = new StringBuilder();
            for (char c : chars) {
                boolean strip = false;
                for (char stripChar : stripChars) {
                    if (c == stripChar) {
                        strip = true;
                        break;
                    }
                }
                if (!strip) {
                    keyBuilder.append(c);
                }
            }
            String key = keyBuilder.toString();
            // Long keys are shortened to their first 30 characters plus the decimal hash of the
            // whole key, with the minus sign removed. A 45-character key therefore becomes 30
            // characters followed by digits.
            if (key.length() > 40) {
                key = (key.substring(0, 30) + key.hashCode()).replace("-", "");
            }
            String translated = (String) translations.get(key);
            // The load path runs only when the table is not loaded and the key missed.
            if (!loaded && translated == null) {
                Context context = AndroidUtils.appContext;
                if (context != null) {
                    // This may run the whole load on the calling thread.
                    loadTranslations(context);
                }
                if (translated == null) {
                    SystemClock.elapsedRealtime();
                    if (!waitGivenUp) {
                        // Wait a while for a load running on another thread
                        int tries = 20;
                        // At most 20 sleeps of 200 ms, so about four seconds, re-reading the table
                        // after each sleep.
                        while (translated == null && !loaded && tries-- > 0) {
                            try {
                                Thread.sleep(200L);
                            } catch (Throwable unused) {
                            }
                            translated = (String) translations.get(key);
                        }
                        if (!loaded) {
                            waitGivenUp = true;
                        }
                    }
                    SystemClock.elapsedRealtime();
                }
                if (translated == null) {
                    translated = (String) translations.get(key);
                }
            }
            if (translated != null) {
                for (String arg : args) {
                    translated = translated.replace("%" + index, arg);
                    index++;
                }
                return translated;
            }
            // Unknown text: remember it and queue it for the override file when one is in use
            translations.put(key, text);
            // The text was stored as its own translation just above, so later calls for this key
            // hit the table without waiting.
            if (hasOverrideFile) {
                synchronized (overrideLock) {
                    pendingTranslations.put(key, text);
                    // writerStarted is read and set under overrideLock, so only one writer thread
                    // is ever started.
                    if (!writerStarted) {
                        BackgroundThread backgroundThread = new BackgroundThread(2);
                        writerStarted = true;
                        backgroundThread.start();
                    }
                }
            }
            // The untranslated text is returned with its placeholders filled.
            String result = text;
            for (String arg : args) {
                result = result.replace("%" + index, arg);
                index++;
            }
            return result;
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
            return text;
        }
    }
}
