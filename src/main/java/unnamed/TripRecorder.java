/*
 * Records trips as files under one folder per vehicle profile inside tripLogs, and reads them back
 * for listing and charting. startTimer schedules a repeating task built with this recorder on a
 * timer guarded by the static lock. writeLogRow appends CSV rows to trackLog.csv, with GPS fields,
 * three extra values and the logged PID values converted to metric units, and writes the header
 * when it creates the file. saveProfile writes a profile.properties summary, and logNotice and
 * recordNotice append to notices.csv. loadTrips lists the trip folders and deletes incomplete or
 * short ones, and readTrackLog turns one trackLog.csv into points and scale bounds.
 */
package unnamed;

import android.location.Location;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.notices.IceNotice;
import org.soltetec.torque.pid.PID;

public final class TripRecorder
{
	/**
	 * Root of all trip data; getTripDir makes a subfolder named by the current profile id, and
	 * loadTrips parses each subfolder name back as a long.
	 */
	public static final File tripLogDir = new File(AndroidUtils.getBaseDir(), "tripLogs");
	public static final File readmeFile = new File(AndroidUtils.getBaseDir(), "tripLogs" + File.separator + "Readme.txt");
	/**
	 * Static, so every recorder shares it; only timer replacement in startTimer and stopTimer is
	 * synchronized on it.
	 */
	public static final Object lock = new Object();

	/**
	 * Copied from the tripRecording preference on each startTimer; while false, writeLogRow
	 * returns before building or writing any row.
	 */
	public boolean recording = false;
	/**
	 * Makes sure the "unable to access log data file" message is shown at most once until
	 * stopTimer clears it.
	 */
	public boolean errorShown = false;
	public long sampleTime = 0;
	public boolean paused = false;
	/**
	 * Also used by recordNotice to schedule notice retries; while null, notices that arrive
	 * without a GPS fix are dropped.
	 */
	public Timer timer;
	public NumberFormat numberFormat;
	public SimpleDateFormat dateFormat;
	/**
	 * Cached column set for writeLogRow, reloaded when pidsTripId no longer equals the current
	 * profile id.
	 */
	public PID[] pids;
	public long pidsTripId;
	/**
	 * GPS time of the previous call; a row is written only when the new time differs, and time is
	 * 0 without a usable fix, so while this is also 0 no rows are written.
	 */
	public long lastLocationTime;

	public TripRecorder()
	{
		// Runs a BackgroundTask with code 21 on its own new thread, so the constructor returns
		// without waiting for it.
		final BackgroundTask tempTask = new BackgroundTask(21, this);
		final Thread checkThread = new Thread(tempTask);
		checkThread.start();
	}

	public final void startTimer()
	{
		synchronized (lock)
		{
			// Cancelling the old timer first keeps a restart from leaving two timers sampling at
			// once.
			if (timer != null)
			{
				timer.cancel();
			}

			// 100ms or 1000ms
			long sampleRate = 1000;
			if (AppState.settings.fastSampling)
			{
				sampleRate = 100;
			}

			// Rows are written while the "Automatic trip recording" setting is on.
			recording = FrontPage.getBooleanPref("tripRecording", true);
			timer = new Timer(ErrorReporter.nextThreadName());
			// First run after 1000 ms, then repeated every sampleRate ms with fixed delay on a
			// newly named timer thread.
			timer.schedule(new ActionTask(12, this), 1000, sampleRate);
		}
	}

	public final void stopTimer()
	{
		synchronized (lock)
		{
			if (timer != null)
			{
				timer.cancel();
			}
			timer = null;
		}

		// Cleared outside the lock so the next session can report a file error again.
		errorShown = false;
	}


	public static final void deleteTrip(LogFileInfo inLogData)
	{
		// The three known files are removed first because File.delete on a directory only succeeds
		// when it is empty; any other file leaves the folder in place, and no result is checked.
		final File f1 = new File(inLogData.file, "trackLog.csv");
		f1.delete();
		final File f2 = new File(inLogData.file, "notices.csv");
		f2.delete();
		final File f3 = new File(inLogData.file, "profile.properties");
		f3.delete();
		inLogData.file.delete();
	}

