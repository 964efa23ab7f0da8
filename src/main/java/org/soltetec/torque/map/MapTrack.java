/*
 * Shows a Google map with a track drawn as a tile overlay, coloured by each point's value between
 * minSpeed and maxSpeed, plus a colour scale painted by drawScale. onCreate builds the layout and
 * asks for the map asynchronously; onMapReady then creates the tile provider, overlay and polyline
 * and finally sets mapReady. The live track goes through recomputeSpeedRange, which scans
 * AppState.trips for its range, and a recorded trip goes through loadTrip, which reads its log;
 * both end in refreshTrackOverlay. refreshTrackOverlay and the clear-track menu item use objects
 * that only exist after onMapReady. Most view updates are posted to the handler as numbered tasks,
 * and two timers started in onResume poll the track.
 */
package org.soltetec.torque.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.SnapshotSaver;
import unnamed.CompatHelper;
import unnamed.AlarmMonitor;
import unnamed.DialogTask;
import unnamed.BitmapUtils;
import unnamed.ContextHolder;
import unnamed.RouteTileProvider;
import unnamed.BackgroundTask2;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.DismissListener;
import unnamed.ValueFilter;
import unnamed.MapCameraTask;
import unnamed.FragmentHostState;
import unnamed.ComponentHost;
import unnamed.MapTrackPolylineTask;
import unnamed.MapTrackUiTask;
import unnamed.TrackPollTask;
import unnamed.MapSetupClickListener;
import unnamed.MapOverlayView;
import unnamed.GeoPointE6;
import unnamed.MarkerData;
import unnamed.PaintPalette;
import unnamed.GpsPoint;
import unnamed.Translator;
import unnamed.DialogUtils;
import unnamed.LogFileInfo;
import unnamed.TripRecorder;
import unnamed.UnitConverter;

/**
 * Displays the map with the current trip line on the map. Can also display previous trips.
 */
public class MapTrack extends ComponentHost implements OnMapReadyCallback {

	/**
	 * Created in onCreate with no looper argument, so posted tasks run on the thread that ran
	 * onCreate, in the order they were posted.
	 */
	public Handler handler;

	/**
	 * Set in onMapReady; clearing its tile cache makes the map request fresh tiles from
	 * trackTileProvider.
	 */
	public TileOverlay tileOverlay;

	public LayoutInflater layoutInflater;

	/**
	 * Every dp size is multiplied by this, e.g. the 40 * density buttons are 80 px at density 2;
	 * onCreate replaces the default 1 with FrontPage.displayDensity.
	 */
	public float density = 1;
	/**
	 * Icon decoded in onCreate at 24 dp square, e.g. 48 x 48 px at density 2.
	 */
	public Bitmap markerBitmap;

	public GoogleMap googleMap;

	// Set once the map has been initialised
	public boolean mapReady = false;

	/**
	 * Filled in by loadTrip for a recorded trip and blanked again by the current-track and clear
	 * menu items.
	 */
	public String tripName = "";
	public String durationText = "";
	public String distanceText = "";
	/**
	 * Change only through setAutoScroll, which also posts the UI task that reflects the new value.
	 */
	public boolean autoScroll = true;
	public ProgressDialog progressDialog;
	

	/**
	 * Translated once when the class loads; onMenuItemSelected matches item titles against these
	 * same strings, so the menu and its dispatch always agree.
	 */
	public static final String shareScreenshotLabel = Translator.translate("Share screenshot...");
	public static final String selectTripLabel = Translator.translate("Select recorded trip");
	public static final String currentTrackLabel = Translator.translate("Current track");
	public static final String clearTrackLabel = Translator.translate("Clear current track");
	public static final String toggleScrollLabel = Translator.translate("Toggle map auto scrolling");
	public static final String sendTripLabel = Translator.translate("Send trip file...");
	public static final String satelliteLabel = Translator.translate("Satellite");
	public static final String basicLabel = Translator.translate("Basic");
	public static final String hybridLabel = Translator.translate("Hybrid");
	public static final String terrainLabel = Translator.translate("Terrain");

	// Either the current track label or "recorded" when a trip log is displayed
	public static String trackMode = currentTrackLabel;

	public ListView tripList;

	public MapOverlayView trackView;
	public ImageButton moreButton;

