package org.soltetec.torque.graphing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.soltetec.torque.graphing.charts.TCubicLineChart;
import org.soltetec.torque.graphing.charts.TLineChart;
import org.soltetec.torque.graphing.charts.TSurfaceChart;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.AxisButtonListener;
import unnamed.AxisSpinnerListener;
import unnamed.BaseChart;
import unnamed.ByteEncoder;
import unnamed.ConfirmListener;
import unnamed.DialogClickHandler2;
import unnamed.DialogUtils;
import unnamed.ConnectionState;
import unnamed.ErrorReporter;
import unnamed.Helpers;
import unnamed.ItemComparator;
import unnamed.MenuActionTask;
import unnamed.PidListAdapter;
import unnamed.PidPickListener;
import unnamed.PidRegistry;
import unnamed.ScheduledActionTask;
import unnamed.ThemeHelper;
import unnamed.Translator;
import unnamed.AlarmMonitor;

/**
 * Plots the sensors chosen for the X, Y and Z axes on the chart type picked in the setup dialog,
 * and can log, clear and share the chart.
 */
public class GraphActivity extends Activity {

	/** A timer used to perform logging */
	public Timer logTimer;
	
	/** The menu text for starting/stopping the logger */
	public static String startStopLabel = "Start/Stop logging";
	
	/** The menu text for taking a screenshot and sharing it */
	public static String shareLabel = "Share";

	/** The menu text for grabbing the setup screen */
	public static String setupLabel = "Setup";

	/** The menu text for clearing the current data and starting fresh */
	public static String clearLabel = "Clear chart";
	
	/** Line chart label */
	public static String lineChartLabel = "Line Chart";
	
	/** If user wants to draw based on when sensors update */
	public static String sensorRefreshLabel = "When sensors refresh";

	/** A LayoutInflator which we can use to inflate layouts */
	public LayoutInflater inflater;

	/** Chart types that we understand, and their chart class */
	public static final HashMap<String,Class> chartTypes = new HashMap<String,Class>();

	/** A container that holds each chart */
	public LinearLayout container;
	
	
	/**
	 * Passed to every new chart as its data point limit. The setup dialog preselects it (at first
	 * "1000") and sets it from the entry chosen there.
	 */
	public int maxDataPoints = 1000;
	
	/** A list of PIDs for the X axis */
	public ArrayList xPids;

	/** A list of PIDs for the Y axis */
	public ArrayList yPids;

	/** A list of PIDs for the Z axis */
	public ArrayList zPids;
	
	/** The chart currently being displayed */
	public BaseChart currentChart;

	/**
	 * Period of the logging timer, in milliseconds.
	 */
	public long loggingIntervalMs = 50;