	/**
	 * Return the data folder
	 */
	public static File getTripDir()
	{
		// Creates the root and the profile subfolder on demand, for example tripLogs/42 for
		// profile id 42; the mkdirs results are not checked.
		if (tripLogDir.exists() == false)
		{
			tripLogDir.mkdirs();
		}

		final long currentProfileId = AppState.currentProfileId;

		final File tripDir = new File(tripLogDir, Long.toString(currentProfileId));

		if (tripDir.exists() == false)
		{
			tripDir.mkdirs();
		}

		return tripDir;
	}

	/**
	 * Returns an array of PID's that we record when on a trip
	 */
	public static PID[] getLoggedPids()
	{
		// Defaults: per-entry logging on, fuel columns off; with both off the result is an empty
		// array.
		final boolean tripLog = FrontPage.getBooleanPref("tripLogEntries", true);
		final boolean tripFuelUsed = FrontPage.getBooleanPref("tripFuelUsed", false);

		PID[] pids = new PID[]{};

		if (tripLog)
		{
			pids = PidRegistry.getSecondaryPids();
		}

		if (tripFuelUsed)
		{
			// Add the ones required for fuel
			final Vector<PID> p = new Vector<>();
			// Copied into a Vector so the fuel PIDs can be appended after the secondary ones.
			for (final PID pid1 : pids)
			{
				p.add(pid1);
			}

			final int[] requiredPids = new int[]{
				16716378,
				16732673,
				16716376,
				16716375,
				16716289
			};


			// Add the required ones
			for (final int required : requiredPids)
			{
				final PID p1 = AppState.findPid(required);

				// Only add one that exists and is not already there
				if (p1 != null && p.contains(p1) == false)
				{
					p.add(p1);
				}
			}

			pids = p.toArray(new PID[p.size()]);
		}

		return pids;
	}

	/**
	 * Parse a numerical value into a string
	 */
	public static String getValueString(final int pid)
	{
		// A missing value is written as "0.0"; otherwise Double.toString gives, for example,
		// "12.5".
		double val = 0;
		final Double fval = (Double) AppState.getPidValue(pid);
		if (fval != null)
		{
			val = fval;
		}

		final String s = Double.toString(val);
		return s;
	}

