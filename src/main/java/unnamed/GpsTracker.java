/*
 * Tracks position from either Android's LocationManager or an external receiver, and turns
 * successive fixes into trip distance stored in AppState values. The constructor reads the
 * useExternalGPS preference. For an external source it calls restartConnection, which schedules an
 * ActionTask; otherwise it registers satellite status callbacks and a repeating GpsPollTask.
 * External data arrives as comma-separated sentences or VBOX binary packets, which are turned into
 * ExternalGpsLocation objects and enter through onLocationChanged, just like platform fixes.
 * handleLocation filters each fix against lastFix and a noise counter before adding distance. stop
 * cancels the timer, removes listeners and shuts down the executor, after which onLocationChanged
 * can no longer queue work.
 */
package unnamed;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.soltetec.torque.landing.FrontPage;

public final class GpsTracker implements LocationListener {
    public OutputStream outputStream;
    /**
     * Created lazily by parseRmcSentence and then reused; both formats are set to UTC.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat timeFormatMillis;
    public Timer timer;
    public LocationManager locationManager;
    public GpsStatusListener gpsStatusListener;
    public GpsStatus gpsStatus = null;

    /**
     * One worker thread, so fixes queued by onLocationChanged are processed one at a time in
     * arrival order.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Anchor for distance. handleLocation moves it only when a step is accepted or rejected as a
     * jump, so moves under the threshold keep accumulating against the same anchor.
     */
    public Location lastFix;
    public Location pendingLocation;
    public boolean connected;
    public boolean externalGps;
    public boolean gpsActive;
    public double latitude;
    public float bearing;
    public double longitude;
    public long lastFixTime;
    public long lastUpdate;
    public long startTime;
    public double currentAccuracy;
    public float satellites;
    public int gpsSatellites;
    /**
     * Kept within 0..8 by handleLocation; distance is added only while it is below 4.
     */
    public int noiseCount;
    public long lastTripTime;
    public long lastSampleTime;
    public BluetoothAdapterApi dataSource;
    public Connection dataReader;
    public InputStream inputStream;
    /**
     * Raised while restartConnection or stop tears down the connection.
     */
    public boolean stopping;
    public boolean streamOpen;
    public boolean vboxMode;
    public double altitude;
    public double speed;
    /**
     * UTC midnight bounds of the current day, used to turn VBOX time-of-day values into absolute
     * timestamps; both stay 0 until the first timed packet.
     */
    public long dayStartMillis;
    public long dayEndMillis;
    /**
     * Running satellite tally across a group of record sentences; reset when field 2 of a sentence
     * is 1.
     */
    public int packetCount;