	/**
	 * Creates a chart of the type selected in the given spinner
	 * @return the new chart, or null if it could not be created
	 */
	public static BaseChart createSelectedChart(GraphActivity activity, Spinner spinner) {
		BaseChart chart;
		try {
			// chartTypes is keyed by translated label. An unknown selection makes get return null,
			// and the resulting exception is logged and turns into a null return.
			chart = (BaseChart) ((Class) chartTypes.get(String.valueOf(spinner.getSelectedItem()))).getConstructor(Context.class).newInstance(activity);
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
			chart = null;
		}
		return chart;
	}

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);
		
		// Initialise labels
		shareLabel = Translator.translate("Share");
		startStopLabel = Translator.translate("Start/Stop logging");
		clearLabel = Translator.translate("Clear chart");
		setupLabel = Translator.translate("Setup");
		lineChartLabel = Translator.translate("Line Chart");
		Translator.translate("Scatter Chart");
		sensorRefreshLabel = Translator.translate("When sensors refresh");
		// chartTypes is static, so running onCreate again just overwrites the same keys.
		chartTypes.put(lineChartLabel, TLineChart.class);
		chartTypes.put(Translator.translate("Surface Plot"), TSurfaceChart.class);
		chartTypes.put(Translator.translate("Cubic Line Chart"), TCubicLineChart.class);

		// The various points we're graphing
		xPids = new ArrayList();
		yPids = new ArrayList();
		zPids = new ArrayList();

		setTitle(Translator.translate("Graph Data"));
		AppState.initialize(getApplicationContext(), this);
		inflater = LayoutInflater.from(this);

		new Handler();
		
		// Set the background
		Window w = getWindow();
		w.setBackgroundDrawableResource(R.drawable.background);		

		// Container that holds the chart
		container = new LinearLayout(this);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		setContentView(container);

		showSetupDialog();
		
	}



	/**
	 * Creates a menu when the menu button is pressed
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		
		// setShowAsActionFlags is only called on API 14 and above. Older versions get plain menu
		// items.
		if (org.soltetec.torque.landing.FrontPage.getApiLevel()>=14) {
			menu.add(startStopLabel).setIcon(android.R.drawable.ic_menu_slideshow).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(clearLabel).setIcon(android.R.drawable.ic_menu_delete).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(setupLabel).setIcon(R.drawable.ic_menu_settings).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(shareLabel).setIcon(android.R.drawable.ic_menu_share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			menu.add(startStopLabel).setIcon(android.R.drawable.ic_menu_slideshow);
			menu.add(clearLabel).setIcon(android.R.drawable.ic_menu_delete);
			menu.add(setupLabel).setIcon(R.drawable.ic_menu_settings);
			menu.add(shareLabel).setIcon(android.R.drawable.ic_menu_share);
		}
		
		return true;
	}


	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		final CharSequence title = item.getTitle();

		if ( shareLabel.equals(title)) {
			if (currentChart!=null) {
				// Delete previous
				File dir = AndroidUtils.getBaseDir();
				File graphFile = new File(dir,"screenshot.jpg");
				// Removes any earlier screenshot so the shared file is always the new one.
				graphFile.delete();

				// Now save. Make sure we've got a valid chart
				try {
					View view = currentChart.createView();
					// A view with zero width or height makes createBitmap throw. That is caught by
					// the Throwable branch and shown as "Unable to capture screenshot".
					Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);     
					Canvas canvas = new Canvas(bmp);
					view.draw(canvas);

					FileOutputStream fos = new FileOutputStream(graphFile); 
					try {
						bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
						fos.flush(); 
					} finally {
						fos.close(); 
					}

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/jpg");
					// The content URI is the provider authority followed by the file's absolute
					// path. The read grant flag lets the receiving app open it.
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://org.soltetec.torque.fileprovider"+graphFile.getAbsolutePath()));
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, Translator.translate("Share via:")));

				} catch (IOException ioe) {
					// Reached when the file cannot be written.
					Toast.makeText(this, Translator.translate("Unable to grab image for sharing. Please make sure your SD/Memory expansion card is ok") , Toast.LENGTH_LONG).show();

				} catch (Throwable th) {
					Toast.makeText(this, Translator.translate("Unable to capture screenshot"), Toast.LENGTH_LONG).show();
				}
			} else {
				// Chart not set yet
				String messageTitle = Translator.translate("No graph chosen");
				String message = Translator.translate("Please select a graph before sending a screenshot");
				ConcurrentHashMap dialogs = DialogUtils.cache;
				AppState.uiHandler.post(new MenuActionTask(this, null, message, messageTitle));
			}
		} else if ( setupLabel.equals(item.getTitle())) {
			showSetupDialog();
		} else if ( startStopLabel.equals(item.getTitle())) {
			// Toggle. Are we logging?
			boolean start = ( logTimer==null );
			// logTimer being null means logging is off. That decision is made before entering the
			// lock, and the lock then guards the start or stop.
			synchronized (this) {
				if (start) {
					if (logTimer!=null) {
						logTimer.cancel();
					}
					
					logTimer = new Timer();
					final AtomicBoolean restartLock = new AtomicBoolean(false);
					// The first run is after 200 ms, then it repeats every loggingIntervalMs at a
					// fixed rate.
					logTimer.scheduleAtFixedRate(new ScheduledActionTask(this,restartLock,5), 200,loggingIntervalMs);
					
				} else {
					logTimer.cancel();
					logTimer = null;
				}
			}				
		} else if ( clearLabel.equals(item.getTitle())) {
			// Clear the data and start fresh
			if (currentChart!=null) {
				// Clearing builds a fresh chart of the same class with the same sensor lists,
				// which discards the recorded points.
				switchChart(currentChart.getClass(),xPids,yPids,zPids);
			}
		}
		return true;
	}


	/**
	 * Called when we suspend
	 */
	@Override
	public final void onPause() {
		super.onPause();
		
		AppState.inForeground = false;
		
		// Stop any polling
		AppState.connection.stopPolling();
		
		// Make sure we're not logging
		try {
			// The timer is cancelled and the field cleared, so the next Start/Stop
			// press takes the start branch.
			if (logTimer!=null) { logTimer.cancel(); logTimer = null; }
		} catch (Throwable th) { ErrorReporter.logThrowable(th); }
		
		if (currentChart!=null) { currentChart.onHide(); }
	}

	/**
	 * Called when we resume
	 */
	@Override
	public final void onResume() {
		super.onResume();

		// Update alarm monitor
		AlarmMonitor.onActivityChanged(this);
		
		AppState.inForeground = true;

		if (currentChart!=null) { currentChart.onShow(); }
	}



	/**
	 * Launch a picker so the user can choose their sensors
	 * @param listThatAddsNewPid 
	 * @param allowMultipleSelect 
	 */
	public final void showSensorPicker( final ArrayList listThatAddsNewPid, boolean allowMultipleSelect) {

		// Create a ListView and add our custom adapter to it.
		final ListView listView = new ListView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(params);

		// Populate with sensors
		Vector<PID> items = new Vector<PID>(100);
		ConnectionState connection = AppState.connection;


		// Go through the known sensors and pick the ones that can be graphed
		for (Object data:Widget.sensorTable ) {

			Object[] oo = (Object[]) data;

			// Only sensors in modes 1, 4096 or 8192 whose value class is not String can be
			// graphed. Table columns: 0 mode, 1 PID, 2 name, 3 class, 4 units, 5 min, 6 max, 7
			// category, 8 scale, 9 highest seen, 10 lowest seen.
			if ( ( ((Integer) oo[0]) == 1 ||  ((Integer) oo[0]) == 8192  ||  ((Integer) oo[0]) == 4096 ) && !oo[3].equals(String.class)) {
				// Name
				PID p = new PID((Integer) oo[1]);
				p.setMode((Integer) oo[0]);
				p.setName(ConnectionState.formatName(ConnectionState.normalizeName(oo[2].toString())));
				p.setPidClass((Class<?>) oo[3]);
				p.setUnits(oo[4].toString());
				p.minValue =  ( (Number) oo[5]).intValue();
				p.maxValue =  ( (Number) oo[6]).intValue();
				p.category = (String) oo[7]; 
				p.setScale(( (Number) oo[8]).floatValue());
				p.setEnabled(false);
				p.lowestSeen = ( (Number) oo[10]).floatValue();
				p.highestSeen = ( (Number) oo[9]).floatValue();

				if (p.mode==1 ) {
					if (connection.isConnected()) {
						// All mode 1 sensors are listed unless the hide preference, the encoder
						// flag or protocol version 10 applies. In those cases only PIDs the
						// vehicle reports as supported are listed.
						if ( FrontPage.getBooleanPref("hideMode1sensors", false ) == false && 
								ByteEncoder.enabledFlag == false && 
								connection.protocol != 10  ) {
							items.add(p);
						} else {
							// Only sensors the car reports as supported
							if (connection.isPidSupported(p.pid, 0)) {
								items.add(p);
							}
						}
					} else {
						// Not connected, so show all mode 1 sensors
						items.add(p);
					}
				} else {
					items.add(p);
				}
			}
		}


		// Add xtra PIDs
		PID[] pids = PidRegistry.getFullPids();
		for (PID px:pids) {
			items.add(px);
		}

		// Sort the sensors
		Collections.sort(items, new ItemComparator(1));


		PidListAdapter adapter = new  PidListAdapter(this, items, allowMultipleSelect, listView);

		listView.setAdapter(adapter);

		// Multiple select pre-checks the sensors already in the list and gets OK/Cancel buttons.
		// Single select has no buttons and relies on the item click listener, which is given the
		// dialog.
		if (allowMultipleSelect) { 
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Check the sensors already in the list
			adapter.syncCheckedItems(listThatAddsNewPid);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		listView.setDivider(new ColorDrawable(Color.WHITE));
		// The divider is one density-independent pixel, e.g. 2 px at density 2.0.
		listView.setDividerHeight((int)(FrontPage.displayDensity * 1.0F));
		listView.setBackgroundColor(0xFF000000);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
		.setTitle(Translator.translate("Add sensor (Green  = active sensor)"));

		if (allowMultipleSelect) {
			// Set callback if they cancel or choose
			alertDialog
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton(android.R.string.ok, new DialogClickHandler2(listView,listThatAddsNewPid, adapter,4));
		}

		LinearLayout layout = new LinearLayout(this);
		Helpers.addListToLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, layout, listView);
		alertDialog.setView(layout);
		final AlertDialog d = alertDialog.create();


		listView.setOnItemClickListener(new PidPickListener(allowMultipleSelect,adapter,listThatAddsNewPid,listView,d));

		d.show();
	}



	/**
	 * Switch to the given class of graph.
	 * @param chart
	 * @param xPids2 
	 * @param yPids2 
	 * @param zPids2 
	 */
	public final void switchChart(Class chart, ArrayList xPids2, ArrayList yPids2, ArrayList zPids2) {
		try {
			// Charts need a constructor taking a Context. Any failure is logged, and if it happens
			// before removeAllViews the container keeps showing the old chart.
			currentChart = (BaseChart) chart.getConstructor(android.content.Context.class).newInstance(this);
			currentChart.setDataIndexed(xPids2, yPids2, zPids2, maxDataPoints);

			// Add to the container
			container.removeAllViews();
			container.addView(currentChart.createView());
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
	}



	public final void showSetupDialog() {

		View setupView = inflater.inflate(R.layout.graphsetup, null);

		// The type of chart we're displaying
		Spinner spinner = (Spinner) setupView.findViewById(R.id.spinner1a);
		// Maximum number of data points
		Spinner numPoints  = (Spinner) setupView.findViewById(R.id.spinnermaxdp);
		// Logging interval
		Spinner logInterval = (Spinner) setupView.findViewById(R.id.spinnerlogspeed);

		// Buttons for picking the sensors of each axis
		Button xpidsadd = (Button) setupView.findViewById(R.id.xpidsadd);
		Button ypidsadd = (Button) setupView.findViewById(R.id.ypidsadd);
		Button zpidsadd = (Button) setupView.findViewById(R.id.zpidsadd);

		((TextView) setupView.findViewById(R.id.maxdptxt)).setText(Translator.translate("Maximum number of datapoints to record"));
		((TextView) setupView.findViewById(R.id.maxlogdp)).setText(Translator.translate("Logging interval (milliseconds)"));
		((TextView) setupView.findViewById(R.id.alTextView02b)).setText(Translator.translate("Graph Type"));

		// Looked up but not used
		setupView.findViewById(R.id.datapoints);

		// Chart type names
		ArrayAdapter<Object> ada = new ArrayAdapter<Object>(this, R.layout.spinneritem, chartTypes.keySet().toArray());

		spinner.setAdapter(ada);
		// Set listener that links our X Y and Z buttons to the spinner
		final AxisSpinnerListener axisSpinnerListener = new AxisSpinnerListener(this,spinner,xpidsadd,ypidsadd,zpidsadd);
		spinner.setOnItemSelectedListener(axisSpinnerListener);

		// Hook up the X, Y and Z axis buttons
		xpidsadd.setOnClickListener(new AxisButtonListener(this,spinner,0 ));
		ypidsadd.setOnClickListener(new AxisButtonListener(this,spinner,1 ));
		zpidsadd.setOnClickListener(new AxisButtonListener(this,spinner,2 ));

		// The line chart is the default selection.
		spinner.setSelection(ada.getPosition(lineChartLabel));

		// Write out the logging intervals
		String[] logIntervals = new String[] {sensorRefreshLabel,"50","100","250","500","1000" };
		ArrayAdapter<Object> ada5 = new ArrayAdapter<Object>(this, R.layout.spinneritem,logIntervals);
		logInterval.setAdapter(ada5);


		// Write out the logging sizes
		String[] logSizes = new String[] { "5000","2500","1000","500","100" };
		ArrayAdapter<Object> ada6 = new ArrayAdapter<Object>(this, R.layout.spinneritem, logSizes);
		numPoints.setAdapter(ada6);
		// With maxDataPoints at 1000 this selects index 2. With no match, the spinner stays on its
		// first entry, "5000".
		for (int a=0;a<logSizes.length;a++) {
			if (logSizes[a].equals(Integer.toString(maxDataPoints))) {
				numPoints.setSelection(a);
			}
		}


		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
		.setTitle(Translator.translate("Chart Settings"))
		.setView(setupView);


		// Set callback if they cancel or choose
		alertDialog
		.setPositiveButton(Translator.translate("OK"), new DialogClickHandler2(this,spinner,logInterval,3))
		.setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(4));

		alertDialog.show();
	}
}
