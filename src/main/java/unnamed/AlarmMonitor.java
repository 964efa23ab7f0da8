/*
 * Watches configured alarm entries against sensor values and raises alarms by sound, optional
 * speech, a trip notice, a status notification, a dialog and a broadcast. checkAlarms reads each
 * entry's PID through findPid and compares the reading using the entry's type. On a match it calls
 * triggerAlarm and then broadcastAlarm; triggerAlarm rebuilds the combined message from
 * triggeredAlarms and posts AlarmDialogRunnable. startMonitor must run first, because it creates
 * the SoundPool and sound IDs that triggerAlarm plays and it schedules the periodic poll task.
 * State is shared through static fields: the dialog, the triggered list, per-entry timestamps and
 * the PID lookup cache.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.notices.AlarmNotice;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

public abstract class AlarmMonitor {
    public static final String warningTitle = Translator.translate("Warning");
    /**
     * Maps entry.order to the millisecond time that entry last fired, for the 7000 ms repeat guard
     * in triggerAlarm.
     */
    public static final Hashtable lastTriggered = new Hashtable();

    static {
        // allocated but never stored
        new Hashtable();
    }

    /**
     * Default last-fired time for entries that have never triggered, so their first check always
     * passes the repeat guard.
     */
    public static final Long zeroTime = new Long(0L);
    /**
     * The single dialog shown by AlarmDialogRunnable; set to null on auto-clear and on every
     * activity change.
     */
    public static AlertDialog alarmDialog;
    public static SoundPool soundPool;
    public static MediaPlayer mediaPlayer;
    public static Timer checkTimer;
    public static int alarmSoundId;
    public static int quietSoundId;
    public static Activity activity;
    public static String activityName;
    public static long activityChangedAt;
    public static long startedAt = 0L;
    public static long lastCheckedAt = 0L;
    public static NumberFormat numberFormat;
    public static final Object numberFormatLock = new Object();
    public static final Object timerLock = new Object();
    /**
     * Wall-clock time of the last mode-0 dialog run; checkAlarms auto-clears once more than 8000
     * ms have passed since then.
     */
    public static long lastDialogAt = 0L;
    /**
     * Maps each PidEntry to the time its value was last read as non-null, so entries not flagged
     * enabled are re-read at most every 2500 ms.
     */
    public static final HashMap pidCache = new HashMap();
    /**
     * Entries currently in alarm, held without duplicates. Their lines make up the shared dialog
     * and notification text until auto-clear empties the list.
     */
    public static final Vector triggeredAlarms = new Vector();
    /**
     * Lookup cache keyed both by PID key string (entry.unit) and by PID number (entry.order).
     */
    public static final HashMap pidsByKey = new HashMap();
    /**
     * Compared by findPid to decide whether it looks in pidsByKey first.
     */
    public static long pidCacheTime = 0L;

    /**
     * Fires at most once per 7000 ms per entry.order unless the entry is hidden. For example, a
     * fire at t=10000 blocks repeats until t passes 17000. Hidden entries still sound and speak,
     * but they skip the message, notice, notification and dialog.
     */
    public static final void triggerAlarm(PidEntry entry) {
        Long lastTime = (Long)lastTriggered.get(entry.order);
        if (lastTime == null) {
            lastTime = zeroTime;
        }

        if (System.currentTimeMillis() - 7000L > lastTime.longValue() || entry.hidden) {
            lastTriggered.put(entry.order, System.currentTimeMillis());

            try {
                // A preference value starting with alarmquiet or alarm.wav plays a preloaded pool
                // sound. Any other value is parsed as a URI for MediaPlayer, and the quiet sound
                // plays instead if that fails.
                String sound = FrontPage.getStringPref("alarmSoundSelect", "alarm.wav");
                if (sound.startsWith("alarmquiet")) {
                    soundPool.play(quietSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                } else if (sound.startsWith("alarm.wav")) {
                    soundPool.play(alarmSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                } else {
                    // The previous player is released before a new one replaces the static
                    // reference.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.release();
                        } catch (Throwable e) {
                            ErrorReporter.logThrowable(e);
                        }
                    }

                    try {
                        mediaPlayer = MediaPlayer.create(AndroidUtils.appContext, Uri.parse(sound));
                        mediaPlayer.start();
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                        soundPool.play(quietSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }

            // Speech is scheduled on its own one-off timer 1900 ms after the sound.
            if (FrontPage.getBooleanPref("speechAlarms", true)) {
                Timer speechTimer = new Timer();
                speechTimer.schedule(new ScheduledActionTask(entry, speechTimer, 0), 1900L);
            }

            if (!entry.hidden) {
                // The class lock guards adding to and walking triggeredAlarms while the message is
                // built.
                synchronized(AlarmMonitor.class) {
                    if (!triggeredAlarms.contains(entry)) {
                        triggeredAlarms.add(entry);
                    }

                    String message = "";

                    for (PidEntry alarm : (Vector<PidEntry>) triggeredAlarms) {
                        PID pid = findPid(alarm);
                        if (pid == null) {
                            continue;
                        }

                        // The reading defaults to the value saved in entry.scale when the entry
                        // fired; PIDs flagged enabled show their current value instead.
                        String reading = formatValue(pid, alarm.scale);
                        String trigger = formatValue(pid, alarm.value);
                        if (pid.enabled) {
                            reading = formatValue(pid, pid.getValue(false));
                        }

                        // Entries after the first are separated by a blank line.
                        if (message.length() == 0) {
                            message = "Alarm '" + alarm.name + "' reads: " + reading + "\nAlarm trigger is: " + trigger + "\n";
                            continue;
                        }

                        message = message + "\nAlarm '" + alarm.name + "' reads: " + reading + "\nAlarm trigger is: " + trigger + "\n";
                    }

                    // The notice text has # and , replaced by spaces; the notification and the
                    // dialog get the text unchanged.
                    AppState.tripRecorder.recordNotice(AlarmNotice.class, message.replace("#", " ").replace(",", " "));
                    // Notification id 1 is the one checkAlarms cancels on auto-clear.
                    FrontPage.showNotification(R.drawable.notificationiconyred, 1, Translator.translate("has an alarm"), message, true);
                    FrontPage.postToUi(new AlarmDialogRunnable(message, 0));
                }
            }
        }

    }

    /**
     * Polls every registered alarm once. A failure on one entry is logged, and the loop moves on
     * to the next entry.
     */
    public static final void checkAlarms() {
        long now = System.currentTimeMillis();
        PidEntry[] entries = PidRegistry.getListeners();

        for (PidEntry entry : entries) {
            try {
                PID pid = AlarmMonitor.findPid(entry);
                Object val = null;
                if (pid != null) {


                    Long lastChecked = (Long) pidCache.get(entry);
                    // A value is read when the entry is flagged enabled, was never read, or was
                    // last read more than 2500 ms ago. Otherwise val stays null and the entry is
                    // skipped this round.
                    if (entry.enabled || lastChecked == null || now > lastChecked + 2500L) {
                        // Enabled PIDs return their value directly; others are refreshed by number
                        // through AppState and then read from its value map.
                        if (pid.enabled) {
                            val = pid.getValue(true);
                        } else {
                            int pidNumber = entry.order;
                            AppState.refreshPid(pidNumber);
                            val = AppState.pidValues.get(AndroidUtils.cacheInteger(pidNumber));
                        }
                    }

                    if (val != null) {
                        pidCache.put(entry, now);
                        long valueTime = pid.enabled ? pid.valueTime : AppState.getValueTime(entry.order);
                        // A value older than 5000 ms is ignored unless the entry is flagged
                        // enabled, so it cannot fire the alarm here.
                        if (System.currentTimeMillis() < valueTime + 5000L || entry.enabled) {
                            if (val instanceof Number) {
                                Number number = (Number) val;
                                // entry.pid holds the alarm type set by AlarmSaveListener: 1 fires
                                // at or above entry.value, 2 at or below it, 3 within 1e-7 of it,
                                // and 4 when the difference is 1e-7 or more. For example, type 1
                                // with value 100 and a reading of 105 stores 105 in entry.scale
                                // and fires.
                                if (entry.pid == 1 && number.doubleValue() >= entry.value) {
                                    entry.scale = number.doubleValue();
                                    triggerAlarm(entry);
                                    broadcastAlarm(entry);
                                } else if (entry.pid == 2 && number.doubleValue() <= entry.value) {
                                    entry.scale = number.doubleValue();
                                    triggerAlarm(entry);
                                    broadcastAlarm(entry);
                                } else if (entry.pid == 3 && Math.abs(number.doubleValue() - entry.value) < 1.0E-7D) {
                                    entry.scale = number.doubleValue();
                                    triggerAlarm(entry);
                                    broadcastAlarm(entry);
                                } else if (entry.pid == 4 && Math.abs(number.doubleValue() - entry.value) >= 1.0E-7D) {
                                    entry.scale = number.doubleValue();
                                    triggerAlarm(entry);
                                    broadcastAlarm(entry);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }

        try {
            // With the autoClear preference on and no dialog run for over 8000 ms, the dialog, the
            // triggered list and notification 1 are cleared together.
            if (System.currentTimeMillis() > lastDialogAt + 8000L && FrontPage.getBooleanPref("autoClear", false) && alarmDialog != null) {
                DialogUtils.dismissDialog(alarmDialog);
                alarmDialog = null;
                triggeredAlarms.clear();
                AppState.notificationManager.cancel(1);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

    }

    /**
     * Resolves the PID for an entry by trying the cache, then the built-in sensor table by number,
     * then the full PID list by key, and finally the full list by number. Returns null when
     * nothing matches.
     */
    public static final PID findPid(PidEntry entry) {
        PID pid;
        // The cache is consulted only while pidCacheTime is more than 8000 ms old. Lookup by key
        // comes before lookup by number.
        if (pidCacheTime < System.currentTimeMillis() - 8000L) {
            pid = (PID)pidsByKey.get(entry.unit);
            if (pid != null) {
                return pid;
            }

            pid = (PID)pidsByKey.get(entry.order);
            if (pid != null) {
                return pid;
            }
        }

        Object[][] predefined = Widget.sensorTable;

        for(int i = 0; i < predefined.length; ++i) {
            // Rows match when column 1 equals the PID number. The built PID takes its name from
            // column 4, its mode from column 0, and both category and units from column 7, and it
            // is marked disabled.
            if ((Integer)predefined[i][1] == entry.order) {
                pid = new PID(entry.order);
                pid.setName((String)predefined[i][4]);
                pid.setMode(((Number)predefined[i][0]).intValue());
                pid.category = (String)predefined[i][7];
                pid.setUnits((String)predefined[i][7]);
                pid.setEnabled(false);
                pidsByKey.put(entry.order, pid);
                pidCacheTime = System.currentTimeMillis();
                return pid;
            }
        }

        PID[] fullPids = PidRegistry.getFullPids();

        for (PID candidate : fullPids) {
            if (candidate.getKey().equals(entry.unit)) {
                pidsByKey.put(candidate.getKey(), candidate);
                // A hit in the full list sets pidCacheTime 2000 ms ahead of now, while a table hit
                // uses the current time.
                pidCacheTime = System.currentTimeMillis() + 2000L;
                return candidate;
            }
        }

        for (PID candidate : fullPids) {
            if (candidate.pid == entry.order) {
                pidsByKey.put(entry.order, candidate);
                pidCacheTime = System.currentTimeMillis() + 2000L;
                return candidate;
            }
        }

        return null;
    }

    /**
     * Converts value to the user's preferred units by applying factor and then offset, and appends
     * the display label. For example, 100 km/h with mphPref on gives 100 × 0.6213712 = 62.13712,
     * shown as 62.14 mph. 20 °C with celsius off gives 20 × 1.8 + 32 = 68, shown as 68.0 °F in a
     * locale that uses a dot.
     */
    public static final String formatValue(PID pid, double value) {
        String unitLabel = pid.category;
        // Units are matched case-insensitively, but the label keeps the category's original case
        // unless it is replaced.
        String unitKey = pid.category.toLowerCase();
        float factor = 1.0F;
        if ("km/h".equals(unitKey) || "mph".equals(unitKey)) {
            if (FrontPage.getBooleanPref("mphPref", false)) {
                factor *= 0.6213712F;
                if ("km/h".equals(unitKey)) {
                    unitLabel = "mph";
                }
            } else if (!FrontPage.getBooleanPref("mphPref", false) && "mph".equals(unitKey)) {
                unitLabel = "km/h";
            }
        }

        if ("km".equals(unitKey) || "miles".equals(unitKey)) {
            if (FrontPage.getBooleanPref("mphPref", false)) {
                factor *= 0.6213712F;
                if ("km".equals(unitKey)) {
                    unitLabel = "miles";
                }
            } else if (!FrontPage.getBooleanPref("mphPref", false) && "miles".equals(unitKey)) {
                unitLabel = "km";
            }
        }

        float offset = 0.0F;
        // Temperature units skip the distance and pressure checks and take the separate branch
        // below.
        if (!"°c".equals(unitKey) && !"°f".equals(unitKey)) {
            if ("ft".equals(unitKey) || "m".equals(unitKey)) {
                if (FrontPage.getBooleanPref("feetPref", false)) {
                    factor *= 3.28084F;
                    if ("m".equals(unitKey)) {
                        unitLabel = "ft";
                    }
                } else if (!FrontPage.getBooleanPref("feetPref", false)) {
                    factor *= 1.0F;
                    if ("ft".equals(unitKey)) {
                        unitLabel = "m";
                    }
                }
            }

            if (" psi ".equals(unitKey) || "kpa".equals(unitKey)) {
                if (FrontPage.getBooleanPref("psiSetting", true)) {
                    factor *= 1.0F;
                    if (" psi ".equals(unitKey)) {
                        unitLabel = "kpa";
                    }
                } else if (!FrontPage.getBooleanPref("psiSetting", true)) {
                    factor *= 0.14503774F;
                    if ("kpa".equals(unitKey)) {
                        unitLabel = " psi ";
                    }
                }
            }

            if ("psi".equals(unitKey) || "bar".equals(unitKey)) {
                if (FrontPage.getBooleanPref("psiSetting", true)) {
                    factor *= 1.0F;
                    if ("bar".equals(unitKey)) {
                        unitLabel = "psi";
                    }
                } else if (!FrontPage.getBooleanPref("psiSetting", true)) {
                    factor *= 0.068947576F;
                    if ("psi".equals(unitKey)) {
                        unitLabel = "bar";
                    }
                }
            }
        } else if (!FrontPage.getBooleanPref("celsius", true)) {
            offset = 32.0F;
            factor = 1.8F;
            if ("°c".equals(unitKey)) {
                unitLabel = "°F";
            }
        } else if (FrontPage.getBooleanPref("celsius", true)) {
            if ("°f".equals(unitKey)) {
                unitLabel = "°C";
            }
        }

        double converted = (double)(value * (double)factor) + (double)offset;
        // The shared formatter is created lazily in the default locale, with one to two fraction
        // digits.
        if (numberFormat == null) {
            synchronized(numberFormatLock) {
                numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(1);
            }
        }

        return numberFormat.format(converted) + " " + unitLabel;
    }

    /**
     * Releases any earlier SoundPool and builds a six-stream pool on the notification stream, then
     * loads both alarm sounds. It then cancels any earlier poll timer under timerLock before
     * starting a new one, so repeated calls leave one timer running.
     */
    public static final void startMonitor() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(6, AudioManager.STREAM_NOTIFICATION, 0);

        try {
            alarmSoundId = soundPool.load(AndroidUtils.appContext, R.raw.alarmsound, 1);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        try {
            quietSoundId = soundPool.load(AndroidUtils.appContext, R.raw.alarmquiet, 1);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        startedAt = System.currentTimeMillis();
        lastCheckedAt = System.currentTimeMillis() - 20000L;
        synchronized(timerLock) {
            try {
                if (checkTimer != null) {
                    checkTimer.cancel();
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }

            checkTimer = new Timer(ErrorReporter.nextThreadName());
            // The task first runs after 500 ms and then repeats every 600 ms on a named timer
            // thread.
            checkTimer.schedule(new PidPollTask(0), 500L, 600L);
        }
    }

    /**
     * Broadcasts the alarm's name, type, current value and trigger value, plus its unit when
     * AppState knows the PID. ALARM_TYPE is MAX for type 1 and MIN for every other type.
     */
    public static final void broadcastAlarm(PidEntry entry) {
        try {
            Bundle extras = new Bundle();
            extras.putString("ALARM_NAME", entry.name);
            extras.putString("ALARM_TYPE", entry.pid == 1 ? "MAX" : "MIN");
            extras.putDouble("CURRENT_VALUE", entry.scale);
            extras.putDouble("TRIGGER_VALUE", entry.value);
            if (AppState.findPid(entry.order) != null) {
                if (AppState.findPid(entry.order).category != null) {
                    extras.putString("UNIT", AppState.findPid(entry.order).category);
                }
            }

            try {
                Intent intent = new Intent("org.soltetec.torque.ALARM_TRIGGERED");
                intent.putExtras(extras);
                if (FrontPage.getApiLevel() > 10) {
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                FrontPage.broadcastIntent(AndroidUtils.appContext, intent);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

    }

    /**
     * Records the new current activity and the previous one's string form, and always leaves
     * alarmDialog null. A different activity dismisses the dialog in the first block; otherwise
     * the second block does. The next trigger therefore builds a fresh dialog on the new activity.
     */
    public static final void onActivityChanged(Activity newActivity) {
        AndroidUtils.currentActivity = newActivity;
        if (activity != newActivity) {
            if (alarmDialog != null) {
                DialogUtils.dismissDialog(alarmDialog);
            }
            alarmDialog = null;
        }

        // Taken before activity is overwritten, so it names the previous activity.
        activityName = String.valueOf(activity);
        activity = newActivity;
        activityChangedAt = SystemClock.elapsedRealtime();
        AlertDialog dialog = alarmDialog;
        if (dialog != null) {
            alarmDialog = null;
            DialogUtils.dismissDialog(dialog);
        }

    }


}