	/**
	 * Write the latest value to the log
	 */
	public final void writeLogRow()
	{
		final File tripDir = TripRecorder.getTripDir();
		final File trackLogFile = new File(tripDir, "trackLog.csv");

		try
		{
			// Check to see if the log file exists or not
			final boolean exists = trackLogFile.exists();

			// These three values are formatted on every tick, even when recording is off.
			AppState.formatValue(16715782);
			AppState.formatValue(16715781);
			AppState.formatValue(16715777);

			if (numberFormat == null)
			{
				// English locale, up to 8 fraction digits and no grouping, so 1234.5 prints as
				// "1234.5" and no comma can split a CSV field.
				numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
			}
			numberFormat.setMaximumFractionDigits(8);
			numberFormat.setGroupingUsed(false);

			if (recording == false)
			{
				return;
			}

			// The header is only written when the file is new, so it lists the pids that were
			// cached at that moment.
			if (pids == null || pidsTripId != AppState.currentProfileId)
			{
				pids = TripRecorder.getLoggedPids();
				pidsTripId = AppState.currentProfileId;
			}

			// Get a comma delimited string
			final StringBuffer s = new StringBuffer(200);
			for (final PID pid : pids)
			{
				String value = AppState.getFormattedValue(pid);
				// Each logged PID is stamped with the current time in pidTimes as it is read.
				AppState.pidTimes.put(pid, System.currentTimeMillis());

				// For enabled, equations etc, we need to calculate the value
				// on the fly
				Object val = AppState.pidValues.get(pid);
				// Values not yet in pidValues are formatted and read on the spot.
				if (val == null)
				{
					value = AppState.formatValue(pid.pid);
					val = AppState.getRawValue(pid.pid);
				}
				// Enabled PIDs are recomputed with getValue(true), replacing whatever value was
				// found above.
				if (pid.enabled)
				{
					val = pid.getValue(true);
				}

				// Only numeric values are converted and reformatted; anything else keeps its
				// formatted string.
				if (val != null && val instanceof Number)
				{
					final Number floatVal = (Number) val;
					final double numVal = floatVal
						.doubleValue();


					final String category = pid.category.toLowerCase();
					double multiplier = 1;
					double offset = 0;

					// The header block below relabels each unit to match: 60 mph becomes 96.56064
					// km/h, miles become km, 20 °C becomes 20*1.8+32 = 68 °F, 100 ft becomes 30.48
					// m and 30 psi becomes about 2.068 bar.
					if ("mph".equals(category))
					{
						multiplier = 1.609344;
					}

					if ("miles".equals(category))
					{
						multiplier = 1.609344;
					}

					if ("°c".equals(category))
					{
						multiplier = 1.8f;
						offset = 32;

					}

					if ("ft".equals(category))
					{
						multiplier = 0.3048;
					}

					if (" psi ".equals(category) || "kpa".equals(category))
					{

					}

					if ("psi".equals(category))
					{
						multiplier = 0.06894757f;
						offset = 0;
					}
					value = numberFormat.format((numVal * multiplier) + offset);
				}

				// Commas inside a value become dots so the value cannot shift the columns.
				s.append(value.replace(',', '.'));
				s.append(",");
			}
			// Remove the trailing ','
			if (s.length() > 0)
			{
				s.delete(s.length() - 1, s.length());
			}

			final Location location = AppState.settings.location;

			FileOutputStream out = null;

			// A new file gets its header before the first row, and the stream opened here is
			// reused for that row.
			if (!exists)
			{
				try
				{
					trackLogFile.createNewFile();

					// Make up title headings
					final StringBuffer title = new StringBuffer(200);
					for (final PID pidImpl : pids)
					{
						// Column names are localized, and commas in them are replaced with spaces
						// to keep the header aligned.
						String col = AppState.localize(pidImpl.name);
						col = col.replace(",", " ");
						title.append(col);

						if (pidImpl.category != null && pidImpl.category.length() > 0)
						{
							title.append('(');
							String units = pidImpl.category;
							if (units == null)
							{
								units = "No unit";
							}

							final String lowerUnits = units.toLowerCase();
							String outputUnits = units;

							// Each check maps the source unit to the unit the row conversion
							// produces, so mph shows as km/h, miles as km, °c as °F, ft as m and
							// psi as bar.
							if ("km/h".equals(lowerUnits) || "mph".equals(lowerUnits))
							{
								outputUnits = "mph".equals(lowerUnits) ? "km/h" : outputUnits;
							}

							if ("km".equals(lowerUnits) || "miles".equals(lowerUnits))
							{
								outputUnits = "miles".equals(lowerUnits) ? "km" : outputUnits;
							}

							if ("°c".equals(lowerUnits) || "°f".equals(lowerUnits) || "c".equals(lowerUnits) || "f".equals(lowerUnits))
							{
								outputUnits = "°c".equals(lowerUnits) ? "°F" : outputUnits;

							}

							if ("ft".equals(lowerUnits) || "m".equals(lowerUnits))
							{
								outputUnits = "ft".equals(lowerUnits) ? "m" : outputUnits;
							}

							if (" psi ".equals(lowerUnits) || "kpa".equals(lowerUnits))
							{
								outputUnits = "kpa";
							}

							if ("psi".equals(lowerUnits) || "bar".equals(lowerUnits))
							{
								outputUnits = "bar";
							}

							title.append(outputUnits.replace(',',
								' '));
							title.append(')');
						}
						title.append(",");

					}
					if (title.length() > 0)
					{
						title.delete(title.length() - 1, title.length());
					}

					// Opened in append mode; the row below reuses this stream instead of opening
					// the file again.
					out = new FileOutputStream(trackLogFile, true);

					final StringBuilder head = new StringBuilder();
					// The eleven fixed labels match the order of the data row built below: GPS
					// time, device time, longitude, latitude, speed, accuracy, altitude, bearing
					// and three extra values.
					head.append(
						"GPS Time, Device Time, Longitude, Latitude,GPS Speed(km/h), Horizontal Dilution of Precision, Altitude(m), Bearing, Gravity X(G), Gravity Y(G), Gravity Z(G),");
					head.append(title.toString());
					head.append("\n");

					out.write(head.toString().getBytes());
					out.flush();
				}
				catch (final Throwable t)
				{
					// On failure the stream is closed and nulled, so the row write below opens the
					// file again.
					ErrorReporter.logThrowable(t);
					if (out != null)
					{
						try
						{
							out.close();
						}
						catch (final Throwable t1)
						{
						}
					}
					out = null;
					if (!errorShown)
					{
						// Tell the user that the log file cannot be written
						FrontPage.showMessage(1, 2, null,
							Translator
								.translate("Unable to access log data file (is there an SD card fitted?)"));
						errorShown = true;
					}
				}
			}

			// A dash marks a missing field; readTrackLog skips every row whose latitude is a dash.
			String gpsTime = "-";
			String longitude = "-";
			String latitude = "-";
			String accuracy = "-";
			String altitude = "-";
			String bearing = "-";
			String speed = "-";

			long time = 0;

			if (location != null)
			{
				final Date dt = new Date(
					location.getTime());
				gpsTime = dt.toString();

				// Coordinates and time are taken only when both are non-zero; otherwise time stays
				// 0 even though gpsTime is filled in.
				if (location.getLongitude() != 0 && location.getLatitude() != 0)
				{
					time = location.getTime();
					longitude = Double.toString(location.getLongitude());
					latitude = Double.toString(location.getLatitude());
				}

				// Speed in m/s times 3.6 gives km/h, so 10 m/s is logged as 36.0.
				speed = Double.toString(GpsTracker.clampedSpeed(location) * 3.6f); // Log into km/h
				accuracy = Double.toString(location.getAccuracy());
				altitude = Double.toString(location.getAltitude());
				bearing = Double.toString(location.getBearing());
			}

			if (this.lastLocationTime != time)
			{
				if (dateFormat == null)
				{
					// Device time uses day, abbreviated month, year and time to the millisecond in
					// the default locale.
					dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
				}

				final Date dt = new Date(System.currentTimeMillis());

				final StringBuilder data = new StringBuilder();
				data.append(gpsTime);
				data.append(',');
				data.append(dateFormat.format(dt));
				data.append(',');
				data.append(longitude);
				data.append(',');
				data.append(latitude);
				data.append(',');
				data.append(speed);
				data.append(',');
				data.append(accuracy);
				data.append(',');
				data.append(altitude);
				data.append(',');
				data.append(bearing);
				data.append(',');
				// The three extra values are appended as objects, so a missing one is written as
				// "null".
				data.append(AppState.getPidValue(16716368));
				data.append(',');
				data.append(AppState.getPidValue(16716369));
				data.append(',');
				data.append(AppState.getPidValue(16716370));
				data.append(',');
				data.append(s.toString());
				data.append("\n");

				if (out == null)
				{
					out = new FileOutputStream(trackLogFile, true);
				}
				try
				{
					out.write(data.toString().getBytes());
				}
				catch (final IOException e)
				{
					// The stream is closed and the error is rethrown to the outer catch, which
					// logs it and leaves lastLocationTime unchanged.
					try
					{
						out.close();
					}
					catch (final Throwable t1)
					{
					}
					throw e;
				}
			}

			// The file is flushed and closed after every call, so each row opens the file again.
			if (out != null)
			{
				out.flush();
				out.close();
			}

			lastLocationTime = time;
		}
		catch (final Throwable t)
		{
			// Every failure is logged and swallowed, so the method never throws back to its
			// caller.
			ErrorReporter.logThrowable(t);
		}
	}

