/*
 * Exposes the Torque service to other apps over Android Binder. onTransact reads each numbered
 * call from the incoming Parcel and runs it against shared static state (AppState, its connection,
 * PidRegistry, preferences, the vehicle profile and theme cache) or against the helper methods
 * below. It then writes a no-exception header and the result into the reply Parcel. PIDs are found
 * by numeric id through findPidById or by "hex,hash" string keys through findPidByKey, which
 * caches hits in TorqueService.registry. Value reads go through the PID object for enabled PIDs
 * and through AppState otherwise, and Number or Boolean results are turned into numbers. Raw
 * adapter commands pass a prefix whitelist unless the allowPluginAccess preference is on.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.remote.ITorqueService;
import org.soltetec.torque.remote.TorqueService;
import org.soltetec.torque.widgets.Widget;

/**
 * Server-side stub that serves ITorqueService calls inside the service process, so each call runs
 * on a Binder thread and reads state shared with the rest of the app.
 */
public final class TorqueServiceBinder extends Binder implements ITorqueService {
    /**
     * Owning service, used for log entries, the front page, the shared number format and the poll
     * timer that case 16 starts and stops.
     */
    public final TorqueService service;
    public TorqueServiceBinder(TorqueService torqueService){
        super();
        this.service = torqueService;
        // Registering this object under the descriptor makes queryLocalInterface return it for
        // same-process callers, so they skip Parcel marshalling.
        attachInterface(this,"org.soltetec.torque.remote.ITorqueService");
    }
    /**
     * Rejects ids that do not fit in an int, because later code casts them with (int). For
     * example, 4294967308 casts to 12, which differs from the long, so the call fails with
     * RemoteException instead of silently reading PID 12.
     */
    public static void checkIntRange(long value) throws RemoteException {
        if ((int) value != value) {
            throw new RemoteException();
        }
    }
    /**
     * Linear scan of the current PID array that returns the first PID whose int id matches. It
     * returns null when none matches, and callers then fall back to AppState lookups or defaults.
     * The caller is expected to run checkIntRange first, since the cast truncates.
     */
    public static PID findPidById(long pid) {
        for (PID pid1 : AppState.currentPids()) {
            if (pid1.pid == (int) pid) {
                return pid1;
            }
        }
        return null;
    }
    // Keys have the form "<hex pid>,<hash of short name>"
    public static PID findPidByKey(String key) {

        // A cached hit returns at once without scanning currentPids. Only the slower scan below
        // fills the cache.
        PID pid = (PID)TorqueService.registry.get(key);
        if (pid != null) return pid;

        // Builds the same "hex id,short name hash" text that cases 31, 32, 33 and 47 send out, so
        // any key handed to a client resolves back to its PID here. A PID without a short name
        // uses 0 as the hash part.
        for (PID pid1 : AppState.currentPids()) {
            if (key.equals(DialogUtils.toHex(pid1.pid) + "," + (pid1.shortName == null ? 0 : pid1.shortName.hashCode()))) {
                TorqueService.registry.put(key,pid1);
                return pid1;
            }
        }
        return null;
    }
    /**
     * Dispatches every incoming transaction by code. Each handled case writes writeNoException
     * before its payload, because the client-side proxy reads that header first. Each handled case
     * returns true. Unknown codes go to Binder's default handling.
     */
    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes 1 through 16777215 are the user call range of Binder. For these, the descriptor
        // the proxy wrote first must match, otherwise enforceInterface throws before any argument
        // is read.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("org.soltetec.torque.remote.ITorqueService");
        }
        // Interface descriptor transaction
        if (i == 1598968902) {
            parcel2.writeString("org.soltetec.torque.remote.ITorqueService");
            return true;
        }
        String[] strings;
        switch (i) {
            case 1:
                parcel2.writeNoException();
                // Returns the fixed number 38 to the caller, with no arguments read.
                parcel2.writeInt(38);
                return true;

            case 2:
                // The arguments are read in the order the proxy wrote them: a long id, then an int
                // flag where nonzero means cached values may be used.
                float pidValue = getPidValue(parcel.readLong(), parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeFloat(pidValue);
                return true;

            case 3:
                String pidName = getPidName(parcel.readLong());
                parcel2.writeNoException();
                parcel2.writeString(pidName);
                return true;

            case 4:
                String pidUnit = getPidUnit(parcel.readLong());
                parcel2.writeNoException();
                parcel2.writeString(pidUnit);
                return true;

            case 5:
                String description = getPidDescription(parcel.readLong());
                parcel2.writeNoException();
                parcel2.writeString(description);
                return true;

            case 6:
                // Case 6 returns the PID's minimum as a float, or 0 when the id matches no current
                // PID.
                float f = 0.0f;
                long readLong = parcel.readLong();
                checkIntRange(readLong);
                PID pid = findPidById(readLong);
                if (pid != null) {
                    f = (float) pid.minValue;
                }
                parcel2.writeNoException();
                parcel2.writeFloat(f);
                return true;

            case 7:
                // Case 7 mirrors case 6 for the maximum, with the same 0 fallback.
                float f2 = 0.0f;
                long readLong2 = parcel.readLong();
                checkIntRange(readLong2);
                PID pid2 = findPidById(readLong2);
                if (pid2 != null) {
                    f2 = (float) pid2.maxValue;
                }
                parcel2.writeNoException();
                parcel2.writeFloat(f2);
                return true;

            case 8:
                long[] availablePidIds = getAvailablePidIds();
                parcel2.writeNoException();
                parcel2.writeLongArray(availablePidIds);
                return true;

            case 9:
                long[] supportedPidIds = getSupportedPidIds();
                parcel2.writeNoException();
                parcel2.writeLongArray(supportedPidIds);
                return true;

            case 10:
                long[] allPidIds = getAllPidIds();
                parcel2.writeNoException();
                parcel2.writeLongArray(allPidIds);
                return true;

            case 11:
                // The front page is fetched before reading the preference.
                // FrontPage.getBooleanPref is static, so the fetch's return value is not used
                // here.
                service.getFrontPage();
                // Reports the same allowPluginAccess preference that sendCommandGetResponse checks
                // before sending unrestricted commands.
                boolean commandLineSwitchPresent = FrontPage.getBooleanPref("allowPluginAccess", false);
                parcel2.writeNoException();
                parcel2.writeInt(commandLineSwitchPresent ? 1 : 0);
                return true;

            case 12:
                // Argument order is plugin name, then command. The reply array is null when the
                // command was refused.
                strings = sendCommandGetResponse(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeStringArray(strings);
                return true;

            case 13:
                String convertUnits = UnitConverter.getDisplayUnit(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(convertUnits);
                return true;

            case 14:
                // Reads three strings and three floats in the order setPidData declares them:
                // short name, long name, drive modes, min, max, value.
                setPidData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 15:
                // Case 15 reports 1 only when the front page exists and the connection reports it
                // is connected. It reports 0 in every other case, including a null connection.
                int i3 = 0;
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("isConnectedToECU()");
                }
                if (service.getFrontPage() != null) {
                    ConnectionState connectionState = AppState.connection;
                    if (connectionState != null && connectionState.isConnected()) {
                        i3 = 1;
                    }
                }
                parcel2.writeNoException();
                parcel2.writeInt(i3);
                return true;

            case 16:
                boolean z = parcel.readInt() != 0;
                // Holding the binder's monitor keeps two concurrent calls from both seeing a null
                // timer and starting two poll timers.
                synchronized (this) {
                    if (ErrorReporter.debugEnabled) {
                        service.addLogEntry("setDebugTestMode:" + z);
                    }
                    if (z) {
                        TorqueService torqueService = service;
                        if (torqueService.timer == null) {
                            torqueService.timer = new Timer();
                            // The poll task first runs after 1000 ms and then every 100 ms until
                            // this mode is switched off.
                            service.timer.schedule(new PidPollTask(1), 1000, 100);
                        }
                    } else {
                        Timer timer = service.timer;
                        if (timer != null) {
                            timer.cancel();
                            service.timer = null;
                        }
                        // Turning the mode off cancels the timer and also clears the test-mode
                        // flag and any stored test values, so readings stop coming from the test
                        // data.
                        AppState.setTestMode(false);
                        AppState.testValues.clear();
                    }
                }
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 17:
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getVehicleProfileInformation()");
                }
                VehicleProfile ua = AppState.getVehicleProfile();
                // NumberFormat.getInstance uses the default locale, so the decimal separator
                // follows the device. Fixing minimum and maximum fraction digits at 2 and turning
                // grouping off turns 1998.5 into "1998.50" rather than "1,998.5".
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setGroupingUsed(false);
                numberFormat.setMaximumFractionDigits(2);
                // The reply holds eight entries in a fixed order: name, displacement, volumetric
                // efficiency, weight, fuel capacity, fuel type, boost adjust and max rpm. Clients
                // index into this order.
                strings = new String[]{ua.name, numberFormat.format(ua.displacement), numberFormat.format(ua.ve), numberFormat.format(ua.weight), numberFormat.format(ua.fuelCapacity), numberFormat.format(ua.fuelType), numberFormat.format(ua.boostAdjust), numberFormat.format(ua.maxRpm)};
                parcel2.writeNoException();
                parcel2.writeStringArray(strings);
                return true;

            case 18:
                String readString = parcel.readString();
                String readString2 = parcel.readString();
                boolean z2 = parcel.readInt() != 0;
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("storeInProfile:" + readString + " / " + readString2 + " / " + z2);
                }
                // Result codes: 0 when stored, 1 when no vehicle profile exists, and the starting
                // 3 stays when any Throwable is caught.
                int i4 = 3;
                try {
                    VehicleProfile ua2 = AppState.getVehicleProfile();

                    if (ua2 == null) {

                        i4 = 1;
                    } else {
                            // Strips whitespace and the characters - \ , = ? ( ) : from the name
                            // and adds the "plugin_" prefix. For example, "Boost Max(psi)" is
                            // stored as "plugin_BoostMaxpsi", which keeps plugin keys apart from
                            // other profile settings.
                            readString = "plugin_" + readString.replaceAll("[\\s\\-\\\\\\,\\=\\?\\(\\)\\:]", "");

                            ua2.settings.setProperty(readString, readString2);
                            // The setting is held in memory only, unless the flag asks for the
                            // profile to be saved now.
                            if (z2) {
                                ua2.save();
                            }
                            i4 = 0;
                    }
                } catch (Throwable th) {
                }
                parcel2.writeNoException();
                parcel2.writeInt(i4);
                return true;

            case 19:
                String readString3 = parcel.readString();
                VehicleProfile ua3 = AppState.getVehicleProfile();
                String str = "";
                if (ua3 != null) {

                    // Applies the same character filter as case 18, so a name stored there maps to
                    // the same key here.
                    String value = Helpers.concatTwo("plugin_", readString3.replaceAll("[\\s\\-\\\\\\,\\=\\?\\(\\)\\:]", ""));
                    String property = null;

                    if (value.startsWith("plugin"))
                        property = ua3.settings.getProperty(value);

                    // A missing profile or a missing key both give an empty string, never null.
                    if (property != null) {
                        str = property;
                    }
                }
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;

            case 20:
                int status = AppState.connection.statusCode;
                parcel2.writeNoException();
                parcel2.writeInt(status);
                return true;

            case 21:
                double ecuMinVoltage = AppState.connection.voltage;
                parcel2.writeNoException();
                parcel2.writeDouble(ecuMinVoltage);
                return true;

            case 22:
                service.getFrontPage();
                boolean autoTimingLast = FrontPage.getBooleanPref("autoTiming", false);
                service.getFrontPage();
                String[] strArr3 = TorqueSettings.baudRates;
                boolean baudRateLast = FrontPage.getBooleanPref("baudRate", false);
                // Maps the two preferences to a mode number: 1 when autoTiming is on, otherwise 2
                // when baudRate is off, otherwise 3.
                int i5 = autoTimingLast ? 1 : !baudRateLast ? 2 : 3;
                parcel2.writeNoException();
                parcel2.writeInt(i5);
                return true;

            case 23:
                boolean isTestMode = AppState.testMode ;
                parcel2.writeNoException();
                parcel2.writeInt(isTestMode ? 1 : 0);
                return true;

            case 24:
                boolean serverUploadEnabled = FrontPage.getBooleanPref("uploadToServer", false);
                parcel2.writeNoException();
                parcel2.writeInt(serverUploadEnabled ? 1 : 0);
                return true;

            case 25:
                int len = PidRegistry.customPids.size();
                parcel2.writeNoException();
                parcel2.writeInt(len);
                return true;

            case 26:
                long readLong3 = parcel.readLong();
                checkIntRange(readLong3);
                int readLongAsInt = (int) readLong3;
                // Stays 0 when the lookup throws. The error is logged and not sent back to the
                // client.
                long serverProvidedTimestamp = 0;
                try {
                    serverProvidedTimestamp = AppState.getValueTime(readLongAsInt);
                } catch (Throwable th4) {
                    ErrorReporter.logThrowable(th4);
                }
                parcel2.writeNoException();
                parcel2.writeLong(serverProvidedTimestamp);
                return true;

            case 27:
                // The default scale is 1.0, so an unknown id gives a neutral multiplier rather
                // than 0.
                float timingIntervalMs = 1.0f;
                long readTimingLong = parcel.readLong();
                checkIntRange(readTimingLong);
                PID pidById = findPidById(readTimingLong);
                if (pidById != null) {
                    timingIntervalMs = pidById.getScale();
                }
                parcel2.writeNoException();
                parcel2.writeFloat(timingIntervalMs);
                return true;

            case 28:
                String translate = Translator.translate(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(translate);
                return true;

            case 29:
                // Case 29 passes null for the two format arrays, so addPidSet leaves those columns
                // empty. Case 41 reads them.
                addPidSet(parcel.readString(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createFloatArray(), parcel.createFloatArray(), parcel.createStringArray(), parcel.createStringArray(),null,null);
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 30:
                String customName = parcel.readString();
                String customLongName = parcel.readString();
                String customUnits = parcel.readString();
                float customMax = parcel.readFloat();
                float customMin = parcel.readFloat();
                float customScale = parcel.readFloat();
                String customDescription = parcel.readString();
                // Derives the id from the long name hash. The absolute value mod 1048560, plus
                // 15728641, falls in 15728641..16777200. For example, a hash of 1048562 gives 2 +
                // 15728641 = 15728643. The same long name gives the same id on every call.
                PID customPid = new PID(Math.abs(customLongName.hashCode()) % 1048560 + 15728641);
                // The mode comes from the hash of name plus long name: (abs(hash) + 4131) %
                // 565535. For example, a hash of 1000 gives 5131.
                customPid.setMode((Math.abs((customName + customLongName).hashCode()) + 4131) % 565535);
                customPid.setName(customName);
                customPid.setUnits(customLongName);
                customPid.category = customUnits;
                customPid.maxValue = customMax;
                customPid.minValue = customMin;
                // The PID is enabled but not tracked. Its value is set once from the float the
                // caller sent in the sixth position.
                customPid.tracked = false;
                customPid.setEnabled(true);
                customPid.setValue(AndroidUtils.cacheDouble(customScale));
                customPid.description = customDescription;
                customPid.setScale(1.0f);
                PidRegistry.addOrUpdateCustomPid(customPid);
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 31:
                PID[] pidArr = AppState.currentPids();
                // Case 31 returns one key per current PID, in array order, using the same key
                // format findPidByKey matches.
                String[] strArr = new String[pidArr.length];
                int index = 0;
                for (PID pid3 : pidArr) {
                    int i6 = index + 1;
                    strArr[index] = DialogUtils.toHex(pid3.pid) + "," + (pid3.shortName == null ? 0 : pid3.shortName.hashCode());
                    index = i6;
                }
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr);
                return true;

            case 32:
                PID[] pidArr2 = AppState.currentPids();
                Vector vector = new Vector();
                for (PID pid4 : pidArr2) {
                    // Only PIDs that currently hold a value are listed. Enabled PIDs are asked
                    // directly without cached values, and others are peeked in AppState.
                    if ((pid4.enabled ? pid4.getValue(false) : AppState.peekValue(pid4.pid))!= null) {
                        vector.add(DialogUtils.toHex(pid4.pid) + "," + (pid4.shortName == null ? 0 : pid4.shortName.hashCode()));
                    }
                }
                String[] strArr2 = (String[]) vector.toArray(new String[vector.size()]);
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr2);
                return true;

            case 33:
                ConnectionState connectionState2 = AppState.connection;
                PID[] pids2 = AppState.currentPids();
                Vector vector2 = new Vector();
                for (PID pid5 : pids2) {
                    // Case 33 lists only PIDs the connection reports as supported, with 0 as the
                    // second argument.
                    if (connectionState2.isPidSupported(pid5.pid, 0)) {
                        vector2.add(DialogUtils.toHex(pid5.pid) + "," + (pid5.shortName == null ? 0 : pid5.shortName.hashCode()));
                    }
                }
                String[] strArr4 = (String[]) vector2.toArray(new String[vector2.size()]);
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr4);
                return true;

            case 34:
                String[] createStringArray = parcel.createStringArray();

                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getPIDValues:");
                    if (createStringArray != null) {
                        for (String str3 : createStringArray) {
                            service.addLogEntry("   ---------> " + str3);
                        }
                    }
                }

                // The output array matches the input length, so result i belongs to key i. Keys
                // that resolve to nothing give 0.
                float[] fArr = new float[createStringArray.length];

                int length = createStringArray.length;

                int i7 = 0;
                int index2 = 0;
                float value = 0.0f;
                Object obj = null;
                while (i7 < length) {
                    String str4 = createStringArray[i7];
                    obj = null;
                    value = 0.0f;
                    // A bare id without a comma gets ",0" appended, so it matches the key of a PID
                    // whose short name is null.
                    if (!str4.contains(",")) {
                        str4 += ",0";
                    }
                    PID findPidByKey = findPidByKey(str4);

                    // Disabled or unknown PIDs are read from AppState. An unknown key leaves obj
                    // null, and the value stays 0.
                    if (findPidByKey == null || !findPidByKey.enabled) {
                        if (findPidByKey != null) {
                            obj = AppState.getPidValue(findPidByKey.pid);
                        }
                    } else {

                        String str9 = DialogUtils.toHex(findPidByKey.pid);

                        // Enabled PIDs whose hex id starts with "fe" and has six characters are
                        // still read from AppState rather than through the PID object.
                        if (str9.startsWith("fe") && str9.length() == 6) {
                            obj = AppState.getPidValue(findPidByKey.pid);
                        } else {
                            obj = findPidByKey.getValue(true);
                        }
                    }
                    // Numbers are narrowed to float and Booleans become 1 or 0. Any other type, or
                    // null, leaves 0.
                    if (obj != null && (obj instanceof Number)) {
                        value = ((Number) obj).floatValue();
                    } else if (obj != null && (obj instanceof Boolean)) {
                        value = ((Boolean) obj).booleanValue() ? 1.0f : 0.0f;
                    }
                    int i8 = index2 + 1;
                    fArr[index2] = value;
                    i7++;
                    index2 = i8;
                }
                parcel2.writeNoException();
                parcel2.writeFloatArray(fArr);
                return true;


            case 35:
                String[] pidInfo = parcel.createStringArray();

                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getPIDInformation()");
                    if (pidInfo != null) {
                        for (String str5 : pidInfo) {
                            service.addLogEntry("   ---------> " + str5);
                        }
                    }
                }
                // Each reply entry is one comma-separated line with six fields: name, units,
                // category, max, min and scale.
                String[] strArr6 = new String[pidInfo.length];
                for (int index3 = 0; index3 < pidInfo.length; index3++) {
                    String str10 = pidInfo[index3];
                    if (!str10.contains(",")) {
                        str10 = str10 + ",0";
                    }
                    PID findPidByKey2 = findPidByKey(str10);
                    if (findPidByKey2 != null) {

                        String str11 = findPidByKey2.name;
                        String nameText = str11 != null ? AppState.localize(str11) : "unknown";
                        String str12 = findPidByKey2.units;
                        String unitsText = str12 != null ? AppState.localize(str12) :"unknown";
                        String str13 = findPidByKey2.category;
                        if (str13 == null) {
                            str13 = "";
                        }

                        // Commas inside the text fields are replaced by spaces, so the client can
                        // split on commas and always get six fields. The numbers use the service's
                        // shared formatter.
                        strArr6[index3] = nameText.replace(',', ' ') +","+unitsText.replace(',', ' ') +","+str13.replace(',', ' ') +","+service.numberFormat.format(findPidByKey2.maxValue)+","+service.numberFormat.format(findPidByKey2.minValue)+","+service.numberFormat.format(findPidByKey2.getScale());

                    } else {
                        // An unresolved key gets a placeholder with the same six fields, so the
                        // reply keeps its shape.
                        strArr6[index3] = "unknown,unknown,unknown,0,1,1";
                    }
                }
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr6);
                return true;

            case 36:
                String[] createStringArray2 = parcel.createStringArray();
                long[] jArr = new long[createStringArray2.length];

                int index4 = 0;
                long valueTime = 0L;
                for (String str6 : createStringArray2) {
                    if (!str6.contains(",")) {
                        str6 = str6 + ",0";
                    }
                    PID findPidByKey3 = findPidByKey(str6);
                    // Reset for each key, so an unknown key reports 0 and never the previous key's
                    // time.
                    valueTime = 0L;
                    // Enabled PIDs report their own valueTime. Others ask AppState for the time of
                    // the last stored value.
                    if (findPidByKey3 != null && findPidByKey3.enabled) {
                        valueTime = findPidByKey3.valueTime;
                    } else if (findPidByKey3 != null) {
                        valueTime = AppState.getValueTime(findPidByKey3.pid);
                    }
                    int i10 = index4 + 1;
                    jArr[index4] = valueTime;
                    index4 = i10;
                }
                parcel2.writeNoException();
                parcel2.writeLongArray(jArr);
                return true;

            case 37:
                long[] jArr2 = parcel.createLongArray();

                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getValueForPids()");
                    if (jArr2 != null) {
                        for (long j : jArr2) {
                            service.addLogEntry("   ---------> " + j);
                        }
                    }
                }
                // Slots stay 0 where the lookup throws or the value is neither a Number nor a
                // Boolean.
                float[] fArr2 = new float[jArr2.length];
                int index5 = 0;
                for (long j4 : jArr2) {
                    // The range check sits outside the try, so one out-of-range id aborts the
                    // whole call with RemoteException instead of zeroing that single slot.
                    checkIntRange(j4);
                    try {
                        PID pid9 = findPidById(j4);
                        // Always asks for cached values (true), unlike case 2, which lets the
                        // client choose.
                        Object value2 = pid9 == null || !pid9.enabled ? AppState.getPidValue((int) j4) : pid9.getValue(true);
                        if (value2 != null && (value2 instanceof Number)) {
                            fArr2[index5] = ((Number) value2).floatValue();
                        } else  if ((value2 != null) && (value2 instanceof Boolean))  {
                            fArr2[index5] = ((Boolean) value2).booleanValue() ? 1.0f : 0.0f;
                        }
                    } catch (Throwable th6) {
                        ErrorReporter.logThrowable(th6);
                    }
                    index5++;

                }
                parcel2.writeNoException();
                parcel2.writeFloatArray(fArr2);
                return true;

            case 38:

                // Case 38 is the hashed counterpart of case 29 and passes null for the format
                // arrays. Case 42 reads them.
                addHashedPidSet(parcel.readString(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createFloatArray(), parcel.createFloatArray(), parcel.createStringArray(), parcel.createStringArray(),null,null);
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 39:
                int requestExclusiveLock = requestExclusiveLock(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(requestExclusiveLock);
                return true;


            case 40:
                // The flag is passed on as enableInit to the connection's releaseLock.
                boolean releaseExclusiveLock = releaseExclusiveLock(parcel.readString(), parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(releaseExclusiveLock ? 1 : 0);
                return true;

            case 41:

                addPidSet(parcel.readString(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createFloatArray(), parcel.createFloatArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 42:
                addHashedPidSet(parcel.readString(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createFloatArray(), parcel.createFloatArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray(), parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 43:
                String readString4 = parcel.readString();
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getPIDRawResponse:" + readString4);
                }

                String[] strArr8 = null;

                try {
                    // Accepts the request either with a leading "01" or without it and parses the
                    // rest as hex. For example, "010C" and "0C" both give 12. A string that is
                    // only "01" is parsed whole, giving 1.
                    long j5 = readString4.startsWith("01") && readString4.length() > 2 ? Integer.parseInt(readString4.substring(2),16) : Integer.parseInt(readString4, 16);

                    // Reading the value first prompts a request for this PID, so a raw response
                    // can appear in LineStore.responses while the loop below waits.
                    getPidValue(j5,true);

                    int[] table = AppState.lookupTable;
                        // The lookup key for the raw response map is derived from the same parsed
                        // id.
                        String responseKey = ByteEncoder.encode(j5);

                    // Poll for the raw response, waiting a little less each time
                    int i11 = 10;
                    // Up to 10 lookups. The sleep after each miss drops from 90 ms down to 10 ms,
                    // and there is no sleep after the last miss, so the wait totals at most 450
                    // ms.
                    while (true) {
                        int i12 = i11 - 1;
                        if (i11 <= 0 || strArr8 != null) {
                            break;
                        }
                        strArr8 = (String[]) LineStore.responses.get(responseKey);
                        if (strArr8 == null) {
                            long j6 = i12 * 10;
                            if (j6 > 0) {
                                try {
                                    Thread.sleep(j6);
                                } catch (InterruptedException e10) {
                                }
                            }
                        }
                        i11 = i12;
                    }
                    if (strArr8 == null) {
                        // A timeout gives the single entry "NOT READY". A parse error instead
                        // leaves the reply null.
                        strArr8 = new String[]{"NOT READY"};
                    }
                } catch (Throwable th8) {
                    ErrorReporter.logThrowable(th8);
                }
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr8);
                return true;

            case 44:
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getProtocolNumber()");
                }
                int i13 = 0;
                try {
                    ConnectionState connectionState3 = AppState.connection;
                    if (connectionState3.isConnected()) {
                        // The protocol number is sent only while connected, and stays 0 otherwise
                        // or when the lookup throws.
                        i13 = connectionState3.protocol;
                    }
                } catch (Throwable th9) {
                    ErrorReporter.logThrowable(th9);
                }
                parcel2.writeNoException();
                parcel2.writeInt(i13);
                return true;

            case 45:
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getProtocolName()");
                }
                String str14 = "";
                try {
                    ConnectionState connectionState4= AppState.connection;
                    if (connectionState4.isConnected()) {
                        // When disconnected the reply is "AUTO". It stays empty only if the lookup
                        // throws.
                        str14 = ConnectionState.getProtocolName(connectionState4.protocol);
                    } else {
                        str14 = "AUTO";
                    }
                } catch (Throwable th10) {
                    ErrorReporter.logThrowable(th10);
                }
                parcel2.writeNoException();
                parcel2.writeString(str14);
                return true;

            case 46:
                String readString5 = parcel.readString();
                int readInt = parcel.readInt();
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("setCurrentDashboard:" + readString5 + " " + readInt);
                }
                int i14 = 0;
                // The caller must send the dashboard name's hashCode plus 1 as a check value. For
                // "a", whose hash is 97, that means sending 98. On a mismatch nothing changes and
                // the reply is 0.
                if (readString5.hashCode() + 1 == readInt) {
                    // The changed flag is set before the current dashboard, so code polling the
                    // flag knows to reload.
                    AppState.dashboardChanged = true;
                    AppState.dashboards.setCurrent(readString5);
                    i14 = 1;
                }
                parcel2.writeNoException();
                parcel2.writeInt(i14);
                return true;

            case 47:
                // Unlike case 31, this builds the keys from AppState.getPids(true) instead of
                // currentPids.
                PID[] pidArr3 = AppState.getPids(true);
                String[] strArr9 = new String[pidArr3.length];
                int index6 = 0;
                for (PID pid14 : pidArr3) {
                    int i15 = index6 + 1;
                    strArr9[index6] = DialogUtils.toHex(pid14.pid) + "," + (pid14.shortName == null ? 0 : pid14.shortName.hashCode());
                    index6 = i15;
                }
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr9);
                return true;

            case 48:
                String readString6 = parcel.readString();
                String readString7 = parcel.readString();
                // Returns the string preference stored under the caller's key, with the second
                // argument as the default.
                String pluginValue = FrontPage.getStringPref(readString6, readString7);
                parcel2.writeNoException();
                parcel2.writeString(pluginValue);
                return true;

            case 49:
                String readString8 = parcel.readString();
                boolean z4 = parcel.readInt() != 0;
                boolean booleanValue = FrontPage.getBooleanPref(readString8, z4);
                parcel2.writeNoException();
                parcel2.writeInt(booleanValue ? 1 : 0);
                return true;

            case 50:
                String key = parcel.readString();
                long defaultLong = parcel.readLong();

                Object lock = FrontPage.instanceLock;

                if (AppState.preferences == null)
                    System.exit(0);

                try {
                    // A failed read leaves the caller's default unchanged in the reply.
                    long longAmount = AppState.preferences.getLong(key, defaultLong);

                    defaultLong = longAmount;

                } catch (Throwable th14) {
                    ErrorReporter.logThrowable(th14);
                }
                parcel2.writeNoException();
                parcel2.writeLong(defaultLong);
                return true;

            case 51:
                // Reads the key, then the int default, in that order.
                int amount = FrontPage.getIntPref(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(amount);
                return true;

            case 52:
                String appPackagePlugin = AppState.getInfoString();
                parcel2.writeNoException();
                parcel2.writeString(appPackagePlugin);
                return true;

            case 53:
                // Refreshes the log session. The reply is a fixed 1.
                AppState.logSession.refresh();
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 54:
                String readString9 = parcel.readString();
                // The uid is captured before clearing the identity, since after clearing
                // getCallingUid would report this process.
                int callingUid = Binder.getCallingUid();
                long clearCallingIdentity = Binder.clearCallingIdentity();

                String[] strArr10 = null;
                try {
                    // Files are shared only with a package that belongs to the calling uid, so a
                    // caller cannot get read grants issued to another app's package name.
                    if (!packageBelongsToUid(readString9, callingUid)) {
                        throw new SecurityException("Package does not belong to calling uid");
                    }
                    File file = new File(AndroidUtils.getBaseDir(), "themeDir");
                    file.mkdirs();
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        ArrayList arrayList = new ArrayList();
                        for (File file2 : listFiles) {
                            // Subdirectories are skipped, and only plain files in the theme
                            // directory are shared.
                            if (!file2.isDirectory()) {
                                Uri uri = FileProvider.getUriForFile(AndroidUtils.appContext, file2);
                                // Mode 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so the named
                                // package gets read-only access to each content URI.
                                AndroidUtils.appContext.grantUriPermission(readString9, uri, 1);
                                arrayList.add(uri.toString());
                            }
                        }
                        strArr10 = (String[]) arrayList.toArray(new String[0]);
                    }
                } catch (Throwable th18) {
                    ErrorReporter.logThrowable(th18);
                }
                // The try catches every Throwable, so this restore runs even when the package
                // check or the file listing fails.
                Binder.restoreCallingIdentity(clearCallingIdentity);
                parcel2.writeNoException();
                parcel2.writeStringArray(strArr10);
                return true;

            case 55:
                String readString10 = parcel.readString();
                String readString11 = parcel.readString();
                String readString12 = parcel.readString();
                String readString13 = parcel.readString();
                String readString14 = parcel.readString();
                String[] createStringArray4 = parcel.createStringArray();
                File themeDir = ThemeManager.themeDir;
                // Theme entries are cached under "first.second", using the first two strings.
                // Sending the same pair again replaces the earlier entry.
                String themeKey = readString10 + "." + readString11;
                ThemeInfo themeInfo = new ThemeInfo(readString11, readString12, readString13, readString14, createStringArray4);
                ThemeManager.themeCache.put(themeKey, themeInfo);
                parcel2.writeNoException();
                parcel2.writeInt(1);
                return true;

            case 56:
                String[] createStringArray3 = parcel.createStringArray();
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("getPIDValuesAsDouble:");
                    if (createStringArray3 != null) {
                        for (String str15 : createStringArray3) {
                            service.addLogEntry("   ---------> " + str15);
                        }
                    }
                }
                // Same lookup rules as case 34, but values keep double precision.
                double[] dArr = new double[createStringArray3.length];

                int length2 = createStringArray3.length;
                int index7 = 0;

                int i16 = 0;
                double d2 = 0.0d;
                Object obj2 = null;
                while (index7 < length2) {
                    String str16 = createStringArray3[index7];
                    obj2 = null;
                    d2 = 0.0d;
                    if (!str16.contains(",")) {
                        str16 = str16 + ",0";
                    }
                    PID findPidByKey4 = findPidByKey(str16);
                    if (findPidByKey4 == null || !findPidByKey4.enabled) {
                        if (findPidByKey4 != null) {
                            obj2 = AppState.getPidValue(findPidByKey4.pid);
                        }
                    }else{
                        String str25 = DialogUtils.toHex(findPidByKey4.pid);

                        if (str25.startsWith("fe") && str25.length() == 6) {
                            obj2 = AppState.getPidValue(findPidByKey4.pid);
                        }else{
                            obj2 = findPidByKey4.getValue(true);
                        }
                    }

                    if (obj2 != null && (obj2 instanceof Number)) {
                        d2 = ((Number) obj2).doubleValue();
                    } else if (obj2 != null && (obj2 instanceof Boolean)) {
                        d2 = ((Boolean) obj2).booleanValue() ? 1.0d : 0.0d;
                    }
                    double d3 = d2;
                    int i17 = i16 + 1;
                    dArr[i16] = d3;
                    index7++;
                    i16 = i17;
                }
                parcel2.writeNoException();
                parcel2.writeDoubleArray(dArr);
                return true;

            case 57:
                // Upper-cased with Locale.ENGLISH so the result does not depend on the device
                // locale.
                String upperCase = AppState.connection.adapterVersion.toUpperCase(Locale.ENGLISH);
                parcel2.writeNoException();
                parcel2.writeString(upperCase);
                return true;

            case 58:
                // The flag passed on is true when the connection protocol is 7, 9 or 10.
                String[] canOtherProductMap = DialogUtils.mapCommands(parcel.createStringArray(), AppState.connection.protocol == 7 || AppState.connection.protocol == 9 || AppState.connection.protocol == 10);
                parcel2.writeNoException();
                parcel2.writeStringArray(canOtherProductMap);
                return true;

            case 59:
                boolean gmLanRawCommsEnabled = AppState.connection.rawCommsEnabled;
                parcel2.writeNoException();
                parcel2.writeInt(gmLanRawCommsEnabled ? 1 : 0);
                return true;

            case 60:
                int requestDTCs = parcel.readInt();
                // An empty array is returned when disconnected, when the lock is refused or when
                // the request throws IOException.
                String[] requestDTCs2 = TorqueService.NO_STRINGS;
                if (AppState.connection.isConnected()) {
                    try {
                        // A negative lock result means refused, and then no request is sent.
                        if (requestExclusiveLock("Internal") >= 0) {
                            try {
                                AppState.connection.pluginRequestActive = true;
                                requestDTCs2 = AppState.connection.requestDtcs(requestDTCs);
                            } catch (IOException e15) {
                                ErrorReporter.logThrowable(e15);
                            }
                        }
                    } finally {
                        // The release runs in finally, so the connection is released even when the
                        // request throws. It also runs when the lock was never granted.
                        releaseExclusiveLock("Internal",false);
                    }
                }
                parcel2.writeNoException();
                parcel2.writeStringArray(requestDTCs2);
                return true;

            case 61:
                String readString125 = parcel.readString();
                int i188 = 0;
                ConnectionState connectionState5 = AppState.connection;
                // A matching token refreshes its timestamp with elapsedRealtime, a clock that
                // keeps counting in deep sleep and is not affected by wall-clock changes. A null
                // or wrong token leaves it unchanged and returns 0.
                if (readString125 != null && readString125.equals(connectionState5.token)) {
                    connectionState5.tokenTime = SystemClock.elapsedRealtime();
                    i188 = 1;
                }
                parcel2.writeNoException();
                parcel2.writeInt(i188);
                return true;

            case 62:
                boolean isStarted = AppState.connection.started;
                parcel2.writeNoException();
                parcel2.writeInt(isStarted ? 1 : 0);
                return true;

            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }

    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Checks package ownership through PackageManager.getPackagesForUid, which can list several
     * packages for a shared uid. A null name or null package list counts as not owned.
     */
    private static boolean packageBelongsToUid(String packageName, int uid) {
        if (packageName == null) {
            return false;
        }
        String[] packages = AndroidUtils.appContext.getPackageManager().getPackagesForUid(uid);
        if (packages != null) {
            for (String p : packages) {
                if (packageName.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Resolves one value by id. An unknown or disabled PID is read from AppState, using the cached
     * value when includeCachedValue is true and a peek otherwise. An enabled PID is asked
     * directly. Numbers become floats, Booleans become 1 or 0, and anything else, or any
     * Throwable, gives 0.
     */
    @Override
    public final float getPidValue(long pid, boolean includeCachedValue) throws RemoteException {

        if (ErrorReporter.debugEnabled)
            service.addLogEntry("getValueForPid:" + DialogUtils.toHex((int) pid) + " / " + includeCachedValue + " / " + pid);


        // Runs after the debug log, so an out-of-range id is still logged before the
        // RemoteException.
        checkIntRange(pid);
        float retValue;
        try {
            PID pid2 = findPidById(pid);
            Object value = pid2 == null || !pid2.enabled ? includeCachedValue ? AppState.getPidValue((int) pid) : AppState.peekValue((int) pid) : pid2.getValue(includeCachedValue);
            if (value != null && (value instanceof Number)) {
                return ((Number) value).floatValue();
            }
            if (value != null && (value instanceof Boolean)) {
                return ((Boolean) value).booleanValue() ? 1.0f : 0.0f;
            }
            retValue = 0.0f;
        }catch (Throwable th){
            ErrorReporter.logThrowable(th);
            retValue = 0.0f;
        }
        return retValue;
    }

    /**
     * Returns an empty name while the service has no front page. Otherwise it localizes the PID's
     * name, or asks Widget for a sensor name when the id matches no current PID.
     */
    @Override
    public final String getPidName(long pid) throws RemoteException {
        if(service.getFrontPage() == null) {
            return "";
        }

        checkIntRange(pid);
        PID pid2 = findPidById(pid);
        if (pid2 != null) {
            return AppState.localize(pid2.name);
        }
        if (pid2 == null) {
            return AppState.localize(Widget.getSensorName((int) pid));
        }
        return "";
    }

    /**
     * Collects ids that currently hold a value, without duplicates. The contains check boxes the
     * int as a Long, so it matches entries added with Long.valueOf. The Vector is then unboxed
     * into a long array in first-seen order.
     */
    @Override
    public final long[] getAvailablePidIds() {
        PID[] pidArr = AppState.currentPids();
        Vector vector = new Vector();
        for (PID pid : pidArr) {
            if (!vector.contains((long) pid.pid) && (pid.enabled ? pid.getValue(false) : AppState.peekValue(pid.pid)) != null) {
                vector.add(Long.valueOf(pid.pid));
            }
        }
        long[] jArr = new long[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            jArr[i] = ((Long) vector.get(i)).longValue();
        }
        return jArr;
    }
    /**
     * Same dedup and unboxing as getAvailablePidIds, but keeps every current PID whether or not it
     * holds a value.
     */
    @Override
    public final long[] getAllPidIds() {
        PID[] pidArr = AppState.currentPids();
        Vector vector = new Vector();
        for (PID pid : pidArr) {
            if (!vector.contains((long) pid.pid)) {
                vector.add(Long.valueOf(pid.pid));
            }
        }
        long[] jArr = new long[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            jArr[i] = ((Long) vector.get(i)).longValue();
        }
        return jArr;
    }

    /**
     * Keeps the ids the connection reports as supported, deduplicated in first-seen order.
     */
    @Override
    public final long[] getSupportedPidIds() {
        PID[] pidArr = AppState.currentPids();
        Vector vector = new Vector();
        ConnectionState connectionState = AppState.connection;
        for (PID pid : pidArr) {
            if (!vector.contains((long) pid.pid) && connectionState.isPidSupported(pid.pid, 0)) {
                vector.add(Long.valueOf(pid.pid));
            }
        }
        long[] jArr = new long[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            jArr[i] = ((Long) vector.get(i)).longValue();
        }
        return jArr;
    }

    @Override
    public final String getPidUnit(long pid) throws RemoteException {
        checkIntRange(pid);
        PID pid2 = findPidById(pid);
        if (pid2 != null) {
            return AppState.localize(pid2.units);
        }
        return "";
    }
    /**
     * Returns the PID's category field, the same field case 35 sends third, or an empty string for
     * an unknown id.
     */
    @Override
    public final String getPidDescription(long pid) throws RemoteException {
        checkIntRange(pid);
        PID pid2 = findPidById(pid);
        if (pid2 != null) {
            return pid2.category;
        }
        return "";
    }

    /**
     * Delegates to the connection's releaseLock. Any Throwable is logged and reported as false, so
     * callers get a boolean in every case.
     */
    @Override
    public final boolean releaseExclusiveLock(String str, boolean enableInit) {
            try {
                if (ErrorReporter.debugEnabled) {
                    service.addLogEntry("releaseExclusiveLock:" + str);
                }
                return AppState.connection.releaseLock(str, enableInit);
            } catch (Throwable th) {
                ErrorReporter.logThrowable(th);
                return false;
            }
    }
    /**
     * Returns -3 when the lock is not available and otherwise whatever requestLock returns. When
     * anything throws, it releases this name's lock, ignoring a second failure, logs the first
     * error and returns -1.
     */
    @Override
    public final int requestExclusiveLock(String pluginName) {
        if (ErrorReporter.debugEnabled) {
            service.addLogEntry("requestExclusiveLock:" + pluginName);
        }
        ConnectionState connectionState = AppState.connection;
        try {
            if (connectionState.isLockAvailable()) {

                return connectionState.requestLock(pluginName);

            } else {
                return -3;
            }
        } catch (Throwable th) {
            try {
                connectionState.releaseLock(pluginName, false);
            } catch (Throwable th2) {
            }
            ErrorReporter.logThrowable(th);
            return -1;
        }
    }
    /**
     * Sends a raw command only when allowPluginAccess is on or the command passes the whitelist.
     * It returns null when refused.
     */
    @Override
    public final String[] sendCommandGetResponse(String pluginName, String command) {
        String[] strArr = null;

        if (ErrorReporter.debugEnabled) {
            service.addLogEntry("sendCommandGetResponse: " + pluginName + " / " + command);
        }
        int i = 0;

        // The trim already drops trailing CR and LF. The loop strips any that remain, so "010C\r"
        // becomes "010C".
        String str = command.trim();
        while (str.length() > 0 && (str.endsWith("\r") || str.endsWith("\n"))) {
            str = str.substring(0, str.length() - 1);
        }
        // Single-line commands with these prefixes are allowed without plugin access
        String lowerCase = str.toLowerCase(Locale.ENGLISH).replace(" ", "");
        // For example, "01 0C" becomes "010c" and is allowed. Text with an inner line break is
        // refused, as are "atcaf" and "atcea" anywhere, even after an allowed "at" prefix.
        if ((lowerCase.startsWith("01") || lowerCase.startsWith("02") || lowerCase.startsWith("03") || lowerCase.startsWith("07") || lowerCase.startsWith("09") || lowerCase.startsWith("0a") || lowerCase.startsWith("21") || lowerCase.startsWith("at") || lowerCase.startsWith("22") || lowerCase.startsWith("23")) && !str.contains("\r") && !str.contains("\n") && !lowerCase.contains("atcaf") && !lowerCase.contains("atcea")) {
            i = 1;
        }
        this.service.getFrontPage();
        if (FrontPage.getBooleanPref("allowPluginAccess", false) || i != 0) {
            strArr = AppState.connection.sendCommand(pluginName, str);
        }
        return strArr;
    }

    /**
     * Like addPidSet, but recomputes each mode from its hex value and a hash of the normalized id.
     * Every array must have at least ids.length entries, except the two optional format arrays,
     * which may be null.
     */
    @Override
    public final void addHashedPidSet(String description, String[] ids, String[] names, String[] modes, String[] equations, float[] max, float[] min, String[] transforms, String[] queryhz,String[] formats,String[] formatsConvert) {

        String[][] data = new String[ids.length][11];
        for (int i = 0; i < ids.length; i += 1) {
            data[i][0] = ids[i];
            data[i][1] = names[i];
            data[i][2] = modes[i];
            // For example, mode "01" with a hash of 1000 gives 1 + (1000 + 4131) % 565535 = 5132.
            // The id's hash makes sets with equal modes but different ids land on different
            // values.
            int id = Integer.parseInt(modes[i], 16) + (Math.abs(DialogUtils.normalize(ids[i]).hashCode()) + 4131) % 565535;
            // The stored column holds the hex form of the sum plus 87, so the raw mode text from
            // the caller is replaced.
            data[i][2] = DialogUtils.toHex(id + 87);
            data[i][3] = equations[i];
            data[i][4] = Float.toString(max[i]);
            data[i][5] = Float.toString(min[i]);

            data[i][6] = Integer.toString(1);
            data[i][6] = transforms[i];
            data[i][7] = queryhz[i];

            if(formats!=null) {
                data[i][8] = formats[i];
            }
            if(formatsConvert!=null) {
                data[i][9] = formatsConvert[i];
            }
        }

        // The description names the set. Each row holds 11 columns, and columns 0 through 9 are
        // filled.
        PidTableStore.register(description, data);
    }
    /**
     * Packs the parallel arrays into one row per id, keeping each mode string as sent. All arrays
     * must be at least as long as ids, or an ArrayIndexOutOfBoundsException ends the transaction.
     */
    @Override
    public final void addPidSet(String description, String[] ids, String[] names, String[] modes, String[] equations, float[] max, float[] min, String[] transforms,String[] queryhz,String[] formats,String[] formatsConvert) {

        String[][] data = new String[ids.length][11];
        for (int i = 0; i < ids.length; i += 1) {
            data[i][0] = ids[i];
            data[i][1] = names[i];
            data[i][2] = modes[i];
            data[i][3] = equations[i];
            data[i][4] = Float.toString(max[i]);
            data[i][5] = Float.toString(min[i]);
            // Column 6 is set to "1" and then to the caller's transform, so the transform is what
            // is stored.
            data[i][6] = Integer.toString(1);
            data[i][6] = transforms[i];
            data[i][7] = queryhz[i];

            if(formats!=null) {
                data[i][8] = formats[i];
            }
            if(formatsConvert!=null) {
                data[i][9] = formatsConvert[i];
            }
        }

        PidTableStore.register(description, data);
    }

    /**
     * Builds a custom PID with the fixed id 16777215 and sends it to PidRegistry.
     */
    @Override
    public final void setPidData(String shortName, String longname, String driveModes, float min, float max, float value) {
        if (ErrorReporter.debugEnabled) {
            service.addLogEntry("setPIDData:" + shortName + " / " + longname + " / " + driveModes + " / " + min + " / " + max + " / " + value);
        }

        int pid1 = Binder.getCallingPid();

        int localregbase = 16777215;

        PID pid = new PID(localregbase);
        // The mode is the calling process id, so each calling process gets its own mode value on
        // the shared id.
        pid.setMode(pid1);
        pid.setName(shortName);
        pid.setUnits(longname);
        pid.category = driveModes;
        pid.maxValue = min;
        pid.minValue = max;
        pid.tracked = false;
        pid.setEnabled(true);
        // The value is stored once through AndroidUtils.cacheDouble. The PID is untracked, so this
        // value stands until the next call.
        pid.setValue(AndroidUtils.cacheDouble(value));
        PidRegistry.addOrUpdateCustomPid(pid);
    }
}
