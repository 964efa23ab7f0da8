/*
 * Implements a dashboard push button that runs a one-shot action chosen by a negative pidCode and
 * also shows measured text. The actions cover trip and fuel resets, OBD commands, screenshots,
 * media keys, intents, logging and scripts. setPidId picks the label and subtitle for the code,
 * setSizeCode fixes the pixel size and layout, and loadBitmap then decodes the dial and the three
 * light bitmaps at that size. The host calls performAction on a press, setValue as data arrives,
 * and animate and draw each frame. These methods share state through instance fields, and
 * setLabel, setCommandText, performAction and setSizeCode also set the shared redrawNeeded flag to
 * request a repaint.
 */
package org.soltetec.torque.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.notices.LogMarkNotice;
import org.soltetec.torquf.R;

import unnamed.AlarmMonitor;
import unnamed.AppState;
import unnamed.AndroidUtils;
import unnamed.BitmapUtils;
import unnamed.DialogItemClickListener;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.Helpers;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.PushButtonScript;
import unnamed.ScriptTaskRunner;
import unnamed.Translator;
import unnamed.UnitConverter;
import unnamed.VehicleProfile;

/**
 * This class represents an instance of a widget on the dashboard.
 */
public final class PushButton extends Widget {
	
	/**
	 * Always one fraction digit and no grouping separators, so 1234.56 formats as "1234.6" in a
	 * locale that uses a point.
	 */
	public final NumberFormat decimalFormat = NumberFormat.getInstance(  );
	/**
	 * No fraction digits and no grouping, so 12345.6 formats as "12346" rather than "12,346".
	 */
	public final NumberFormat integerFormat = NumberFormat.getInstance(  );
	
	/**
	 * Starts at the smallest positive float rather than 0, so a first converted value of 0 still
	 * counts as a change in setValue and gets formatted once.
	 */
	public double lastValue = Float.MIN_VALUE;
	
	/**
	 * commandText holds the measured or statistic text and is also the OBD command list or intent
	 * action for the matching codes; labelText is the big title; valueText is the formatted
	 * reading.
	 */
	public String commandText = "", labelText = "", valueText = "-";
	
	/** The size of the command text */
	public final Rect commandBoundsMedium = new Rect( ), commandBoundsLarge = new Rect( ), commandBoundsSmall = new Rect( );
	/** The size of the label */
	public final Rect labelBoundsMedium = new Rect( ), labelBoundsLarge = new Rect( ), labelBoundsSmall = new Rect( );
	/** The size of the value text */
	public final Rect valueBoundsMedium = new Rect( ), valueBoundsLarge = new Rect( ), valueBoundsSmall = new Rect( );
	/**
	 * Set only by setSizeCode; until then they are 0, so rotation and text are centred on the
	 * top-left corner x, y.
	 */
	public int halfWidth, halfHeight;
	
	/** Widget dimensions in pixels */
	public int width, height;
	
	/** Widget size */
	public String sizeCode = "8";
	
	/**
	 * When true, draw paints a rounded navy box with an orange outline over the widget's unrotated
	 * bounds.
	 */
	public boolean highlighted = false;
	
	/**
	 * Captured once at construction; setSizeCode reads FrontPage.displayDensity directly instead.
	 */
	public final float density = FrontPage.displayDensity;
	
	/** Layout to use */
	public int layoutType = 0;
	
	/**
	 * All four are loaded together by loadBitmap and dropped together by releaseBitmap; draw skips
	 * any that are null.
	 */
	public Bitmap backgroundBitmap, onBitmap, offBitmap, alertBitmap;
	
	/** Texts drawn in the current frame */
	public String drawnTitle, drawnTopText, drawnSubtitle;
	
	/** Unfaded alpha derived from the last data point time */
	public int alpha = 0;
	
	/** Next time the logging state label is refreshed */
	public long nextRefreshTime = 0;
	
	/** Last time the raw value was read */
	public long lastValueTime = 0;
	
	/**
	 * Text read by readSourceText at most once per second in setValue, then passed to
	 * UnitConverter for both display and conversion.
	 */
	public String rawValue;
	