	public static final Vector loadTrips()
	{
		final Vector<LogFileInfo> vec = new Vector<>();

		long id = 0;

		// The folder id is formatted as milliseconds since the epoch to give the trip description.
		final Format formatter = new SimpleDateFormat("dd MMM yy, HH:mm");

		if (tripLogDir.exists() == false)
		{
			tripLogDir.mkdirs();
		}

		// listFiles returns null when the folder cannot be listed, which gives an empty list.
		final File[] files = tripLogDir.listFiles();
		if (files == null)
		{
			return vec;
		}
		for (final File file : files)
		{
			try
			{
				if (file.isDirectory() == false)
				{
					continue;
				}

				// A folder name that is not a number throws here; the catch below logs it and the
				// folder is kept.
				id = Long.parseLong(file.getName());
				// A folder with a non-positive id or without a track log is emptied of the three
				// known files and removed.
				if (id <= 0 || new File(file, "trackLog.csv").exists() == false)
				{
					// Kill the file
					new File(file, "trackLog.csv").delete();
					new File(file, "notices.csv").delete();
					new File(file, "profile.properties").delete();
					file.delete();

					continue;
				}

				// Load in the Properties file
				final LogFileInfo logData = new LogFileInfo(file);
				final Properties prop = new Properties();
				File propFile = new File(file, "profile.properties");
				// A folder without profile.properties is neither listed nor deleted.
				if (propFile.exists())
				{
					final FileInputStream in = new FileInputStream(propFile);
					prop.load(new BufferedInputStream(in));
					in.close();

					logData.description = formatter.format(
						id);

					logData.name = prop.getProperty("profile");

					// Only summaries with a time are used; distance must then parse, or the whole
					// folder is skipped by the catch.
					if (prop.getProperty("time") != null)
					{
						logData.maxValue = Float.parseFloat(prop.getProperty("time"));

						logData.minValue = Float.parseFloat(prop
							.getProperty("distance"));

						Float d = null;
						final String distStr = prop.getProperty("fuelUsed");
						if (distStr != null)
						{
							d = Float.parseFloat(distStr);
						}

						String d1 = prop.getProperty("fuelCost");
						if (d1 != null)
						{
							// The fuel cost from saveProfile is carried in scale, while time goes
							// to maxValue and distance to minValue.
							logData.scale = Float.parseFloat(d1);
						}

						// Delete the dataset if it is less than a mile and not
						// the current trip
						if (FrontPage.getBooleanPref("tripIgnoreMile", true))
						{
							if (logData.minValue > 1)
							{
								vec.add(logData);
							}
							else
							{
								try
								{
									if (AppState.currentProfileId != Long
										.parseLong(file.getName()))
									{
										deleteTrip(logData);
									}
								}
								catch (final Throwable t)
								{
									ErrorReporter.logThrowable(t);
								}
							}
						}
						else
						{
							vec.add(logData);
						}
					}
				}
			}
			catch (final Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
		}

		// The trips are sorted by ItemComparator(5) before they are returned.
		Collections.sort(vec, new ItemComparator(5));

		return vec;
	}

	/**
	 * Return the trip log as a data set
	 */
	public static final Vector readTrackLog(final LogFileInfo col, final String distanceUnit)
	{
		// Consecutive rows at the same position share one point, and col gets the header columns
		// plus the scale bounds.
		Vector<GpsPoint> v = new Vector<>(1000);

		double lastLatitude = 0;
		double lastLongitude = 0;

		FileInputStream in = null;
		try
		{
			final File file = new File(col.file, "trackLog.csv");

			in = new FileInputStream(file);

			final InputStreamReader isr = new InputStreamReader(in, "utf-8");
			final BufferedReader br = new BufferedReader(isr);

			final Vector<String> cols = new Vector<>();
			final Vector<Object> rows = new Vector<>(10, 10);

			String line = null;
			// The unit inside the last brackets of distanceUnit decides the conversion, for
			// example "km/h" from "GPS Speed(km/h)"; without brackets it stays km/h.
			String distanceType = "km/h";

			if (null != distanceUnit && distanceUnit.contains("("))
			{
				final int startIndex = distanceUnit.lastIndexOf("(") + 1;
				distanceType = distanceUnit.substring(startIndex, distanceUnit.lastIndexOf(")"));
			}

			// If this is "MPG" then the chart will need to show only the range
			// of data that excludes any bad values
			final boolean mpgUnits = "mpg".equalsIgnoreCase(distanceType);
			float mpgMean = 0;

			Vector<Double> meanCollection = new Vector<>();
			// mean tracks the smallest finite speed and maxmpg the largest; they become col.step
			// and col.offset.
			double mean = Double.MAX_VALUE;
			int meanCount = 0;
			double maxmpg = Double.MIN_VALUE;

			// Column to feed values from
			int mainColumnToUse = 0;

			while ((line = br.readLine()) != null)
			{
				// A header line resets the row buffer; the tokens keep their leading spaces, so
				// distanceUnit must match a column name exactly, and indexOf gives -1 when it does
				// not.
				if (line.startsWith("GPS Time"))
				{
					// Read the column titles and find the column to use
					rows.clear();
					cols.clear();
					final StringTokenizer st = new StringTokenizer(line, ",", false);
					while (st.hasMoreElements())
					{
						cols.add(st.nextToken());
					}

					col.entries = cols;

					mainColumnToUse = cols.indexOf(distanceUnit);

				}
				else
				{
					final StringTokenizer st = new StringTokenizer(line, ",", false);
					// The first data row appends its tokens, and later rows overwrite them by
					// position; StringTokenizer skips empty fields, so a shorter row keeps
					// trailing values from the one before.
					boolean appendRow = rows.size() == 0;
					int on = 0;
					while (st.hasMoreElements())
					{
						if (appendRow)
						{
							rows.add(st.nextToken());
						}
						else
						{
							rows.setElementAt(st.nextToken(), on++);
						}
					}

					// Get the latitude and longitude vectors
					double val = 0;
					// Fixed positions match writeLogRow: 2 longitude, 3 latitude, 4 speed, 6
					// altitude.
					final String longitude = (String) rows.elementAt(2);
					final String latitude = (String) rows.elementAt(3);
					final String speed = (String) rows.elementAt(4);
					final String altitude = (String) rows.elementAt(6);

					if ("-".equals(latitude))
					{
						continue;
					}

					// A parse failure in these fields is not caught here and ends the whole read;
					// the points gathered so far are still returned.
					final GpsPoint point = new GpsPoint(Float.parseFloat(altitude),
						0, Double.parseDouble(latitude), Double.parseDouble(longitude));

					try
					{
						// A missing column (index -1) or a bad number lands in the catch below,
						// and the point keeps the speed it was built with.
						if (distanceUnit != null)
						{
							point.speed = Float.parseFloat((String) rows.elementAt(
								mainColumnToUse));
						}
						else
						{
							point.speed = Float.parseFloat(speed);
						}

						val = UnitConverter.convert(distanceType, UnitConverter
							.getDisplayUnit(distanceType),
							point.speed);

						point.speed = val;

						// Only MPG values between 1 and 254 feed the averages, so zero or
						// near-infinite readings do not stretch the chart.
						if (mpgUnits && val > 1 && val < 254
							&& val != Float.MAX_VALUE)
						{
							mpgMean += val;
							meanCount++;
							meanCollection.add(val);
						}

						if (!(point.speed == Float.MAX_VALUE || Double
							.isInfinite(point.speed)))
						{
							if (point.speed > maxmpg)
							{
								maxmpg = point.speed;
							}

							if (point.speed < mean)
							{
								mean = point.speed;
							}
						}
					}
					catch (final Throwable t)
					{
						// A bad value still keeps the position of this row
					}

					// Add this to the array, or replace the last point if the
					// position has not changed
					if (Math.abs(point.position.latitude - lastLatitude)
						> 0.000001
						|| Math.abs(point.position.longitude - lastLongitude) > 0.000001)
					{
						v.add(point);

						lastLatitude = point.position.latitude;
						lastLongitude = point.position.longitude;
					}
					else
					{
						v.setElementAt(point, v.size() - 1);
					}
				}
			}

			if (!mpgUnits)
			{
				// As for MPG below, offset holds the largest finite speed and step the smallest,
				// which loadTrip reads as the top and bottom of the scale.
				col.offset = maxmpg;
				col.step = mean;
			}
			else
			{
				if (meanCount > 0)
				{
					// The average is split into the mean of values above it and the mean of those
					// at or below it; for 10, 20, 30 and 40 the average is 25, offset becomes 35
					// and step becomes 15.
					mpgMean /= meanCount;

					// Work out a mean either side of the mpg mean
					final Iterator it = meanCollection.iterator();
					int meanBelowCount = 0;
					int meanAboveCount = 0;
					float meanBelow = 0;
					float meanAbove = 0;

					while (it.hasNext())
					{
						final Double mpgVal = (Double) it.next();

						final double meanVal = mpgVal;
						if (meanVal > mpgMean)
						{
							meanAbove += meanVal;
							meanAboveCount++;
						}
						else
						{
							meanBelow += meanVal;
							meanBelowCount++;
						}
					}

					if (meanAboveCount > 0)
					{
						maxmpg = meanAbove / meanAboveCount;
					}

					if (meanBelowCount > 0)
					{
						mean = meanBelow / meanBelowCount;
					}
				}

				col.offset = maxmpg;
				col.step = mean;
			}

		}
		catch (final Throwable t)
		{
			ErrorReporter.logThrowable(t);
		}
		try
		{
			// The reader is closed here, after the try, so this runs on success and after any
			// logged failure.
			in.close();
		}
		catch (final Throwable t)
		{
		}

		return v;
	}

	public static void saveProfile()
	{
		// If we want the fuel info, add it now
		Double fuelUsed = null;
		// Overwrites profile.properties for the current profile each time it runs; loadTrips reads
		// time, distance and fuelCost back from it.
		Double fuelCost = null;

		final boolean fuelWanted = FrontPage.getBooleanPref("tripFuelUsed", false);
		// Fuel fields are written only when fuel logging is on and the values are present.
		if (fuelWanted)
		{
			fuelUsed = (Double) AppState.getPidValue(16716401);
			fuelCost = (Double) AppState.getPidValue(16716380);
		}

		final File tripDir = TripRecorder.getTripDir();
		final File propFile = new File(tripDir, "profile.properties");

		final Properties prop = new Properties();
		prop.setProperty("profile", AppState.getVehicleProfile().name);
		prop.setProperty("distance", getValueString(16716292));
		prop.setProperty("distanceWhilstConnectedToOBD", getValueString(16716404));
		prop.setProperty("time", getValueString(16716390));

		if (fuelUsed != null)
		{
			prop.setProperty("fuelUsed", Double.toString(fuelUsed));
		}

		if (fuelCost != null)
		{
			prop.setProperty("fuelCost", Double.toString(fuelCost));
		}

		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(propFile);
			// Properties.save writes the comment line and then one key=value line per property.
			prop.save(out, "Trip file generated by Torque for Android");
			out.close();
		}
		catch (final IOException t)
		{
			ErrorReporter.logThrowable(t);
		}

		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (final Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}
		}
	}

	public static void logNotice(final Class cls, final String notice)
	{
		try
		{
			// Write a notice and what caused it to the notices file for the
			// current trip
			final File tripDir = TripRecorder.getTripDir();
			final File noticesFile = new File(tripDir, "notices.csv");

			FileOutputStream out = null;

			try
			{
				if (noticesFile.exists() == false)
				{
					noticesFile.createNewFile();
				}

				out = new FileOutputStream(noticesFile, true);

				// Unboxing throws when a coordinate is missing; the catch logs it, and
				// recordNotice checks latitude before it calls this method.
				final double lat = (Double) AppState.getPidValue(16715782);
				final double lng = (Double) AppState.getPidValue(16715781);

				out.write((System.currentTimeMillis()
					+ "," + cls.getName() + "," + Double.toString(lat)
					+ "," + Double.toString(lng) + "," + notice.replace(",", " ")
					.replace("  ", " ")
					+ "\n").getBytes());

				out.flush();
			}
			catch (final Throwable t)
			{
				ErrorReporter.logThrowable(t);
			}

			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (final Throwable t)
				{
				}
			}
		}
		catch (final Throwable t1)
		{
			ErrorReporter.logThrowable(t1);
		}
	}

	public final void recordNotice(final Class cls, final String notice)
	{
		// Don't log anything when not recording or not connected
		if (FrontPage.getBooleanPref("tripRecording", true) == false ||
			AppState.connection.isConnected() == false
		)
		{
			return;
		}

		// If the GPS is not available, we will schedule a task to write
		// this to the log file
		if (AppState.getPidValue(16715782) == null)
		{
			// Only store the notice if it is an ice notice
			if (IceNotice.class.equals(cls))
			{
				// Retry the notice every 3 seconds
				final Timer noticeTimer = timer;
				if (noticeTimer != null)
				{
					noticeTimer.schedule(new NoticeTimerTask(this, cls, notice, 2), 3000, 3000);

				}
			}

			return;
		}

		// We have an active connection AND have a GPS fix, store the notice
		logNotice(cls, notice);

		// Then the same notice is queued with the uploader.
		AppState.uploader.queueNotice(cls, notice);
	}
}
