package org.soltetec.torque.freezeframe;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.AndroidUtils;
import unnamed.ConnectionState;
import unnamed.ContextHolder;
import unnamed.DialogShowTask;
import unnamed.ErrorReporter;
import unnamed.FaultCodeCategories;
import unnamed.FrameValueTask;
import unnamed.ReadyCheck;
import unnamed.ScalePair;
import unnamed.ThemeHelper;
import unnamed.Translator;
import unnamed.UnitConverter;
import unnamed.UpdateTask;

/**
 * This handles the screen that shows a list of all sensors of a single Freeze frame.
 */
public class FreezeFrameView extends ListActivity implements ReadyCheck {

	/**
	 * Index of the freeze frame being shown. The menu keeps it between 0 and 0xFE, and it goes
	 * into each request as two hex digits.
	 */
	public int frameNumber = 0;

	/** Our adapter that handles the list */
	public ContextHolder adapter;
	
	/** A handler used to post work to the UI thread */
	public Handler mHandler;
	
	/** How we format our numbers */
	public final NumberFormat numberFormat = NumberFormat.getInstance();

	/** How many sensor values have been posted to the list */
	public int pendingRequests = 0;
	
	/** are we paused? */
	public boolean paused = true;
	
	/** The menu button to refresh the freeze frame */
	public static final String MENU_REFRESH = Translator.translate("Refresh");
	
	/** The menu button to walk to the next freeze frame */
	public static final String MENU_NEXT_FRAME = Translator.translate("Next Frame");
	
	/** The menu button to walk to the previous freeze frame */
	public static final String MENU_PREVIOUS_FRAME = Translator.translate("Previous Frame");
	