	/**
	 * Create a new push button.
	 */
	public PushButton() {
		// Minimum and maximum are both set, so whole numbers still print a trailing ".0", for
		// example 5 prints as "5.0".
		decimalFormat.setMaximumFractionDigits( 1 );
		decimalFormat.setMinimumFractionDigits( 1 );
		integerFormat.setMaximumFractionDigits( 0 );
		integerFormat.setMinimumFractionDigits( 0 );
		decimalFormat.setGroupingUsed( false );
		integerFormat.setGroupingUsed( false );
		
		// Default size is 100 by 60 dp, so at density 2.0 this is 200 by 120 pixels until
		// setSizeCode replaces it.
		height = ( int ) ( 60 * density );
		width = ( int ) ( 100 * density );
		
		valueText = "-";
		
		// Pre-measures the placeholder "-" so draw has valid bounds before the first value
		// arrives.
		PaintPalette.yellowTextXLPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsMedium );
		PaintPalette.yellowTextLargePaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsLarge );
		PaintPalette.yellowTextPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsSmall );
		
	}
	
	/**
	 * Maps "next", "previous", "play" and "stop" to their media key codes, and any other string,
	 * such as "togglepause", to play/pause. Only a key-down event is built, never a key-up.
	 */
	public static void sendMediaKey( final String action ) {
		try {
			// LOLLIPOP is API 21, so only API 22 and above take the AudioManager path and return
			// here. A failure in this path is logged and also returns, so the older broadcasts
			// below are not tried as a fallback.
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
				// New music control
				AudioManager audioManager = ( AudioManager ) AndroidUtils.appContext.getSystemService( Context.AUDIO_SERVICE );
				audioManager.dispatchMediaKeyEvent( action.equals( "next" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT )
						: action.equals( "previous" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS )
								: action.equals( "play" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY )
										: action.equals( "stop" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP )
												: new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) );
				return;
			}
		} catch ( Throwable t1 ) {
			ErrorReporter.logThrowable( t1 );
			return;
		}
		
		// On older releases both broadcasts below are sent in turn: first the music service
		// command with the raw action string, then a media-button event.
		try {
			Intent i = new Intent( "com.android.music.musicservicecommand" );
			i.putExtra( "command", action );
			AndroidUtils.appContext.sendBroadcast( i );
		} catch ( Throwable t ) {
			// A failure of the music service broadcast is only logged, and the media-button
			// broadcast still runs. Only a failure of the logging itself ends the method early.
			try {
				ErrorReporter.logThrowable( t );
			} catch ( Throwable t2 ) {
				
				ErrorReporter.logThrowable( t2 );
				return;
			}
			
		}
		
		try {
			// The media-button broadcast carries the same key mapping as the AudioManager branch
			// and is sent as an ordered broadcast with no permission.
			Intent downIntent = new Intent( Intent.ACTION_MEDIA_BUTTON, null );
			downIntent.putExtra( Intent.EXTRA_KEY_EVENT, action.equals( "next" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT )
					: action.equals( "previous" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS )
							: action.equals( "play" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY )
									: action.equals( "stop" ) ? new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP )
											: new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) );
			
			AndroidUtils.appContext.sendOrderedBroadcast( downIntent, null );
		} catch ( Throwable t ) {
			ErrorReporter.logThrowable( t );
		}
	}
	
	/**
	 * @see Widget#animate()
	 */
	@Override
	public final void animate() {
		// Counts every animation tick; the rotation latch below reads and advances the same
		// counter.
		frameCount++;
		
		// Animations
		if ( rotation != targetRotation ) {
			invalidate( );
			
			// LATCH TO MAX VALUE IF N FRAMES SINCE MOVE
			if ( frameCount++ < 55 ) {
				// While fewer than 55 frames have been counted, rotation jumps straight to the
				// target; after that the easing below applies.
				rotation = targetRotation;
			}
			
			// Each frame moves a tenth of the remaining gap, so from 0 toward 90 the angle goes 9,
			// 17.1, 24.39 and so on, snapping to the target once the gap is under 0.1.
			float rotDiff = Math.abs( rotation - targetRotation );
			if ( rotDiff >= 0.1f ) {
				if ( rotation < targetRotation ) {
					rotation += rotDiff / 10f;
				}
				else {
					rotation -= rotDiff / 10f;
				}
			}
			else {
				rotation = targetRotation;
			}
		}
		
		// Code -115 is the logging toggle. Its On or Off label follows AppState.loggingEnabled,
		// which other code may also change, so it is refreshed here.
		if ( pidCode == -115 ) {
			if ( SystemClock.elapsedRealtime( ) > nextRefreshTime ) {
				// Throttles the refresh to at most once per second. setLabel remeasures text and
				// flags a redraw, so running it every frame would repaint every frame.
				nextRefreshTime = SystemClock.elapsedRealtime( )+1000;
				if ( AppState.loggingEnabled ) {
					setLabel( Translator.translate( "On" ) );
				}
				else {
					setLabel( Translator.translate( "Off" ) );
				}
			}
		}
		
	}
	
	@Override
	public final void performAction() {
		// Dispatch on pidCode. Every branch except the not-connected return of -102 falls through
		// to the green flash and redraw at the end.
		if ( pidCode == -100 ) {
			AppState.torque.resetTripCounters( );
		}
		else if ( pidCode == -112 ) {
			AppState.resetFuelStats( );
			AppState.saveState( );
		}
		else if ( pidCode == -113 ) {
			// Zeroes the odometer of the current vehicle profile and persists it straight away.
			final VehicleProfile profile = AppState.getVehicleProfile();
			profile.odometer = 0d;
			profile.save( );
			
		}
		else if ( pidCode == -114 ) {
			// Reset run time
			AppState.runTimeResetAt = System.currentTimeMillis( );
		}
		else if ( pidCode == -102 ) {
			try {
				// Clearing faults needs a live connection. This early return skips the flash and
				// redraw at the end of the method, so only the error flash shows.
				if ( !AppState.connection.isConnected( ) ) {
					errorFlashTime = System.currentTimeMillis( );
					FrontPage.showMessage( 0, 3, null, Translator.translate( "Not connected to ECU" ) );
					return;
				}
				else {
					// Sends the OBD mode 04 request, terminated by a carriage return like the
					// custom commands below.
					AppState.connection.send( "04\r" );
				}
			} catch ( final IOException ioe ) {
				errorFlashTime = System.currentTimeMillis( );
				ErrorReporter.logThrowable( ioe );
			}
		}
		else if ( pidCode == -103 ) {
			// Take screenshot
			final Torque mainActivity = AppState.torque;
			
			try {
				final View rootView = mainActivity.dashboard.surface;
				// The bitmap matches the dashboard surface's current size. A surface of width or
				// height 0 makes createBitmap throw, and that exception is not the IOException
				// caught below.
				final Bitmap shareBitmap = Bitmap.createBitmap( rootView.getWidth( ), rootView.getHeight( ), Bitmap.Config.ARGB_8888 );
				final Canvas shareCanvas = new Canvas( shareBitmap );
				
				// Draw the current dashboard into the bitmap
				synchronized ( mainActivity.dashboard ) {
					// The draw runs while holding the dashboard's monitor, the same lock other
					// code can take around dashboard drawing.
					mainActivity.dashboard.onDraw( shareCanvas );
				}
				
				// Sortable timestamp that makes a file name such as
				// torque-2020-01-31_14-05-09.jpg, unique to the second.
				final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd_HH-mm-ss" );
				
				final File f = new File( AndroidUtils.getBaseDir( ), "screenshots" );
				// The result of mkdirs is ignored; if the folder cannot be made, the
				// FileOutputStream below throws an IOException and the toast explains.
				f.mkdirs( );
				
				final File finalFile = new File( f, "torque-" + sdf.format( System.currentTimeMillis( ) ) + ".jpg" );
				final FileOutputStream fos = new FileOutputStream( finalFile );
				try {
					shareBitmap.compress( Bitmap.CompressFormat.JPEG, 95, fos );
					fos.flush( );
				} finally {
					// Closing in finally releases the file even when compress or flush throws;
					// that IOException still reaches the catch below.
					fos.close( );
				}
				
				// Notify gallery
				mainActivity.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( finalFile.toURI( ).toString( ) ) ) );
				
				// The media scanner broadcast above makes the new JPEG visible to gallery apps;
				// the toast only confirms the save.
				Toast.makeText( mainActivity, Translator.translate( "Screenshot saved to gallery" ), Toast.LENGTH_LONG ).show( );
				
			} catch ( final IOException ex ) {
				ErrorReporter.logThrowable( ex );
				Toast.makeText( mainActivity, Translator.translate( "Unable to grab image for sharing. Please make sure your SD/Memory expansion card is ok" ), Toast.LENGTH_LONG ).show( );
			}
			
		}
		else if ( pidCode == -101 ) {
			// Send custom OBD command(s)
			if ( !AppState.connection.isConnected( ) && ( AppState.connection.isStarted( ) && AppState.getVehicleProfile().getName( ).trim( ).length( ) == 0 || !AppState.connection.isStarted( ) ) ) {
				// Reached when not connected and the connection is either not started or started
				// under a profile with a blank name. A started connection with a named profile
				// sends even while not connected.
				errorFlashTime = System.currentTimeMillis( );
				FrontPage.showMessage( 0, 3, null, Translator.translate( "Not connected to ECU" ) );
				
			}
			else {
				if ( commandText == null || commandText.length( ) == 0 ) {
					errorFlashTime = System.currentTimeMillis( );
					FrontPage.showMessage( 1, 1, null, Translator.translate( "No command set - press and hold to setup" ) );
				}
				else {
					try {
						/*
						 * Split the string into multiple commands if separated
						 * with ; or ENTER
						 */
						StringTokenizer st = new StringTokenizer( commandText, ";\n", false );
						// Tokens split on ';' or newline and empty tokens are skipped, so
						// "ATZ;;0100\n0105" sends "ATZ\r", "0100\r" and "0105\r". A send that
						// throws stops the remaining tokens.
						while ( st.hasMoreElements( ) ) {
							final String command = ( String ) st.nextToken( );
							AppState.connection.send( command + "\r" );
						}
					} catch ( final Throwable t ) {
						errorFlashTime = System.currentTimeMillis( );
						ErrorReporter.logThrowable( t );
						FrontPage.showMessage( 0, 3, null, Translator.translate( "Unable to send command (check connectivity)" ) );
					}
				}
			}
			
		}
		else if ( pidCode == -104 ) {
			try {
				// Takes the current phone angle as the new zero. Any failure is swallowed, so no
				// message is shown in that case.
				AppState.tiltTracker.updateOffsets( );
				FrontPage.showMessage( 0, 1, null, Translator.translate( "Accelerometer has been calibrated for the current phone angle" ) );
			} catch ( final Throwable t ) {
				// Ignored
			}
			
		}
		else if ( pidCode == -105 ) {
			// The string "togglepause" matches no named action, so sendMediaKey sends the
			// play/pause key.
			sendMediaKey( "togglepause" );
		}
		else if ( pidCode == -106 ) {
			sendMediaKey( "next" );
		}
		else if ( pidCode == -107 ) {
			sendMediaKey( "previous" );
		}
		else if ( pidCode == -108 ) {
			sendMediaKey( "stop" );
		}
		else if ( pidCode == -109 ) {
			sendMediaKey( "play" );
		}
		else if ( pidCode == -110 ) {
			if ( commandText == null || commandText.length( ) == 0 ) {
				errorFlashTime = System.currentTimeMillis( );
				FrontPage.showMessage( 1, 2, null, Translator.translate( "No intent set - press and hold to setup" ) );
			}
			else {
				try {
					// commandText is used as the intent action with no data URI, for example
					// "com.example.ACTION". A malformed action reaches the catch and shows its
					// message.
					Intent broadcastIntent = new Intent( commandText, null );
					AndroidUtils.appContext.sendOrderedBroadcast( broadcastIntent, null );
				} catch ( Throwable t ) {
					ErrorReporter.logThrowable( t );
					FrontPage.showMessage( 1, 3, null, Translator.translate( "Error: " )+t.getMessage( ) );
				}
			}
		}
		else if ( pidCode == -111 ) {
			final VehicleProfile profile = AppState.getVehicleProfile();
			double fuelLevel = profile.fuelLevel;
			// Build a dialog to select fuel adjustment
			
			final Dialog dialog = new Dialog( AlarmMonitor.activity );
			dialog.setTitle( Translator.translate( "Set tank level:" ) );
			
			final ListView listview = new ListView( AlarmMonitor.activity );
			listview.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT ) );
			listview.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
			final String[] stringArray = new String[] { emptyLabel, fivePercentLabel, twentyFivePercentLabel, fiftyPercentLabel, seventyFivePercentLabel, fullTankLabel };
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>( AlarmMonitor.activity, android.R.layout.simple_list_item_1, stringArray );
			listview.setAdapter( adapter );
			listview.setOnItemClickListener( new DialogItemClickListener( adapter, profile, dialog, 5 ) );
			
			LinearLayout ll = new LinearLayout( AlarmMonitor.activity );
			Helpers.addListToLayout( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT, ll, listview );
			dialog.setContentView( ll );
			dialog.show( );
			
		}
		else if ( pidCode == -115 ) {
			// Toggle logging
			boolean newState = !AppState.loggingEnabled;
			// The message is chosen from the new state before setFileLogging applies it; the
			// On/Off label catches up within one second through animate.
			if ( newState ) {
				FrontPage.showMessage( 1, 1, null, Translator.translate( "Trip logging enabled" ) );
			}
			else {
				FrontPage.showMessage( 1, 1, null, Translator.translate( "Trip logging stopped" ) );
			}
			FrontPage.setFileLogging( newState );
		}
		else if ( pidCode == -116 ) {
			// Mark event in logfile
			int eventRef = AppState.trackLogger.markCount;
			// markCount is read before addMark, so the message and queued notice show the count as
			// it stood before this mark.
			if ( AppState.loggingEnabled ) {
				FrontPage.showMessage( 1, 1, null, Translator.translate( "Logfile marked with event:" )+eventRef );
				AppState.trackLogger.addMark();
				AppState.uploader.queueNotice( LogMarkNotice.class, "Log mark event: "+eventRef );
			}
			else {
				// When logging is off, the press starts logging and then marks, and no notice is
				// queued in this path.
				FrontPage.showMessage( 1, 1, null, Translator.translate( "Logging started and event marked" ) );
				FrontPage.setFileLogging( true );
				AppState.trackLogger.addMark();
			}
		}
		else if ( pidCode == -117 ) {
			// Run script
			if ( scriptName == null || scriptName.length( ) == 0 ) {
				errorFlashTime = System.currentTimeMillis( );
				FrontPage.showMessage( 1, 2, null, Translator.translate( "No script set - press and hold to setup in the configuration" ) );
			}
			else {
				// Run the script
				if ( scriptRunner != null && scriptRunner.status == 2 ) {
					// Status 2 is the ready state. The running flag is set before the task is
					// queued, so a second press arriving before the background task starts sees it
					// as already running.
					if ( !scriptRunner.running.get( ) ) {
						scriptRunner.running.set( true );
						DialogUtils.runInBackground( new ScriptTaskRunner( scriptRunner, 0 ) );
					}
					else {
						// Already running
						final String msg = Translator.translate( "Script is already running: " );
						FrontPage.showMessage( 1, 2, AndroidUtils.currentActivity, msg );
					}
				}
				else {
					// A missing runner or a negative state means loading failed; any other state
					// means onInit() is still pending.
					if ( scriptRunner == null || scriptRunner.status < 0 ) {
						FrontPage.showMessage( 1, 3, null, Translator.translate( "Script failed to load correctly - check the script" ) );
					}
					else {
						FrontPage.showMessage( 1, 2, null, Translator.translate( "Script has not completed onInit() yet" ) );
					}
				}
			}
		}
		
		// The 50 ms back-dating makes the on light show for about 950 ms in draw. An
		// errorFlashTime set in the same call wins, because draw checks it first.
		onFlashTime = System.currentTimeMillis( )-50;
		
		redrawNeeded = true;
		
	}
	
	/**
	 * Reused by draw for the highlight box so no RectF is allocated per frame.
	 */
	public final RectF bounds = new RectF( );
	
	/**
	 * Translated once, when the class is first initialised, so a later language change does not
	 * reach these labels.
	 */
	public static final String tripResetLabel = Translator.translate( "Trip Reset" );
	public static final String mpgResetLabel = Translator.translate( "MPG/LPK/KPL Reset" );
	public static final String odometerResetLabel = Translator.translate( "Odometer Reset" );
	public static final String runningTimeResetLabel = Translator.translate( "Running time Reset" );
	public static final String sendObdLabel = Translator.translate( "Send OBD command" );
	public static final String clearFaultsLabel = Translator.translate( "Clear faults" );
	public static final String screenshotLabel = Translator.translate( "Screenshot" );
	public static final String calibrateLabel = Translator.translate( "Calibrate Accelerometer" );
	public static final String musicPauseLabel = Translator.translate( "Music - 'Pause'" );
	public static final String musicNextLabel = Translator.translate( "Music - 'Next'" );
	public static final String musicPreviousLabel = Translator.translate( "Music - 'Previous'" );
	public static final String musicStopLabel = Translator.translate( "Music - 'Stop'" );
	public static final String musicPlayLabel = Translator.translate( "Music - 'Play'" );
	public static final String broadcastIntentLabel = Translator.translate( "Broadcast Android Intent" );
	public static final String adjustFuelLabel = Translator.translate( "Adjust fuel level %" );
	public static final String toggleLoggingLabel = Translator.translate( "Toggle data logging" );
	public static final String markEventLabel = Translator.translate( "Mark event in logfile" );
	public static final String runScriptLabel = Translator.translate( "Run script" );
	
	/**
	 * The six rows of the fuel-level dialog, in the order they appear in the list.
	 */
	public static final String emptyLabel = Translator.translate( "Empty" );
	public static final String fivePercentLabel = Translator.translate( "5% Full" );
	public static final String twentyFivePercentLabel = Translator.translate( "25% Full" );
	public static final String fiftyPercentLabel = Translator.translate( "50% Full" );
	public static final String seventyFivePercentLabel = Translator.translate( "75% Full" );
	public static final String fullTankLabel = Translator.translate( "Full tank" );
	
	/**
	 * Wall-clock milliseconds; draw shows the alert or on light while either is less than 1000 ms
	 * old.
	 */
	public long onFlashTime = 0, errorFlashTime = 0;
	
	/**
	 * A status message to display for the label, if any.
	 */
	public String subtitleText = "";
	
	/**
	 * When a PB script is in use, this is the internal widget that executes the
	 * script.
	 */
	public PushButtonScript scriptRunner = null;
	
	/**
	 * labelText must not be null. The three measurements match the medium, large and small
	 * layouts, and the static redrawNeeded flag is shared by all widgets.
	 */
	@Override
	public final void setLabel( final String labelText ) {
		
		this.labelText = labelText;
		PaintPalette.whiteText55Paint.getTextBounds( labelText, 0, labelText.length( ), labelBoundsMedium );
		PaintPalette.whiteTextLargePaint.getTextBounds( this.labelText, 0, this.labelText.length( ), labelBoundsLarge );
		PaintPalette.whiteText24BPaint.getTextBounds( this.labelText, 0, this.labelText.length( ), labelBoundsSmall );
		Widget.redrawNeeded = true;
	}
	
	/**
	 * @see Widget#setPidId(int)
	 */
	@Override
	public final void setPidId( final int dashboard ) {
		// The superclass call runs first; the branches below then read pidCode. A code not listed
		// here leaves the existing label and subtitle unchanged.
		super.setPidId( dashboard );
		
		// Each action gets a two-part caption: subtitleText is drawn above the centre in white and
		// the label below in yellow.
		if ( pidCode == -100 ) {
			// Trip reset
			setLabel( Translator.translate( "Reset" ) );
			subtitleText = Translator.translate( "Trip" );
		}
		else if ( pidCode == -112 ) {
			// MPG Reset
			setLabel( Translator.translate( "Reset" ) );
			subtitleText = Translator.translate( "MPG" );
		}
		else if ( pidCode == -113 ) {
			// Odometer Reset
			setLabel( Translator.translate( "Reset" ) );
			subtitleText = Translator.translate( "Odometer" );
		}
		else if ( pidCode == -114 ) {
			// Run time reset
			setLabel( Translator.translate( "Reset" ) );
			subtitleText = Translator.translate( "Run Time" );
		}
		else if ( pidCode == -102 ) {
			// Clear faults
			subtitleText = Translator.translate( "Fault" );
			setLabel( Translator.translate( "Clear" ) );
		}
		else if ( pidCode == -103 ) {
			// Screenshot
			subtitleText = Translator.translate( "Screen" );
			setLabel( Translator.translate( "shot" ) );
		}
		else if ( pidCode == -101 ) {
			// Send OBD
			subtitleText = Translator.translate( "Send" );
			setLabel( Translator.translate( "Cmnd" ) );
		}
		else if ( pidCode == -104 ) {
			// Calibrate accelerometer
			subtitleText = Translator.translate( "Calb" );
			setLabel( Translator.translate( "Accel" ) );
		}
		else if ( pidCode == -105 ) {
			// Music play/pause/resume
			subtitleText = Translator.translate( "Music" );
			setLabel( Translator.translate( "Pause" ) );
		}
		else if ( pidCode == -106 ) {
			// Music next
			subtitleText = Translator.translate( "Music" );
			setLabel( Translator.translate( "Next" ) );
		}
		else if ( pidCode == -107 ) {
			// Music previous
			subtitleText = Translator.translate( "Music" );
			setLabel( Translator.translate( "Prev" ) );
		}
		else if ( pidCode == -108 ) {
			// Music stop
			subtitleText = Translator.translate( "Music" );
			setLabel( Translator.translate( "Stop" ) );
		}
		else if ( pidCode == -109 ) {
			// Music play
			subtitleText = Translator.translate( "Music" );
			setLabel( Translator.translate( "Play" ) );
		}
		else if ( pidCode == -110 ) {
			// Broadcast intent
			subtitleText = Translator.translate( "Send" );
			setLabel( Translator.translate( "Intent" ) );
		}
		else if ( pidCode == -111 ) {
			// Adjust fuel level
			subtitleText = Translator.translate( "Set" );
			setLabel( Translator.translate( "Fuel" ) );
		}
		else if ( pidCode == -115 ) {
			// Toggle logging
			subtitleText = Translator.translate( "Log" );
			if ( AppState.loggingEnabled ) {
				setLabel( Translator.translate( "On" ) );
			}
			else {
				setLabel( Translator.translate( "Off" ) );
			}
		}
		else if ( pidCode == -116 ) {
			// Mark log
			subtitleText = Translator.translate( "Log" );
			setLabel( Translator.translate( "Mark" ) );
		}
		else if ( pidCode == -117 ) {
			// Run script
			subtitleText = Translator.translate( "Run" );
			setLabel( Translator.translate( "Script" ) );
		}
		
	}
	
	@Override
	public final void loadBitmap() {
		// Does nothing while a background is held; setSizeCode calls releaseBitmap first so this
		// decodes at the new size.
		if ( backgroundBitmap == null ) {
			
			// Create a dial
			final int dWidth = width;
			final int dHeight = height;
			
			Bitmap backgroundUnscaled = null;
			
			// With the background disabled, none of the four bitmaps is loaded in this call.
			// backgroundBitmap stays null, so the next call tries again, and draw shows only text.
			if ( !backgroundDisabled ) {
				MeterTheme meterTheme = AppState.currentMeterTheme;
				if ( meterTheme != null ) {
					if ( meterTheme.dialBackgroundFile != null ) {
						final Resources r = AndroidUtils.appContext.getResources( );
						// A theme background file takes priority and is decoded to the widget's
						// pixel size.
						backgroundUnscaled = BitmapUtils.decodeFile( meterTheme.dialBackgroundFile, BitmapUtils.defaultConfig, dWidth, dHeight, false );
					}
				}
				
				// Falls back to the bundled default dial when there is no theme, no theme file or
				// the decode returns null.
				if ( backgroundUnscaled == null ) {
					backgroundUnscaled = BitmapUtils.decodeResource( AndroidUtils.appContext.getResources( ), R.drawable.defaultdial, BitmapUtils.defaultConfig, dWidth, dHeight, false );
					
				}
				
				// The light bitmaps are decoded at 1/1.2 of the widget, so a 600-pixel widget gets
				// 500-pixel lights. They are loaded only when onBitmap is null, and all three are
				// set together.
				if ( onBitmap == null ) {
					onBitmap = BitmapUtils.decodeResource( AndroidUtils.appContext.getResources( ), R.drawable.on, BitmapUtils.defaultConfig, ( int ) ( dWidth / 1.2 ), ( int ) ( dHeight / 1.2 ), false );
					offBitmap = BitmapUtils.decodeResource( AndroidUtils.appContext.getResources( ), R.drawable.switcha, BitmapUtils.defaultConfig, ( int ) ( dWidth / 1.2 ), ( int ) ( dHeight / 1.2 ), false );
					alertBitmap = BitmapUtils.decodeResource( AndroidUtils.appContext.getResources( ), R.drawable.switchred, BitmapUtils.defaultConfig, ( int ) ( dWidth / 1.2 ), ( int ) ( dHeight / 1.2 ), false );
				}
				
			}
			backgroundBitmap = backgroundUnscaled;
			
		}
		
	}
	
	@Override
	public final float getScale() {
		return 1;
	}
	
	@Override
	public final String getSizeCode() {
		return sizeCode;
	}
	
	@Override
	public final String getText() {
		// Statistic values show a max or best placeholder
		if ( pidCode == 16716326 ) {
			// For statistic codes this placeholder, not commandText, is returned and also passed
			// to UnitConverter.convert by setValue.
			return "Max: -";
		}
		else if ( pidCode == 16716403 ) {
			return "Max: -";
		}
		else if ( pidCode == 16716325 ) {
			return "Max: -";
		}
		else if ( pidCode == 16716336 ) {
			return "Best: -";
		}
		else if ( pidCode == 16716333 ) {
			return "Best: -";
		}
		else if ( pidCode == 16716334 ) {
			return "Best: -";
		}
		else if ( pidCode == 16716367 ) {
			return "Best: -";
		}
		else if ( pidCode == 16716407 ) {
			return "Best: -";
		}
		else if ( pidCode == 16716335 ) {
			return "Best: -";
		}
		
		return commandText;
	}
	
	@Override
	public final void draw( final Canvas canvas ) {
		
		// touchTime holds the last data point's timestamp. The alpha falls one step per 6 ms, so
		// 600 ms after the data point it is 155 and it reaches 0 after 1530 ms.
		if ( touchTime != 0 ) {
			alpha = 255-( int ) ( ( System.currentTimeMillis( )-touchTime ) / 6 );
			if ( alpha < 0 ) {
				alpha = 0;
			}
			if ( alpha > 255 ) {
				alpha = 255;
			}
		}
		
		// An x of -9999 asks for centring: a 1000-pixel-wide canvas and a 300-pixel widget give x
		// = 500 - 150 = 350.
		if ( x == ( int ) -9999 ) {
			this.y = ( canvas.getHeight( ) / 2 ) - ( height / 2 );
			this.x = ( canvas.getWidth( ) / 2 ) - ( width / 2 );
			
		}
		
		// save and restore bracket the rotation and translation, so the highlight box further down
		// is drawn in unrotated canvas coordinates.
		canvas.save( );
		// Rotate around the centre point
		if ( rotation != 0 ) {
			
			canvas.rotate( rotation, x+halfWidth, y+halfHeight );
		}
		if ( backgroundBitmap != null && !backgroundBitmap.isRecycled( ) ) {
			canvas.drawBitmap( backgroundBitmap, ( float ) x, ( float ) y, null );
		}
		
		// Draw light
		canvas.translate( ( float ) x+halfWidth, ( float ) y+halfHeight );
		
		// The error light takes precedence over the on light; with neither flash under a second
		// old, the off light is shown.
		if ( errorFlashTime > System.currentTimeMillis( )-( 1000 ) ) {
			if ( alertBitmap != null ) {
				canvas.drawBitmap( alertBitmap, -( alertBitmap.getWidth( )/2 ), -( alertBitmap.getHeight( )/2 ), null );
			}
		}
		else if ( onFlashTime > System.currentTimeMillis( )-( 1000 ) ) {
			if ( onBitmap != null ) {
				canvas.drawBitmap( onBitmap, -( onBitmap.getWidth( )/2 ), -( onBitmap.getHeight( )/2 ), null );
			}
		}
		else {
			if ( offBitmap != null ) {
				canvas.drawBitmap( offBitmap, -( offBitmap.getWidth( )/2 ), -( offBitmap.getHeight( )/2 ), null );
			}
		}
		
		// The title is the label and the subtitle is the status text; the top text slot is always
		// drawn empty here.
		drawnTitle = labelText;
		drawnSubtitle = subtitleText;
		
		drawnTopText = "";
		
		// These locals alias the field Rects. The measuring below overwrites valueBounds with the
		// title's bounds and labelBounds with the subtitle's, replacing what setValue and setLabel
		// stored.
		Rect valueMedium = valueBoundsMedium, labelMedium = labelBoundsMedium, commandMedium = commandBoundsMedium;
		Rect valueSmall = valueBoundsSmall, labelSmall = labelBoundsSmall, commandSmall = commandBoundsSmall;
		Rect valueLarge = valueBoundsLarge, labelLarge = labelBoundsLarge, commandLarge = commandBoundsLarge;
		
		// layoutType 0 is medium, 1 large and 2 small, matching the sizes set in setSizeCode.
		if ( layoutType == 0 ) {
			PaintPalette.whiteText55Paint.getTextBounds( "", 0, ( "" ).length( ), commandMedium );
			PaintPalette.whiteText55Paint.getTextBounds( drawnSubtitle, 0, drawnSubtitle.length( ), labelMedium );
			PaintPalette.yellowTextXLPaint.getTextBounds( drawnTitle, 0, drawnTitle.length( ), valueMedium );
		}
		else if ( layoutType == 1 ) {
			
			PaintPalette.whiteTextLargePaint.getTextBounds( "", 0, ( "" ).length( ), commandLarge );
			PaintPalette.whiteTextLargePaint.getTextBounds( drawnSubtitle, 0, drawnSubtitle.length( ), labelLarge );
			PaintPalette.yellowTextLargePaint.getTextBounds( drawnTitle, 0, drawnTitle.length( ), valueLarge );
		}
		else if ( layoutType == 2 ) {
			
			PaintPalette.whiteText24BPaint.getTextBounds( "", 0, ( "" ).length( ), commandSmall );
			PaintPalette.whiteText24BPaint.getTextBounds( drawnSubtitle, 0, drawnSubtitle.length( ), labelSmall );
			PaintPalette.yellowTextPaint.getTextBounds( drawnTitle, 0, drawnTitle.length( ), valueSmall );
		}
		
		// Draw the texts
		if ( layoutType == 2 ) {
			// After the translate the origin is the widget centre, so a start x of minus half the
			// measured width centres each string. Baselines are dp offsets scaled by density.
			canvas.drawText( drawnTopText, -commandSmall.width( )/2, 55*density, PaintPalette.whiteText24BPaint );
			canvas.drawText( drawnSubtitle, -labelSmall.width( )/2, ( -28 )*density, PaintPalette.whiteText24BPaint );
			canvas.drawText( drawnTitle, -valueSmall.width( )/2, ( 5+20 )*density, PaintPalette.yellowTextMediumPaint );
		}
		else if ( layoutType == 1 ) {
			canvas.drawText( drawnTopText, -commandLarge.width( )/2, 80*density, PaintPalette.whiteTextLargePaint );
			canvas.drawText( drawnSubtitle, -labelLarge.width( )/2, ( -32 )*density, PaintPalette.whiteTextLargePaint );
			canvas.drawText( drawnTitle, -valueLarge.width( )/2, ( 40 )*density, PaintPalette.yellowTextXLargePaint );
		}
		else {
			canvas.drawText( drawnTopText, -commandMedium.width( )/2, 110*density, PaintPalette.whiteText55Paint );
			canvas.drawText( drawnSubtitle, -labelMedium.width( )/2, ( -49 )*density, PaintPalette.whiteText55Paint );
			canvas.drawText( drawnTitle, -valueMedium.width( )/2, ( 56 )*density, PaintPalette.yellowTextXXLPaint );
		}
		
		// The highlight box uses the widget's absolute pixel bounds with 4-pixel corner radii, so
		// it is never rotated.
		canvas.restore( );
		// After restoring so we use the absolute bounding box
		if ( highlighted ) {
			bounds.left = x;
			bounds.right = x+width;
			bounds.top = y;
			bounds.bottom = y+height;
			canvas.drawRoundRect( bounds, 4f, 4f, PaintPalette.navyFillPaint );
			canvas.drawRoundRect( bounds, 4f, 4f, PaintPalette.orangeStrokePaint );
		}
	}
	
	@Override
	public final void releaseBitmap() {
		// Drops the references without calling recycle; draw also skips a background bitmap that
		// has been recycled.
		backgroundBitmap = null;
		onBitmap = null;
		offBitmap = null;
		alertBitmap = null;
	}
	
	@Override
	public final void setRotation( final float rotation ) {
		// Ignored
	}
	
	@Override
	public final void setHighlighted( final boolean highlighted ) {
		// Changes only the flag; no redraw is requested here.
		this.highlighted = highlighted;
	}
	
	@Override
	public final void setSizeCode( final String size ) {
		// "7" is small at 150 dp, "11" is large at 220 dp and "8" is medium at 300 dp. Any other
		// code keeps the current pixel size and layoutType before the scaling below.
		sizeCode = size;
		
		if ( size.equals( "7" ) ) {
			// Small
			height = 150;
			width = 150;
			layoutType = 2;
		}
		else if ( size.equals( "11" ) ) {
			// Large
			height = 220;
			width = 220;
			layoutType = 1;
		}
		else if ( size.equals( "8" ) ) {
			// Medium
			height = 300;
			width = 300;
			layoutType = 0;
		}
		// At density 2.0, code "8" gives 600 by 600 pixels and half sizes of 300, which is the
		// centre used by rotate and translate in draw.
		width = ( int ) ( width*FrontPage.displayDensity );
		height = ( int ) ( height*FrontPage.displayDensity );
		halfWidth = ( int ) width/2;
		halfHeight = ( int ) height/2;
		
		redrawNeeded = true;
		// loadBackground does nothing while a background is still held, so the bitmaps are released
		// first for the new dimensions to reach them.
		releaseBitmap( );
		loadBitmap( );
		
	}
	
	@Override
	public final void setX( final int x ) {
		this.x = x;
		redrawNeeded = true;
	}
	
	@Override
	public final void setY( final int y ) {
		this.y = y;
		redrawNeeded = true;
	}
	
	@Override
	public final int getWidth() {
		return width;
	}
	
	@Override
	public final int getHeight() {
		return height;
	}
	
	@Override
	public final int getX() {
		return x;
	}
	
	@Override
	public final int getY() {
		return y;
	}
	
	@Override
	public final void setCommandText( final String commandText ) {
		// commandText must not be null. draw later overwrites these command bounds with the empty
		// top text's bounds.
		this.commandText = commandText;
		PaintPalette.whiteText55Paint.getTextBounds( commandText, 0, commandText.length( ), commandBoundsMedium );
		PaintPalette.whiteTextLargePaint.getTextBounds( commandText, 0, commandText.length( ), commandBoundsLarge );
		PaintPalette.whiteText24BPaint.getTextBounds( commandText, 0, commandText.length( ), commandBoundsSmall );
		Widget.redrawNeeded = true;
	}
	
	/**
	 * The last display-unit string passed to setCommandText; it lets setValue skip remeasuring
	 * when the text has not changed.
	 */
	public String lastFormattedValue = "";
	
	@Override
	public final void setValue( final double val, final long datapointTimestamp ) {
		final long now = System.currentTimeMillis( );
		
		// The data point time drives the fade in draw. A timestamp of 0 sends setValue down the
		// no-data branch below.
		this.touchTime = datapointTimestamp;
		
		// Only refresh value every 1s
		if ( lastValueTime < now-1000 ) {
			// The text source is re-read at most once per 1000 ms, however often values arrive.
			lastValueTime = now;
			
			rawValue = readSourceText();
			if ( rawValue != null ) {
				String value = UnitConverter.getDisplayUnit( rawValue );
				// setCommandText is called only when the formatted text changed, which avoids
				// measuring text three times on every refresh.
				if ( !value.equals( lastFormattedValue ) ) {
					lastFormattedValue = value;
					setCommandText( value );
				}
				
			}
		}
		
		// Track stats
		if ( pidCode == 16716326 || pidCode == 16716325 ) {
			// The running maximum is kept in the inherited maxValue and shown with one decimal,
			// for example "Max: 142.3".
			if ( val > maxValue ) {
				maxValue = val;
			}
			setCommandText( "Max: "+decimalFormat.format( maxValue ) );
		}
		
		if ( pidCode == 16716334 || pidCode == 16716333 || pidCode == 16716335 || pidCode == 16716336 ) {
			// Readings of 1.0 or less are ignored, so 0.8, 12.3 and 9.7 in turn leave bestTime at
			// 9.7 and show "Best: 9.7s".
			if ( val > 1.0 ) {
				if ( val < bestTime ) {
					bestTime = val;
				}
			}
			// Nothing is shown until bestTime differs from Float.MAX_VALUE.
			if ( bestTime != Float.MAX_VALUE ) {
				setCommandText( "Best: "+decimalFormat.format( bestTime )+"s" );
			}
		}
		
		double convertedValue;
		// Conversion uses rawValue from the latest one-second refresh together with getText, which
		// is the placeholder text for statistic codes.
		convertedValue = UnitConverter.convert( rawValue, getText( ), val );
		
		if ( touchTime != 0 ) {
			// Update values
			if ( convertedValue != lastValue ) {
				
				// Codes 12 and 16715792, and any magnitude over 9999, drop the fraction, so
				// 10000.4 prints as "10000" while 42.46 prints as "42.5".
				if ( pidCode == 12 || pidCode == 16715792 || convertedValue > 9999 || convertedValue < -9999 ) {
					valueText = integerFormat.format( convertedValue );
				}
				else {
					valueText = decimalFormat.format( convertedValue );
				}
				// A small negative such as -0.04 rounds to "-0.0", which is shown as "0.0".
				if ( "-0.0".equals( valueText ) ) {
					valueText = "0.0";
				}
				else if ( "-0".equals( valueText ) ) {
					valueText = "0";
				}
				// The new text is remeasured for all three layouts because the layout in use is
				// chosen only at draw time.
				PaintPalette.yellowTextXLPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsMedium );
				PaintPalette.yellowTextLargePaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsLarge );
				PaintPalette.yellowTextPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsSmall );
				lastValue = convertedValue;
				invalidate( );
			}
		}
		else if ( touchTime == 0 && convertedValue == 0 && lastValue != convertedValue ) {
			// With no data timestamp and a zero value this runs once, because lastValue then
			// equals 0. It shows "..." while loading and "-" otherwise.
			lastValue = convertedValue;
			if ( loading ) {
				valueText = "...";
			}
			else {
				valueText = "-";
			}
			
			PaintPalette.yellowTextXLPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsMedium );
			PaintPalette.yellowTextLargePaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsLarge );
			PaintPalette.yellowTextPaint.getTextBounds( valueText, 0, valueText.length( ), valueBoundsSmall );
			invalidate( );
		}
		
	}
	
	@Override
	public final String getLabel() {
		return labelText;
	}
	
	@Override
	public final void setScriptName( final String scriptName ) {
		// The name is stored for every code, but the script is loaded only for code -117 and a
		// non-empty name.
		this.scriptName = scriptName;
		if ( pidCode == -117 ) {
			if ( scriptName != null && scriptName.length( ) != 0 ) {
				try {
					
					subtitleText = Translator.translate( "Script" );
					setLabel( Translator.translate( "init..." ) );
					
					// The file is resolved inside the button scripts directory, read whole, and
					// handed to a new PushButtonScript bound to this widget.
					final String finalScriptName = this.scriptName;
					// Load the script and attach it
					final File f = new File( AndroidUtils.getButtonScriptsDir( ), finalScriptName );
					
					final String scr = DialogUtils.readFile( f );
					// performAction checks this runner's status before running it. A throw here
					// leaves any earlier runner in place; a throw in prepareVariables leaves the
					// new one.
					scriptRunner = new PushButtonScript( scr, finalScriptName, this );
					scriptRunner.prepareVariables( );
					
				} catch ( final Throwable t ) {
					// Any failure, including a missing file, sets the untranslated label "error",
					// shows the exception message and logs it.
					subtitleText = Translator.translate( "Script" );
					setLabel( "error" );
					FrontPage.showMessage( 1, 2, null, Translator.translate( "Unable to load PushButton script:"+t.getMessage( ) ) );
					ErrorReporter.logThrowable( t );
				}
				
			}
		}
		
	}
	
}