	/**
	 * Built in onCreate and used in onMapReady to add the polyline to the map.
	 */
	public PolylineOptions polylineOptions;
	public Polyline polyline;

	public ContextHolder tileSource;

	// The recorded trip currently displayed
	public LogFileInfo currentTrip;
	/**
	 * Created and cancelled together with scrollTimer; refreshTimer being null is the only flag
	 * for both.
	 */
	public Timer refreshTimer;
	public LatLng lastPoint;
	public RouteTileProvider trackTileProvider;
	public TileOverlayOptions tileOverlayOptions;

	public Timer scrollTimer;

	public NumberFormat numberFormat;


	/**
	 * maxSpeed and minSpeed bound the colour range; refreshTrackOverlay hands them to the tile
	 * provider, and drawScale prints them at the ends of the scale.
	 */
	public double maxSpeed = 0;
	public double minSpeed = 0;

	/**
	 * Title drawn beside the scale; loadTrip rewrites it to include the display unit.
	 */
	public String speedLabel = "";

	public boolean trackDirty = false;

	/**
	 * latitudeBox and longitudeBox keep the last centre passed to setCamera.
	 */
	public final ValueFilter latitudeBox = new ValueFilter();
	public final ValueFilter longitudeBox = new ValueFilter();

	public final float[] scratchFloat = new float[1];

	public LatLng currentLocation = new LatLng(0, 0);

	public long lastUpdateTime = 0L;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so that the layout inflates fullscreen without an
		// action bar.
		setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

		// Get a reference to this context to the global state object
		AppState.initialize(getApplicationContext(), this);

		// The actual GPS track picked up by GPS that we're displaying
		trackView = new MapOverlayView(this, this);

		LinearLayout topLayout = new LinearLayout(this);

		// The content view must exist before findViewById can find the map frame.
		setContentView(org.soltetec.torquf.R.layout.activity_maps);


		FrameLayout mainFrame = (FrameLayout) findViewById(org.soltetec.torquf.R.id.mapframe);
		handler = new Handler();
		this.density = FrontPage.displayDensity;

		layoutInflater = LayoutInflater.from(this);

		markerBitmap = BitmapUtils.decodeResource(this.getResources(),
				org.soltetec.torquf.R.drawable.icon,BitmapUtils.defaultConfig, 24 * density, 24 * density, false);

		// Line style for the live track: 9 dp wide, cyan, drawn along geodesics.
		polylineOptions = new PolylineOptions();
		polylineOptions.width(9 * density);
		polylineOptions.color(Color.CYAN);
		polylineOptions.geodesic(true);


		// Set up the basic map
		FragmentHostState state = ((FragmentHostState) host.state);
		// The map fragment is looked up through the host's fragment manager; it is bound to this
		// class only at the end of onCreate.
		SupportMapFragment mapFragment = (SupportMapFragment) state.fragments.findFragmentById(org.soltetec.torquf.R.id.map);

		// Up to two decimals and none forced, so 12.5 prints as "12.5" and 10 as "10", with locale
		// separators.
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(0);

		// Get the trip name from the state assuming one has been set
		tripName = AppState.getTripInfo().name;



		FrameLayout innerLayout = mainFrame;

		ImageButton but = new ImageButton(this);
		but.setImageResource(android.R.drawable.ic_menu_preferences);
		but.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		but.setPadding(2, 2, 2, 6);
		but.setBackground(null);

		// The same listener class serves both buttons; the index 0 or 1 tells the settings button
		// from the more button.
		but.setOnClickListener(new MapSetupClickListener(this, 0));

		moreButton = new ImageButton(this);
		moreButton.setImageResource(android.R.drawable.ic_menu_more);
		moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		moreButton.setBackground(null);
		moreButton.setPadding(2, 2, 2, 6);

		moreButton.setOnClickListener(new MapSetupClickListener(this, 1));

		distanceText = Translator.translate("Showing current trip line");

		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		topLayout.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both buttons share one params object: 40 dp square with a 10 dp top and right margin.
		tableLayoutParams.topMargin = tableLayoutParams.rightMargin = (int) (10 * density);
		tableLayoutParams.height = tableLayoutParams.width = (int) (40 * density);
		topLayout.addView(but, tableLayoutParams);
		topLayout.addView(moreButton, tableLayoutParams);
		topLayout.setBackground(null);


		innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Index 1 and 2 place the track view and then the button row above the frame's first
		// child, so the frame must already hold at least one child.
		innerLayout.addView(trackView, 1);
		innerLayout.addView(topLayout, 2);

		innerLayout.setKeepScreenOn(true);


		// onMapReady runs later; until then googleMap, tileOverlay and trackTileProvider are null.
		mapFragment.getMapAsync(this);

		// The trip picker opens as soon as the activity is created.
		showTripPicker();
	}

	/**
	 * Dispatches on the item title, so the titles must match the label constants. Any Throwable is
	 * logged, and true is returned for every item.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			String item1 = item.getTitle().toString();
			if (clearTrackLabel.equals(item1)) {

				// Clearing blanks the texts, empties the live points, turns scrolling back on,
				// redraws and clears tile caches, then confirms to the user.
				tripName = "";
				durationText = "";
				distanceText = "";
				// Clear the live data
				AppState.trips.clear();

				setAutoScroll(true);
				trackMode = currentTrackLabel;
				// Clear the old points
				handler.post(new MapTrackPolylineTask(this, 2));

				handler.post(new MapTrackPolylineTask(this, 0));
				// Throws if the map is not ready yet; the catch below logs it.
				tileOverlay.clearTileCache();

				// With AppState.trips now empty the range collapses to 0..0 and an empty route
				// goes to the tile provider.
				recomputeSpeedRange();

				trackView.invalidate();
				
				FrontPage.showMessage(1, 1, 
		   				null, Translator.translate("Current track log cleared"));
	

			} else if (currentTrackLabel.equals(item1)) {
				// Switches back to the live track without deleting its points, unlike the clear
				// item above.
				tripName = "";
				durationText = "";
				distanceText = "";
				setAutoScroll(true);
				trackMode = currentTrackLabel;
				handler.post(new MapTrackPolylineTask(this, 2));
				handler.post(new MapTrackPolylineTask(this, 1));

				recomputeSpeedRange();

			} else if (selectTripLabel.equals(item1)) {

				showTripPicker();

			} else if (sendTripLabel.equals(item1)) {

				sendTripFile();

			} else if (shareScreenshotLabel.equals(item1)) {


				// A fixed file name, so each screenshot overwrites the previous one.
				final File screenshotFile = new File(DialogUtils.getExternalDir(), "map-screenshot.jpg");

				SnapshotSaver cancelableCallback = new SnapshotSaver(MapTrack.this, screenshotFile, 13);
				// The snapshot is taken asynchronously; the saver receives the bitmap after this
				// method has returned.
				googleMap.snapshot(cancelableCallback);
				return true;

			} else if (toggleScrollLabel.equals(item1)) {
				// Toggles the flag and tells the user which state is now active.
				setAutoScroll(!autoScroll);

				if (autoScroll) {
					FrontPage.showMessage(1, 1, 
			   				null, Translator.translate("Automatic map scrolling enabled"));
				} else {
					FrontPage.showMessage(1, 1, 
			   				null, Translator.translate("Automatic map scrolling disabled"));
				}
			}

		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}


		return true;
	}

	public void onPause() {
		super.onPause();
		// scrollTimer is cancelled inside this check because onResume always creates both timers
		// together.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it is shown; Send is enabled only while trackMode is not
		// the current-track constant, i.e. after loadTrip.
		menu.clear();
		menu.add(selectTripLabel).setIcon(android.R.drawable.ic_menu_save);
		menu.add(currentTrackLabel).setIcon(android.R.drawable.ic_menu_myplaces);


		menu.add(shareScreenshotLabel).setIcon(android.R.drawable.ic_menu_share);
		menu.add(clearTrackLabel).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(sendTripLabel).setIcon(android.R.drawable.ic_menu_share).setEnabled(trackMode != currentTrackLabel);
		menu.add(toggleScrollLabel).setIcon(android.R.drawable.ic_menu_mylocation);

		return true;
	}

	public void onResume() {
		// The monitor is told about this activity before super.onResume runs.
		AlarmMonitor.onActivityChanged(this);
		super.onResume();
		// Both timers start after 1 s. The refresh task then runs every 1000 ms and the scroll
		// task every 50 ms (20 times a second), on the timers' own threads, not the UI thread.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new TrackPollTask(this, 1), 1000, 1000);

			scrollTimer = new Timer();
			scrollTimer.schedule(new TrackPollTask(this, 0), 1000, 50);
		}

	}


	/**
	 * Needs trackTileProvider, so it can only run after onMapReady. new ArrayList copies the list,
	 * so later changes to gpsPoints do not alter the provider's route.
	 */
	public void refreshTrackOverlay(AbstractList gpsPoints) {

		CompatHelper displayPoints = new CompatHelper(Build.VERSION_CODES.KITKAT_WATCH,
			new ArrayList(gpsPoints));

		// Hand the new points and value range to the tile provider
		RouteTileProvider provider = trackTileProvider;
		// The range and route are written and computePoints runs inside one lock block, so code
		// holding the same lock never sees a new route with an old range.
		synchronized (RouteTileProvider.LOCK) {
			provider.speedForZeroColor = minSpeed;
			provider.speedForGreenColor = maxSpeed;
			provider.route = displayPoints;
			provider.computePoints();
		}

		handler.post(new MapTrackUiTask(this, 3));
	}

	/**
	 * Draws the colour scale with the maximum and minimum values of the displayed track.
	 */
	public void drawScale(Canvas canvas) {

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// The bar sits 20 dp from the left and 80 dp from the top, and is 6 dp wide and 128 dp
		// tall over a translucent black fill.
		final float baseX = density * 20;
		final float baseY = density * 80;
		canvas.drawRect(baseX, baseY, baseX + 6 * density, baseY + 128 * density,
				PaintPalette.translucentBlackFillPaint);

		// q / 2 is integer division, so lines pair up: q = 0 and 1 share row 0, and q = 254 lands
		// on row 127. The paint index 255 - q puts hsvFillPaints[255] at the top (max) and [1] at
		// the bottom (min).
		for (int q = 0; q < 255; q++) {
			canvas.drawLine(baseX, baseY + q / 2 * density, baseX + 6 * density,
					baseY + q / 2 * density, PaintPalette.hsvFillPaints[255 - q]);
		}

		String speedString = speedLabel;
		// The max value is centred 7 dp above the bar and the min value 7 dp below its bottom row
		// (127 + 7 dp below baseY).
		drawText(canvas, baseX + density * 3, baseY - 7 * density, 
				numberFormat.format(maxSpeed), PaintPalette.boldShadowTextPaint, true);

		drawText(canvas, baseX + density * 3, baseY + 127 * density + 7 * density,
				numberFormat.format(minSpeed), PaintPalette.boldShadowTextPaint, true);

		// save and restore keep the translate and rotate below from affecting later drawing on
		// this canvas.
		canvas.save();
		Paint paint = PaintPalette.boldShadowTextPaint;

		// Annoyingly, we need to figure this out manually in order to center the text vertically
		String speedStringHack = Translator.translate(speedString);
		int actualSpeedLength = speedStringHack.length();
		
		paint.getTextBounds(speedStringHack, 0, actualSpeedLength, textBounds);
		// The origin moves 6 dp left of the bar at its mid-height (64 dp), and the 270 degree
		// rotation makes the title read bottom to top; -exactCenterX centres it along the bar.
		canvas.translate(baseX - 6 * density, baseY + 64 * density);
		canvas.rotate(270);

		canvas.drawText(Translator.translate(speedString), -(textBounds.exactCenterX()), 
				textBounds.exactCenterY() / 2, paint);
		canvas.restore();

	}

	/**
	 * Reused by drawText and drawScale to avoid allocating per draw; each getTextBounds overwrites
	 * it.
	 */
	public final Rect textBounds = new Rect();

	/**
	 * When centered, x is shifted left by half the text width using integer division (width 41
	 * gives 20). Adding half the text height places y near the text's vertical middle.
	 */
	public void drawText(Canvas canvas, float x, float y, String text, Paint paint, boolean centered) {
		int actualSpeedLength = text.length();
		
		paint.getTextBounds(text, 0, actualSpeedLength, textBounds);
		float weirdShift = centered ? textBounds.width() / 2 : 0;
		canvas.drawText(text, x - weirdShift, 
				y + textBounds.height() / 2, paint);
	}


	/**
	 * Synchronized on the activity, so two trip loads never interleave. The overlay is refreshed
	 * even when the trip has no points, which replaces the route with an empty one.
	 */
	public synchronized void loadTrip(LogFileInfo logFileInfo, String column, boolean zoomToTrip) {

		 handler.post(new MapTrackPolylineTask(this, 2));

		// A literal other than currentTrackLabel, which enables Send in onPrepareOptionsMenu.
		trackMode = "recorded";

		// If no field name is passed, just use a suitable label
		if (column == null) {
			speedLabel = Translator.translate("GPS Speed (km/h)");
		} else {
			speedLabel = column;
		}
		// Replaces the unit in brackets with the display unit, e.g. "GPS Speed (km/h)" becomes
		// "GPS Speed" + "(" + display unit + ")", with no space before the bracket.
		if (speedLabel != null && speedLabel.contains("(")) {

			String unit = speedLabel;
			speedLabel = speedLabel.substring(0, speedLabel.lastIndexOf("(")).trim();
			if (unit.contains("(")) {
				unit = unit.substring(unit.lastIndexOf("(") + 1, unit.lastIndexOf(")"));
				unit = UnitConverter.getDisplayUnit(unit);
				speedLabel = speedLabel + "(" + unit + ")";
			}
		}

		handler.post(new MapTrackUiTask(this, 1));

		// Auto scroll is off while a recorded trip is shown; the current-track menu item turns it
		// back on.
		setAutoScroll(false);

		// Load the data up
		Vector displayPoints = TripRecorder.readTrackLog(logFileInfo, column);

		// Load any notices (waypoints) and map it with the track
		MarkerData[] loadNotices = loadNotices(logFileInfo);

		 // The range comes from the log info; the sentinel checks fall back to 0..10 so the scale
		 // never collapses when no values were found.
		 maxSpeed = logFileInfo.offset;
		 minSpeed = logFileInfo.step;
		// If not found, then set a non-zero range
		if (maxSpeed == Float.MIN_VALUE) {
			maxSpeed = 10;
		}
		if (minSpeed == Float.MAX_VALUE) {
			minSpeed = 0;
		}

		// maxValue is read as seconds: 5400 gives 5400000 / 3600000 = 1 hour and 5400000 / 60000 =
		// 90, % 60 = 30 minutes. The cast to long drops fractional seconds.
		int hours = (int) (1000L * (long) logFileInfo.maxValue / 3600000L);
		int minutes = (int) (1000L * (long) logFileInfo.maxValue / 60000L % 60L);

		String cost = "";
		// Cost is appended only when positive, always with two decimals, e.g. 3.5 shows as "3.50".
		if (logFileInfo.scale > 0) {
			NumberFormat numberF = NumberFormat.getInstance();
			numberF.setMaximumFractionDigits(2);
			numberF.setMinimumFractionDigits(2);
			cost = ", " + Translator.translate("Cost") + ": " + numberF.format(logFileInfo.scale);
		}
		NumberFormat numberF = NumberFormat.getInstance();
		numberF.setMaximumFractionDigits(2);
		String unit = "km";
		// minValue is read as km and converted to the user's display unit before formatting.
		double distance = UnitConverter.convert("km", UnitConverter.getDisplayUnit(unit), logFileInfo.minValue);
		distanceText = Translator.translate("Distance:") + " "
		+ numberF.format(distance) + " "
		+ UnitConverter.getDisplayUnit(unit) + cost;

		durationText = Translator.translate("Duration:") + " " + hours + " " + Translator.translate("hours,") + " " + minutes + " " + Translator.translate("minutes");
		tripName = logFileInfo.name != null ? logFileInfo.name : logFileInfo.name;

		if (displayPoints.size() == 0) {
			FrontPage.showMessage(1, 2, 
	   				null, Translator.translate("Unable to display trip - No GPS data was recorded"));
			
		} else {
			// currentTrip is set only when points exist, so sendTripFile only offers trips that
			// had GPS data.
			currentTrip = logFileInfo;

			// Add the waypoints
			if (loadNotices != null) {
				// The waypoints are handed to a task posted on the handler.
				handler.post(new BackgroundTask2(this, loadNotices, 2));
			}

			if (zoomToTrip) {
				// zoomToPoints posts its own camera update, so the zoom happens after this method
				// returns.
				zoomToPoints(displayPoints);
			}
		}

		refreshTrackOverlay(displayPoints);

		handler.post(new MapTrackUiTask(this, 2));
	}


	/**
	 * Read in a list of markers (way points) previously deposited.
	 */
	public static MarkerData[] loadNotices(LogFileInfo logFileInfo) {
		Vector markersVector = new Vector();

		FileInputStream fileInputStream = null;

		try {
			File file = new File(logFileInfo.file, "notices.csv");
			if (file.exists()) {
				fileInputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);

				// Each line holds a timestamp, the marker class, latitude, longitude and the marker text
				String text;
				while ((text = reader.readLine()) != null) {

					// Each pass takes five tokens; StringTokenizer skips empty fields, so an empty
					// field shifts the later ones.
					StringTokenizer tokenizer = new StringTokenizer(text, ",", false);
					while (tokenizer.hasMoreElements()) {
						long timeStamp = Long.parseLong(tokenizer.nextToken());
						String clazz = tokenizer.nextToken();
						double latitude = Double.parseDouble(tokenizer.nextToken());
						double longitude = Double.parseDouble(tokenizer.nextToken());
						String text2 = tokenizer.nextToken();
						// The marker class is named in the file and must have a (String,
						// GeoPointE6) constructor.
						Class clazz2 = Class.forName(clazz);
						Constructor<MarkerData> marker = clazz2.getConstructor(new Class[]{String.class, GeoPointE6.class});
						// Coordinates are scaled by 1e6 and truncated to int, e.g. 51.5 becomes
						// 51500000.
						markersVector.add(marker.newInstance(text2, new GeoPointE6((int) (latitude * 1e6), (int) (longitude * 1e6))));
					}
				}
			}
		} catch (Throwable th) {
			ErrorReporter.logThrowable(th);
		} finally {
			try {
				// When the file does not exist the stream is still null; the resulting exception
				// is swallowed by the empty catch.
				fileInputStream.close();
			} catch (Throwable th) {
			}
		}

		return (MarkerData[]) markersVector.toArray(new MarkerData[markersVector.size()]);
	}

	/**
	 * A zoom of -1 keeps the current zoom level; the recenter and the zoom are two separate camera
	 * moves.
	 */
	public void setCamera(LatLng latLong, float zoom) {
		CameraUpdate moveTo = CameraUpdateFactory.newLatLng(latLong);
		googleMap.moveCamera(moveTo);
		if (zoom != -1) {
			moveTo = CameraUpdateFactory.zoomTo(zoom);
			googleMap.moveCamera(moveTo);
		}
		latitudeBox.value = latLong.latitude;
		longitudeBox.value = latLong.longitude;
	}

	@Override
	public void onMapReady(GoogleMap iGoogleMap) {
		this.googleMap = iGoogleMap;

		// A 10 dp padding on the sides and 50 dp on top keeps map controls clear of the 40 dp
		// button row and its 10 dp margin.
		int padding = (int) (10 * density);
		int top = (int) (50 * density);
		int bottom = (int) (0 * density);
		googleMap.setPadding(padding, top, padding, bottom);

		// The map style follows the system night mode flag.
		int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		if(uiMode == Configuration.UI_MODE_NIGHT_YES) {
			MapStyleOptions style = MapStyleOptions.loadRawResource(this, R.raw.map_style_night);
			googleMap.setMapStyle(style);
		} else {
			MapStyleOptions style = MapStyleOptions.loadRawResource(this, R.raw.map_style_default);
			googleMap.setMapStyle(style);
		}
		
		// Defaults to hybrid; an unknown value leaves the map's own default type.
		String mapType = FrontPage.getStringPref("mapType" , "hybrid");

		if (mapType.equals("basic")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if ( mapType.equals("satellite")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);			
		} else if (mapType.equals("hybrid")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);			
		} else if (mapType.equals("terrain")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);			
		}

		googleMap.getUiSettings().setRotateGesturesEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.setTrafficEnabled(false);
		googleMap.setIndoorEnabled(false);


		// The provider starts with an empty route, which refreshTrackOverlay later replaces.
		trackTileProvider = new RouteTileProvider(getApplicationContext(), 
				new CompatHelper(Build.VERSION_CODES.KITKAT_WATCH, new ArrayList()));
		tileOverlayOptions = new TileOverlayOptions().tileProvider(trackTileProvider);
		tileOverlayOptions.fadeIn(false);
		tileOverlayOptions.visible(true);
		setAutoScroll(true);
		tileOverlay = googleMap.addTileOverlay(tileOverlayOptions);
		// Clearing the cache right after adding the overlay makes it request fresh tiles from the
		// provider.
		tileOverlay.clearTileCache();
		// The map opens on the current track, which the live fixes extend.
		polyline = googleMap.addPolyline(polylineOptions);

		// Move the camera to the last known position
		Double lat = (Double) AppState.getPidValue(16715782);
		// Both values come from AppState; the camera move is posted rather than done inline.
		Double lon = (Double) AppState.getPidValue(16715781);
		handler.post(new MapCameraTask(this, lat, lon, 1));



		// Fills the overlay with whatever live points already exist.
		recomputeSpeedRange();

		// Set last, so mapReady being true means the map, provider, overlay and polyline all
		// exist.
		mapReady = true;
	}

	public void showTripPicker() {
		// The same flag is shared by the dismiss listener and the worker task.
		AtomicBoolean finishRunnable = new AtomicBoolean();
		// Indeterminate and not cancelable, so the user cannot dismiss it while trip files are
		// scanned on the new thread.
		Dialog dialog = ProgressDialog.show(MapTrack.this, Translator.translate("Please wait..."),
				Translator.translate("Scanning trip files"), true, false);

		dialog.setOnDismissListener(new DismissListener(1, finishRunnable));

		new Thread(new DialogTask(this, dialog, finishRunnable, 7)).start();
	}

	public void sendTripFile() {

		// Only a trip loaded by loadTrip with points can be sent.
		if (currentTrip == null) {
			FrontPage.showMessage(1, 1, 
	   				this, Translator.translate("Please select a recorded trip (which has GPS data) first"));
		
		} else {			
			try {
				// Any failure to open or share the log shows an error message and logs the
				// Throwable.
				FileInputStream fileInputStream = new FileInputStream(new File(currentTrip.file, "trackLog.csv"));
				AppState.trackLogger.shareLogFile("trackLog.csv", fileInputStream, false);
			} catch(Throwable th) {
				FrontPage.showMessage(1, 3, 
		   				this, Translator.translate("Unable to access trip logfile"));
		
				ErrorReporter.logThrowable(th);
			}

		}

	}

	public void setAutoScroll(boolean b) {
		autoScroll = b;
		// The UI task is posted every time, even when the value did not change.
		handler.post(new MapTrackUiTask(this, 0));
	}

	/**
	 * Speeds equal to Float.MAX_VALUE are skipped, so speeds 12, 30 and MAX give a range of
	 * 12..30. With no usable points both limits fall back to 0.
	 */
	public void recomputeSpeedRange() {
		ArrayList list = AppState.trips;

		// First find a suitable range
		maxSpeed = Float.MIN_VALUE;
		minSpeed = Float.MAX_VALUE;
		for (GpsPoint point : (ArrayList<GpsPoint>) list) {
			if (point.speed == Float.MAX_VALUE) {
				continue;
			}
			if (point.speed > maxSpeed) {
				maxSpeed = point.speed;
			}
			if (point.speed < minSpeed) {
				minSpeed = point.speed;
			}
		}
		if (maxSpeed == Float.MIN_VALUE) {
			maxSpeed = 0;
		}
		if (minSpeed == Float.MAX_VALUE) {
			minSpeed = 0;
		}

		refreshTrackOverlay(list);
	}

	public void zoomToPoints(Vector displayPoints) {
		// An empty vector does nothing, because LatLngBounds.Builder needs at least one point
		// before build.
		if (displayPoints.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			Vector<GpsPoint> points = displayPoints;

			// Include all points in the bounding rectangle
			for (GpsPoint point : points) {
				LatLng latlng = point.position;

				builder.include(latlng);
			}

			LatLngBounds latLngBounds = builder.build();

			// Apply the bounds on the UI thread
			handler.post(new BackgroundTask2(this, latLngBounds, 3));

		}
	}
}