	/** The menu button to email the log */
	public static final String MENU_EMAIL_LOG = Translator.translate("Email log");
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);
		AppState.initialize(getApplicationContext(), this);
		// frameNumber is still 0 here. reloadFrame replaces this title once a connection is
		// present.
		setTitle(Translator.translate("Showing freeze frame: %1", Integer.toString(frameNumber)));

		// Create our list adapter and give it to the UI
		if (adapter==null) {
			adapter = new ContextHolder(this);
		}
		setListAdapter(adapter);

		// Create a handler that we can use to execute commands on the UI thread
		mHandler = new Handler();
		
		// Set the background
		Window w = getWindow();
		w.setBackgroundDrawableResource(R.drawable.background);		
		getListView().setBackgroundColor(Color.TRANSPARENT);	
		getListView().setCacheColorHint(Color.TRANSPARENT);
		
		// Keeps the screen on while the frame values are on screen.
		getListView().setKeepScreenOn(true);
		
		reloadFrame();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_REFRESH).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(MENU_PREVIOUS_FRAME).setIcon(android.R.drawable.ic_media_previous);
		menu.add(MENU_NEXT_FRAME).setIcon(android.R.drawable.ic_media_next);
		menu.add(MENU_EMAIL_LOG).setIcon(android.R.drawable.ic_menu_share);
		
		return true;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ScalePair scale = (ScalePair) ((Vector) adapter.items).elementAt(position);
	}


	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		CharSequence title = item.getTitle();

		if ( MENU_REFRESH.equals(title)) {
			reloadFrame();
		} else if ( MENU_NEXT_FRAME.equals(item.getTitle())) {
			// 0xFE (254) is the highest frame number allowed, so the frame number always fits in
			// the two hex digits of the request.
			if (frameNumber < 0xFE) {
				frameNumber++;
				reloadFrame();
			} else {
				FrontPage.showMessage(1, 1, this,Translator.translate("At last frame") );
			}
		} else if ( MENU_PREVIOUS_FRAME.equals(item.getTitle())) {
			if (frameNumber>0) { 
				frameNumber--;
				reloadFrame();
			} else {
				FrontPage.showMessage(1, 1, this,Translator.translate("At start of freeze frames") );				
			}
		} else if ( MENU_EMAIL_LOG.equals(item.getTitle())) {
			// The report waits for the vehicle's answers on a thread of its own, so the screen stays
			// responsive, and is shared from the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// Ask the vehicle for some extra information for the report
					try {
						// VIN
						AppState.connection.sendCommand("0902\r");
						// Calibration ID
						AppState.connection.sendCommand("0904\r");
						AppState.connection.sendCommand("0151\r");
						AppState.connection.sendCommand("011C\r");
					} catch (Throwable th) { ErrorReporter.logThrowable(th); }
			

					// Give the vehicle time to answer
					try {
						// Gives the vehicle time to answer the commands above before vin and calibrationId
						// are read into the report.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
					}
			
					// OK.. now we make the report
					StringBuilder report = new StringBuilder(Translator.translate("Freeze frame report generated by Torque for Android\n"));
					report.append("=========================================================\n\n");
			
					report.append(Translator.translate("Vehicle VIN: "));
					report.append(AppState.connection.vin);
					report.append("\n");
			
					report.append(Translator.translate("Vehicle Manufacturer: "));
					// manufacturerIndex is used directly as an index into the names array.
					report.append(FaultCodeCategories.NAMES[AppState.connection.manufacturerIndex]);
					report.append("\n");
			
					report.append(Translator.translate("Vehicle Calibration ID: "));
					report.append(AppState.connection.calibrationId);
					report.append("\n\n");
			
					report.append(Translator.translate("Freeze frame information: \n"));
					report.append("------------------\n");
			
					String units = null;
					String symbol;
					Double smu;
					int pid;
					for (Object o:(Vector) adapter.items) {
						ScalePair scale = (ScalePair) o;
						// List entries carry the PID with 0xFC0000 added, as built in requestFrameSensor.
						// Subtracting it gives back the plain PID, e.g. 0xFC000C gives 0x0C, as long as
						// the PID has none of the 0xFC0000 bits set.
						pid = scale.index-0xFC0000;
				
						report.append(Translator.translate(AppState.getSensorName(pid)));
						report.append( " = " );
						units = AppState.getSensorUnit(pid);
						symbol = UnitConverter.getDisplayUnit(units);
						// The value is shown in the unit the user prefers, not the sensor's own unit.
						smu = UnitConverter.convert(units, symbol, scale.scale);
						report.append( numberFormat.format(smu) );
						report.append( " " );
						report.append( symbol );
						report.append( "\n" );
					}
					report.append(Translator.translate("\n\nEnd of report.\n"));  
			
					// Share the report
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Translator.translate("ECU Freeze Frame Log"));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, report.toString());
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(Intent.createChooser(emailIntent, "Send:"));
						}
					});
				}
			}).start();
		}
		return true;
	}

	
	/**
	 * Called when we suspend
	 */
	@Override
	public final void onPause() {
		super.onPause();
		paused=true;
	}


	@Override
	public final void onResume() {
		super.onResume();
		
		paused = false;
		
		// Update alarm monitor
		AlarmMonitor.onActivityChanged(this);
	}

	
	/**
	 * Request a sensor from the current freeze frame
	 * @param pid
	 * @param connection
	 */
	public final void requestFrameSensor(int pid, ConnectionState connection) {
		StringBuilder sb = new StringBuilder();
		sb.append("02");
		// The PID and the frame number are each padded to an even number of hex digits. For
		// example, PID 12 and frame 1 give "c" and "1", which become "020C01".
		String pidString = Integer.toString(pid,16);
		if (pidString.length()%2==1) {
			pidString="0"+pidString;
		}
		sb.append(pidString.toUpperCase());
		String frameNumberString = Integer.toString(frameNumber,16);
		if (frameNumberString.length()%2==1) {
			frameNumberString="0"+frameNumberString;
		}
		sb.append(frameNumberString.toUpperCase());
		String command = sb.toString();
		
		if (connection.isConnected()) {
			// State 5 is set only for the duration of the write. Both the success and the failure
			// path put it back to 0.
			connection.state = 5;
			synchronized (connection.ioLock) {
				try {
					if (connection.output!=null) {
						connection.sendCommand(connection.output, command + "\r", 55);
						connection.reader.expectReply(null, null, -1);
					}
					connection.state = 0;
				} catch (Throwable ioe){
					connection.state = 0;
					ErrorReporter.logThrowable(ioe);
				}
			}
		}
		
		// Use the cached live value of the sensor if there is one
		int sensorId = pid | 0xFC0000;
		// Only cached values that are non-NaN Floats reach the list. pendingRequests counts just
		// those posts.
		if (AppState.pidValues.containsKey(AndroidUtils.cacheInteger(sensorId))) {
			Object value = AppState.getPidValue(sensorId);
			if (value instanceof Float && !((Float) value).isNaN()) {
				pendingRequests++;
				mHandler.post(new FrameValueTask(this, sensorId, (Float) value));
			}
		}
	}

	
	/**
	 * Clears the list and starts fetching the sensor values of the current freeze frame
	 */
	public final void reloadFrame() {
		ConnectionState cs = AppState.connection;
		if (cs.isConnected()) {
			setTitle(Translator.translate("Showing captured freeze frame: " + frameNumber));
		} else {
			FrontPage.showMessage(1, 3, this,Translator.translate("Not connected to OBD interface! Connect then press 'Refresh' in the menu") );				
			// When there is no connection, the current list and frame number are left as they are.
			return;
		}
		
		// The list is emptied before fetching, so values from the previous frame never mix with
		// the new ones.
		pendingRequests = 0;
		adapter.items = new Vector();
		adapter.notifyDataSetChanged();
		// The dialog cannot be cancelled by the user. It is handed to UpdateTask along with the
		// timer.
		final ProgressDialog pd = ProgressDialog.show(this, Translator.translate("Please wait..."), Translator.translate("Requesting freeze frame data"), true, false);
		mHandler.post(new DialogShowTask(pd, 0));
		
		final Timer hideTimer = new Timer(ErrorReporter.nextThreadName());
		// The fetch runs on its own named timer thread, starting 100 ms later, not on the UI
		// thread.
		hideTimer.schedule(new UpdateTask(this, cs, pd, hideTimer,1), 100);
		
	}

	@Override
	public final boolean isReady() {
		return paused;
	}

	
}