    public GpsTracker() {
        connected = false;
        externalGps = false;
        gpsActive = false;
        latitude = 0.0;
        bearing = 0.0f;
        longitude = 0.0;
        lastFixTime = 0L;
        lastUpdate = 0L;
        startTime = 0L;
        currentAccuracy = 0.0;
        satellites = -1.0f;
        gpsSatellites = 0;
        noiseCount = 0;
        lastTripTime = 0L;
        lastSampleTime = 0L;
        dataSource = null;
        dataReader = null;
        stopping = false;
        streamOpen = false;
        vboxMode = false;
        altitude = 0.0;
        speed = 0.0;
        dayStartMillis = 0L;
        dayEndMillis = 0L;
        packetCount = 0;

        try {
            // On Android R and later the LocationManager comes from an attribution context tagged
            // "gps"; otherwise it comes from the plain app context.
            final Context ctx = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AndroidUtils.appContext.createAttributionContext("gps") : AndroidUtils.appContext;
            locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            externalGps = FrontPage.getBooleanPref("useExternalGPS", false);

            if (externalGps) {
                // No platform listeners or poll timer are set up on this path; restartConnection
                // creates the timer.
                restartConnection();
            } else {
                externalGps = false;

                try {
                    // The older GpsStatus listener is registered only below Android R. A missing
                    // permission or unsupported feature is ignored, and anything else is logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        gpsStatusListener = new GpsStatusListener(this);
                        locationManager.addGpsStatusListener(gpsStatusListener);
                    }
                } catch (java.lang.UnsupportedOperationException | SecurityException ignored) {
                } catch (final Throwable t) {
                    ErrorReporter.logThrowable(t);
                }

                try {
                    // R and later use the GNSS status callback, delivered on the UI handler,
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        LocaleLocationCompat.registerGnssStatusCallback(
                                locationManager,
                                new GnssStatusCallback(this),
                                AppState.uiHandler
                        );
                    }
                } catch (final SecurityException ignored) {
                } catch (final Throwable t) {
                    ErrorReporter.logThrowable(t);
                }

                timer = new Timer();
                // First poll after 2500 ms, then every 2015 ms.
                timer.schedule(new GpsPollTask(this), 2500L, 2015L);
            }
        } catch (SecurityException e) {
            ErrorReporter.logThrowable(e);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * True when any bit of the mask is set: flags 5 with bit 4 gives true, with bit 2 false.
     */
    public static boolean hasFlag(long flags, long bit) {
        return (flags & bit) != 0L;
    }

    /**
     * Any negative reported speed becomes 0.
     */
    public static double clampedSpeed(Location location) {
        double speed = location.getSpeed();
        return speed < 0.0 ? 0.0 : speed;
    }

    /**
     * Adds to the profile's running trip distance. If the profile was last saved more than 90
     * seconds ago it also starts a ServiceStarter thread; lastSaveMillis is not changed here.
     */
    public static final void addTripDistance(double distance) {
        VehicleProfile profile = AppState.getVehicleProfile();
        profile.tripDistance = profile.tripDistance + distance;
        if (profile.lastSaveMillis + 90000L < System.currentTimeMillis()) {
            new Thread(new ServiceStarter(profile, 1)).start();
        }
    }

    /**
     * Only queues a BackgroundTask2 on the single-thread executor, so callers such as the parse
     * methods never wait on distance processing.
     */
    @Override
    public final void onLocationChanged(final Location location) {
        this.executor.execute(new BackgroundTask2(this, location, 1));
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public final void handleLocation(Location location) {
        double accuracy;

        // Both fixes are needed to measure a step; the first non-null fix is stored only at the
        // end of the method.
        if (location != null && lastFix != null) {
            double distance = location.distanceTo(lastFix);
            // Divides metres by 1000 despite the name, so 1500 m of movement gives 1.5.
            double meters = distance / 1000.0;
            // Minimum step in the same units: 0.04 by default, or four times the fix accuracy. For
            // example, accuracy 25 m gives 0.1, so an 80 m step (0.08) is dropped and lastFix
            // stays put until the total step grows past 0.1.
            float threshold = 0.04f;

            if (location.hasAccuracy()) {
                threshold = ((location.getAccuracy() / 1000.0f) * 4.0f);
            }

            if (lastFix != null && !(meters < threshold)) {
                ConnectionState connection = AppState.connection;

                // While connected with value 13 supported, a trip active and value 13 below 1.0,
                // the fix is ignored entirely and lastFix is not moved.
                if (!(connection.isConnected() && connection.isPidSupported(13, 0) && AppState.isTripActive() && ((Double) AppState.getPidValue(13)).doubleValue() < 1.0)) {
                    // Without accuracy on the new fix, currentAccuracy keeps its previous value
                    // and the old fix's accuracy is taken as 0.
                    if (location.hasAccuracy()) {
                        currentAccuracy = location.getAccuracy();
                        accuracy = lastFix.getAccuracy();
                    } else {
                        accuracy = 0.0;
                    }

                    Double currentTrip = (Double) AppState.getPidValue(16716299);
                    Double savedTrip = (Double) AppState.getPidValue(16716292);
                    Double savedTripB = (Double) AppState.getPidValue(16716404);

                    // Missing stored totals start from 0 so the additions below never unbox null.
                    if (savedTrip == null) {
                        savedTrip = Double.valueOf(0.0);
                    }

                    if (savedTripB == null) {
                        savedTripB = Double.valueOf(0.0);
                    }

                    // Steps of 2.0 or more, such as a 2500 m jump, are treated as noise: nothing
                    // is added, noiseCount rises and lastFix jumps to the new point.
                    if (meters < 2.0) {
                        // With the updateTripWhenConnected preference on (its default), distance
                        // is counted only while connected; otherwise lastFix is left in place.
                        if (!FrontPage.getBooleanPref("updateTripWhenConnected", true) || connection.isConnected()) {
                            if (currentTrip != null) {
                                AppState.setPidValue(16716299, currentTrip.doubleValue() + meters);

                                // Only fixes with both accuracies under 60, or any fix when value
                                // 13 is unavailable, may add distance; the rest raise noiseCount.
                                if ((currentAccuracy < 60.0 && accuracy < 60.0) || !AppState.isPidAvailable(13)) {
                                    // A gap of over 3 s since the last sample adds 2 before the
                                    // check, and 1 is taken off after. Starting from 0, the count
                                    // goes to 2, the step is added, and the count settles at 1.
                                    if (System.currentTimeMillis() - lastSampleTime > 3000L) {
                                        noiseCount += 2;
                                    }

                                    // From the cap of 8, five accepted samples in a row are
                                    // skipped (counts 8, 7, 6, 5, 4) and the sixth is counted.
                                    if (noiseCount < 4) {
                                        lastTripTime = System.currentTimeMillis();
                                        AppState.setPidValue(16716292, savedTrip.doubleValue() + meters);

                                        if (connection.isConnected()) {
                                            AppState.setPidValue(16716404, savedTripB.doubleValue() + meters);
                                        }

                                        addTripDistance(meters);
                                    }

                                    lastSampleTime = System.currentTimeMillis();
                                    noiseCount--;
                                } else {
                                    noiseCount++;
                                }
                            } else {
                                // The first value of 16716299 is just this step.
                                AppState.setPidValue(16716299, meters);
                                noiseCount--;
                            }

                            lastFix = location;
                        }
                    } else {
                        noiseCount++;
                        lastFix = location;
                    }

                    // Clamping to 0..8 bounds how long recovery takes after a run of bad fixes and
                    // how much credit a run of good ones builds up.
                    if (noiseCount < 0) {
                        noiseCount = 0;
                    }

                    if (noiseCount > 8) {
                        noiseCount = 8;
                    }

                    long currentTime = System.currentTimeMillis();

                    // Written under AppState.sampleLock so readers holding the same lock see a
                    // consistent value.
                    synchronized (AppState.sampleLock) {
                        AppState.lastUpdateTime = currentTime;
                    }
                }
            }
        }

        // Seeds the anchor with the first fix.
        if (lastFix == null) {
            lastFix = location;
        }
    }

    /**
     * Wall-clock time of the last step added to value 16716292, or 0 if there has been none.
     */
    public final long getLastTripTime() {
        return lastTripTime;
    }

    /**
     * A coordinate of exactly 0.0 counts as no fix, and the fix must be under 5 seconds old.
     */
    public final boolean hasRecentFix() {
        return latitude != 0.0
                && longitude != 0.0
                && (System.currentTimeMillis() - lastFixTime) < 5000L;
    }

    /**
     * Splits an NMEA ddmm.mmmm value (dddmm.mmmm for longitude) into degrees and minutes. Latitude
     * "4807.038" gives 48 + 7.038/60 = 48.1173, and longitude "01131.000" gives 11.5167. Short or
     * non-numeric input throws.
     */
    public static double parseCoordinate(String value, boolean isLongitude) {
        int degrees;
        double minutes;

        if (isLongitude) {
            degrees = Integer.parseInt(value.substring(0, 3));
            minutes = Double.parseDouble(value.substring(3));
        } else {
            degrees = Integer.parseInt(value.substring(0, 2));
            minutes = Double.parseDouble(value.substring(2));
        }

        return degrees + (minutes / 60.0);
    }

    /**
     * Does nothing unless the reader and both streams are all set. Each close is attempted
     * separately so one failure does not skip the rest.
     */
    public final void closeStreams() {
        if (dataReader == null || inputStream == null || outputStream == null) {
            return;
        }

        try {
            dataReader.close();
        } catch (Throwable ignored) {
        }

        try {
            inputStream.close();
        } catch (Throwable ignored) {
        }

        try {
            outputStream.close();
        } catch (Throwable ignored) {
        }

        inputStream = null;
        outputStream = null;
        // Clearing vboxMode means the next connection does not start out assuming binary packets.
        streamOpen = false;
        vboxMode = false;
    }

    /**
     * Also works with no timer yet, as when called from the constructor.
     */
    public final void restartConnection() {
        // A cancelled Timer cannot take new tasks, so the old one is torn down and a fresh Timer
        // runs ActionTask(5) at once; stopping is raised only during the teardown.
        if (timer != null) {
            stopping = true;
            closeStreams();
            timer.cancel();
        }

        stopping = false;
        timer = new Timer();
        timer.schedule(new ActionTask(5, this), 0L);
    }

    /**
     * Reads comma fields 6 (fix indicator), 7 (satellite count), 8 (speed) and 9 (altitude). Speed
     * and altitude are updated only when there is a fix; without one, the stored speed and
     * satellite values are cleared, though the satellite value is set again right after.
     * Synchronized with the other parsers, which write the same fields.
     */
    public final synchronized void parseStatusSentence(String nmea) {
        String[] fields = nmea.split(",");
        int fixIndicator = Integer.parseInt(fields[6]);
        satellites = (float) Integer.parseInt(fields[7]);

        if (fixIndicator > 0) {
            speed = Double.parseDouble(fields[8]);
            altitude = Double.parseDouble(fields[9]);
            AppState.setPidValue(16716345, AndroidUtils.cacheDouble(speed));
        } else {
            AppState.clearStoredValue(16716345);
            AppState.clearStoredValue(16716346);
        }

        AppState.setPidValue(16716346, AndroidUtils.cacheDouble(satellites));
    }

    /**
     * Counts satellites across a multi-sentence group, where a 1 in field 2 marks the first
     * sentence and resets the tally. Each group of four fields from index 4 adds one when its
     * first field is positive or empty. A parse failure moves on by a single field instead of
     * four, and gpsSatellites and value 16716386 are refreshed after every group.
     */
    public final synchronized void parseRecordFields(String nmea) {
        String[] fields = nmea.split(",");

        if (Integer.parseInt(fields[2]) == 1) {
            packetCount = 0;
        }

        // Each satellite occupies a group of four fields starting at index 4
        int index = 4;
        while (index + 3 < fields.length) {
            try {
                String value = fields[index];
                int parsedValue = value.length() > 0 ? Integer.parseInt(value) : 1;
                index += 4;

                if (parsedValue > 0) {
                    packetCount++;
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                index++;
            }

            gpsSatellites = packetCount;
            AppState.setPidValue(16716386, AndroidUtils.cacheDouble(gpsSatellites));
        }
    }

    /**
     * Reads time, status, both coordinates with their hemispheres, speed in knots, course and date
     * from fields 1 to 9. It returns without a fix when either coordinate is empty.
     */
    public final void parseRmcSentence(String nmea) {
        long time = 0L;
        String[] fields = nmea.split(",");
        String timeField = fields[1];
        String status = fields[2];
        String latitudeField = fields[3];
        String latitudeSide = fields[4];
        String longitudeField = fields[5];
        String longitudeSide = fields[6];
        double speedKnots = Double.parseDouble(fields[7]);
        String courseField = fields[8];
        String dateField = fields[9];
        double speedMetersPerSecond;

        if (longitudeField.length() <= 0 || latitudeField.length() <= 0) {
            return;
        }

        double longitude = parseCoordinate(longitudeField, true);

        // Any hemisphere other than "E" or "N", including an empty one, gives a negative value.
        if (!longitudeSide.equals("E")) {
            longitude = -longitude;
        }

        double latitude = parseCoordinate(latitudeField, false);

        if (!latitudeSide.equals("N")) {
            latitude = -latitude;
        }

        double course = 0.0;

        // course stays 0 when the field is empty or unparseable.
        if (courseField.length() > 0) {
            try {
                course = Double.parseDouble(courseField);
            } catch (Exception ignored) {
            }
        }

        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("ddMMyyHHmmss");
                timeFormatMillis = new SimpleDateFormat("ddMMyyHHmmss.SSS");
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeFormatMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            // Date and time are joined as ddMMyy followed by HHmmss, using the fractional-seconds
            // pattern when the time holds a dot. On failure, time stays 0.
            if (timeField.contains(".")) {
                time = timeFormatMillis.parse(dateField + timeField).getTime();
            } else {
                time = timeFormat.parse(dateField + timeField).getTime();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }

        // Knots to m/s: 10 knots gives 5.144 m/s. Zero or negative speed ends at 0.
        if (speedKnots > 0.0) {
            speedMetersPerSecond = speedKnots * 0.514444444;
        } else {
            speedMetersPerSecond = -2.0;
        }

        if (speedMetersPerSecond < 0.0) {
            speedMetersPerSecond = 0.0;
        }

        // Altitude comes from the field last set by parseStatusSentence. The constructor takes
        // longitude before time and latitude.
        onLocationChanged(new ExternalGpsLocation(longitude, time, latitude, speedMetersPerSecond, altitude, course));
    }

    /**
     * Big-endian flag words sit in bytes 8-11 and 12-15, and the payload starts at byte 17. Every
     * flag branch before secondary bit 64 advances index by a fixed width in ascending bit order,
     * including fields that are only skipped, so all widths must stay as they are for later fields
     * to line up. Position fields whose flags are absent default to 0 in the resulting fix.
     */
    public final void parseVboxBinary(int[] data) {
        double verticalSpeed;
        double rawValue;

        synchronized (this) {
            vboxMode = true;
            int flags = ((data[11] & 0xFF) | ((data[10] & 0xFF) << 8) | ((data[9] & 0xFF) << 16) | ((data[8] & 0xFF) << 24));
            int secondaryFlags = ((data[15] & 0xFF) | ((data[14] & 0xFF) << 8) | ((data[13] & 0xFF) << 16) | ((data[12] & 0xFF) << 24));
            int index = 17;

            if (hasFlag((long) flags, 1L)) {
                // Only the low 7 bits hold the satellite count.
                satellites = (float) (data[17] & 0x7F);
                AppState.setPidValue(16716346, AndroidUtils.cacheDouble(satellites));
                index = 18;
            }

            long fixTimestamp = 0L;

            if (hasFlag((long) flags, 2L)) {
                // 24-bit time of day in 10 ms units: 360000 gives 3,600,000 ms, one hour after
                // dayStartMillis.
                long elapsed = (long) ((((data[index] & 0xFF) << 16) | (data[index + 2] & 0xFF) | ((data[index + 1] & 0xFF) << 8)) * 10);
                fixTimestamp = elapsed + dayStartMillis;

                // Day bounds are computed from the current clock's UTC midnight on the first timed
                // packet, or once a timestamp passes the end of the stored day; the timestamp is
                // then rebuilt against them.
                if (dayStartMillis == 0L || fixTimestamp > dayEndMillis) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    dayStartMillis = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    dayEndMillis = calendar.getTimeInMillis();
                    fixTimestamp = dayStartMillis + (long) ((((data[index] & 0xFF) << 16) | (data[index + 2] & 0xFF) | ((data[index + 1] & 0xFF) << 8)) * 10);
                }

                index += 3;
            }

            double latitude = 0.0;

            if (hasFlag((long) flags, 4L)) {
                int encodedLatitude = ((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16) | ((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF);
                // Signed 32-bit value divided by 6,000,000.
                latitude = ((double) encodedLatitude) / 6000000.0;
                index += 4;
            }

            double longitude = 0.0;

            if (hasFlag((long) flags, 8L)) {
                int encodedLongitude = (data[index] << 24) | (data[index + 1] << 16) | (data[index + 2] << 8) | data[index + 3];
                longitude = ((double) encodedLongitude) / -6000000.0;
                index += 4;
            }

            double locationSpeed = 0.0;

            if (hasFlag((long) flags, 16L)) {
                int encodedSpeed = (data[index] << 8) | data[index + 1];
                // Hundredths of knots to m/s: 1000 gives 10 knots, or 5.144 m/s.
                locationSpeed = (((double) encodedSpeed) / 100.0) * 0.514444444;
                index += 2;
            }

            double heading = 0.0;

            if (hasFlag((long) flags, 32L)) {
                int encodedHeading = (data[index] << 8) | data[index + 1];
                heading = ((double) encodedHeading) / 100.0;
                index += 2;
            }

            double gpsAltitude = 0.0;

            if (hasFlag((long) flags, 64L)) {
                int encodedAltitude = (data[index] << 16) | (data[index + 1] << 8) | data[index + 2];
                gpsAltitude = ((double) encodedAltitude) / 100.0;
                index += 3;
            }

            if (hasFlag((long) flags, 128L)) {
                int encodedVerticalSpeed = (data[index] << 8) | data[index + 1];
                verticalSpeed = ((double) encodedVerticalSpeed) / 100.0;
                AccessoryPidRegistry.addPid("VBOX Vertical Speed", "VSPD", "m/s", (float) verticalSpeed, 0.0f, 5.0f);
                index += 2;
            }

            if (hasFlag((long) flags, 256L)) {
                // Cast to short so values above 0x7FFF read as negative: 0xFF9C becomes -100,
                // which is -1.00 G.
                int encodedAcceleration = (short) ((data[index] << 8) | data[index + 1]);
                rawValue = ((double) encodedAcceleration) / 100.0;
                AccessoryPidRegistry.addPid("VBOX Longitudinal acceleration", "VLNAC", "G", (float) rawValue, -2.0f, 2.0f);
                index += 2;
            }

            if (hasFlag((long) flags, 512L)) {
                int encodedAcceleration = (short) ((data[index] << 8) | data[index + 1]);
                rawValue = ((double) encodedAcceleration) / 100.0;
                AccessoryPidRegistry.addPid("VBOX Lateral acceleration", "VLAAC", "G", (float) rawValue, -2.0f, 2.0f);
                index += 2;
            }

            if (hasFlag((long) flags, 1024L)) {
                int encodedDistance = (data[index] << 24) | (data[index + 1] << 16) | (data[index + 2] << 8) | data[index + 3];
                rawValue = ((double) encodedDistance) / 128000.0;
                AccessoryPidRegistry.addPid("VBOX Brake Distance", "VBRKD", "m", (float) rawValue, 0.0f, 10.0f);
                index += 4;
            }

            if (hasFlag((long) flags, 2048L)) {
                int encodedDistance = (data[index] << 24) | (data[index + 1] << 16) | (data[index + 2] << 8) | data[index + 3];
                rawValue = ((double) encodedDistance) / 128000.0;
                AccessoryPidRegistry.addPid("VBOX Distance", "VDIST", "m", (float) rawValue, 0.0f, 100.0f);
                index += 4;
            }

            // This and several later flags mark fields that are stepped over without being used.
            if (hasFlag((long) flags, 4096L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 8192L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 16384L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 32768L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 65536L)) {
                AccessoryPidRegistry.addPid("VBOX GLONASS sats", "VGLOS", "", data[index], 0.0f, 16.0f);
                index++;
            }

            if (hasFlag((long) flags, 131072L)) {
                // Also updates gpsSatellites and value 16716386, replacing any count from record
                // sentences.
                int gpsCount = data[index];
                rawValue = gpsCount;
                AccessoryPidRegistry.addPid("VBOX GPS sats", "VGPSS", "", rawValue, 0.0f, 16.0f);
                index++;
                gpsSatellites = gpsCount;
                AppState.setPidValue(16716386, AndroidUtils.cacheDouble(rawValue));
            }

            if (hasFlag((long) flags, 262144L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 524288L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 1048576L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 2097152L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 4194304L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 8388608L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 16777216L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 33554432L)) {
                int encodedTemperature = (data[index] << 24) | (data[index + 1] << 16) | (data[index + 2] << 8) | data[index + 3];
                rawValue = ((double) encodedTemperature) / 100.0;
                float temperature = (float) rawValue / 100.0f;
                AccessoryPidRegistry.addPid("VBOX Temperature", "VTMP", "°C", temperature, 0.0f, 50.0f);
                index += 4;
            }

            if (hasFlag((long) flags, 67108864L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 134217728L)) {
                index += 3;
            }

            if (hasFlag((long) flags, 268435456L)) {
                index += 4;
            }

            if (hasFlag((long) flags, 536870912L)) {
                index += 2;
            }

            if (hasFlag((long) flags, 1073741824L)) {
                index += 2;
            }

            if (hasFlag((long) flags, -2147483648L)) {
                int encodedVoltage = (data[index] << 24) | (data[index + 1] << 16) | (data[index + 2] << 8) | data[index + 3];
                rawValue = ((double) encodedVoltage) / 100.0;
                float batteryVoltage = (float) rawValue / 1000.0f;
                AccessoryPidRegistry.addPid("VBOX Battery Voltage", "VBATV", "V", batteryVoltage, 0.0f, 20.0f);
                index += 4;
            }

            if (hasFlag((long) secondaryFlags, 1L)) {
                index += 2;
            }

            if (hasFlag((long) secondaryFlags, 2L)) {
                index += 2;
            }

            if (hasFlag((long) secondaryFlags, 4L)) {
                index += 2;
            }

            if (hasFlag((long) secondaryFlags, 8L)) {
                index += 2;
            }

            if (hasFlag((long) secondaryFlags, 16L)) {
                index += 4;
            }

            if (hasFlag((long) secondaryFlags, 32L)) {
                index += 4;
            }

            if (hasFlag((long) secondaryFlags, 64L)) {
                // Stored in speed and value 16716345; as the last field read, it does not advance
                // index.
                int encodedSpeed = (data[index] << 8) | data[index + 1];
                speed = ((double) encodedSpeed) / 100.0;
                AppState.setPidValue(16716345, AndroidUtils.cacheDouble(speed));
            }

            // Handed to onLocationChanged while the lock is held, but that only queues work, so
            // distance processing runs outside the lock.
            ExternalGpsLocation locationValue = new ExternalGpsLocation(longitude, fixTimestamp, latitude, locationSpeed, gpsAltitude, heading);
            onLocationChanged(locationValue);
        }
    }

    /**
     * The executor finishes fixes already queued but rejects new ones after shutdown, so a later
     * onLocationChanged call throws RejectedExecutionException. The GpsStatus listener is removed
     * only if it was created.
     */
    public final void stop() {
        stopping = true;

        if (timer != null) {
            timer.cancel();
        }

        if (locationManager != null) {
            locationManager.removeUpdates(this);

            if (gpsStatusListener != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        }

        executor.shutdown();
    }
}
