/*
 * Saves and restores application state as java.util.Properties files in the base directory. Two
 * kinds of file are handled: settings (OBD PIDs, alarms, log PIDs, trip counters, tilt calibration
 * and the last protocol) and dial layouts. Each record is stored under numbered keys such as
 * obd_pid0, obd_pid1, so loaders read indices from 0 up to the first missing one and savers write
 * them without gaps. Loaders clear PidRegistry or the DisplayHost and rebuild from the file.
 * Savers gather current state, write a temp file and rename it over the target. Every load and
 * save method holds LOCK, and the plugin helpers copy remembered per-PID state between PIDs and
 * either the file or the current vehicle profile's settings.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;

public final class SettingsManager {
	/**
	 * Shared fallback layout file; when the profile is not per-vehicle and its own file is
	 * missing, both loaders read this file instead.
	 */
	public static final File DIAL_LAYOUT_FILE = new File(AndroidUtils.getBaseDir(),"torqueDialLayout.dat");
	/**
	 * Base name for dial layouts; a per-vehicle profile appends "." plus the profile name, e.g.
	 * vehicle "Van" gives torqueDial.dat.Van.
	 */
	public static final File DIAL_FILE = new File(AndroidUtils.getBaseDir(),"torqueDial.dat");
	/**
	 * Base name for settings, made per-vehicle the same way as DIAL_FILE unless a caller forces
	 * the shared file.
	 */
	public static final File CONF_FILE = new File(AndroidUtils.getBaseDir(),"torqueConf.dat");

	static {
		new File(AndroidUtils.getBaseDir(),"torqueSettingsd.tmp");
	}

	/**
	 * Scratch file written by saveSettings before it is renamed over the real settings file, so a
	 * failed write leaves the old file in place.
	 */
	public static final File SETTINGS_TEMP_FILE = new File(AndroidUtils.getBaseDir(),"torqueSettingsc.tmp");
	/**
	 * Scratch file used the same way by saveDialLayout.
	 */
	public static final File DIAL_TEMP_FILE = new File(AndroidUtils.getBaseDir(),"torqueDialsc.tmp");
	public static final File DASHBOARDS_DIR = new File(AndroidUtils.getBaseDir(),"dashboards");

	/**
	 * Single monitor held by loadSettings, loadDialLayout, saveSettings and saveDialLayout, so a
	 * save cannot interleave with a load on another thread.
	 */
	public static final Object LOCK = new Object();

	/**
	 * Creates the base directory and the dashboards directory if they are missing; any error is
	 * swallowed, so a later file open is where a bad base directory shows up.
	 */
	public SettingsManager() {
		try {
			if ( !DIAL_FILE.getParentFile().exists() ) {
				DIAL_FILE.getParentFile().mkdirs();
			}
			if (!DASHBOARDS_DIR.exists()) DASHBOARDS_DIR.mkdirs();
		} catch (Throwable e) {
		}

	}
	
	/**
	 * Reports whether an alarm with the same name is already registered; matching uses name
	 * equality only, not threshold or type.
	 */
	public static boolean isDuplicateAlarm(PidEntry p) {
		PidEntry [] e = PidRegistry.getListeners();
		// Locks the array that PidRegistry returned while it is scanned, matching the other
		// duplicate checks.
		synchronized(e) {
			for( PidEntry pe : e) {
				if (pe.name.equals(p.name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Name-based duplicate check against the merged PID list; loadSettings uses it so a PID stored
	 * twice in the file is registered once.
	 */
	public static boolean isDuplicateOfPidList(PID p) {
		PID [] e = PidRegistry.getMergedPids();
		synchronized(e) {
			for( PID pe : e) {
				if (pe.name.equals(p.name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Name-based duplicate check against the log (secondary) PID list, used before each log PID is
	 * added on load.
	 */
	public static boolean isDuplicateOfLogPidList(PID p) {
		PID [] e = PidRegistry.getSecondaryPids();
		synchronized(e) {
			for( PID pe : e) {
				if (pe.name.equals(p.name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tests to see if the user has saved dials for the current vehicle
	 */
	public static boolean hasDialFile() {
		// Resolves the same per-vehicle name as loadDialLayout but does not fall back to
		// DIAL_LAYOUT_FILE, so a layout that only exists in the shared file reports false.
		File f = DIAL_FILE;
		VehicleProfile p = AppState.getVehicleProfile();
		if (p.perVehicle) {
			f = new File(f.getAbsolutePath()+"."+p.name);
		}
		boolean exists = f.exists();
		return exists;
	}

	/**
	 * Loads the PIDs, alarms and log PIDs of the last state.
	 */
	public static void loadSettings(boolean forceSharedFile, boolean preventVehicleProfileChange) {
		// Registries are cleared first, so if no settings file exists the method returns with no
		// PIDs, alarms or log PIDs registered.
		synchronized(LOCK) {
			try {
				PidRegistry.clearPids();
				PidRegistry.clearListeners();
				PidRegistry.clearSecondaryPids();

				File f = CONF_FILE;

				VehicleProfile vehicle = AppState.getVehicleProfile();
				// forceSharedFile overrides per-vehicle naming, e.g. reading torqueConf.dat rather
				// than torqueConf.dat.Van.
				if (vehicle.perVehicle && !forceSharedFile) {
					f = new File(f.getAbsolutePath()+"."+vehicle.name);
				}

				// Only a shared-profile setup falls back to the layout file; a per-vehicle profile
				// with no file of its own loads nothing.
				if (!f.exists() && !vehicle.perVehicle) {
					f = DIAL_LAYOUT_FILE;
				}

				if (!f.exists()) return;

				FileInputStream fii = new FileInputStream(f);

				Properties props = new Properties();

				try {
					props.load(new BufferedInputStream(fii));
				} finally {
					fii.close();
				}

				// saveSettings always writes converted3=true, so this is false only for files that
				// saveSettings did not write.
				boolean converted = Boolean.parseBoolean(props.getProperty("converted3","false"));

				// Trip counters and both trip distances share one try block, so a bad
				// tripMPGcounter value also skips setting the distances.
				try {
					AppState.setTripMPG( 
								Long.parseLong(props.getProperty("tripMPGcounter","0")),
								Long.parseLong(props.getProperty("tripMPGtotal","0"))
							);

					AppState.setPidValue(16716292, Double.parseDouble(props.getProperty("tripDistance","0")));
					AppState.setPidValue(16716404, Double.parseDouble(props.getProperty("tripDistanceTravelledWhilstConnectedToOBD","0")));
				} catch (Throwable e){
					e.getMessage();
				}

				float gtotal = Float.parseFloat(props.getProperty("gTotal","0"));
				float gx = Float.parseFloat(props.getProperty("gX","0"));
				float gy = Float.parseFloat(props.getProperty("gY","0"));
				float gz = Float.parseFloat(props.getProperty("gZ","0"));
				float tx = Float.parseFloat(props.getProperty("tX","0"));
				float ty = Float.parseFloat(props.getProperty("tY","0"));
				float tz = Float.parseFloat(props.getProperty("tZ","0"));

				// A zero total means no tilt calibration was stored; in that case the tracker
				// keeps its current state.
				if (gtotal!=0f)
					AppState.tiltTracker.setState(gtotal, gx, gy, gz, tx, ty, tz);


				int lastSP = Integer.parseInt(props.getProperty("lastSuccessfulOBDProtocol","0"));
				AppState.connection.setLastProtocol(lastSP); // remember the last successful comms protocol
				boolean hasOldExtendedPIDs = false;
				// Reads up to 1000 PID records and stops at the first missing index, so a gap ends
				// the list.
				for (int n = 0; n < 1000 && props.getProperty("obd_pid" + n) != null; n++) {
					try {
						int pid = Integer.parseInt(props.getProperty("obd_pid" + n));
						String name = props.getProperty("obd_fullName" + n);
						// A stored code of 0x9999 is replaced by a code built from the name. For
						// example, a name with hash 65 gives 65 % 1048573 + 14680065 = 14680130.
						// Because Java's % keeps the sign, negative hashes land below 14680065.
						if (pid==0x9999) {
							// remap the fixed extended PID code to one derived from the name
							pid = name.hashCode() % 0xFFFFD + 0xE00001;
						}
						String modifier = props.getProperty("obd_longPID" + n, "");
						String uuid = props.getProperty("obd_pidUUIDa" + n, "");
						String units = props.getProperty("obd_shortName" + n);
						double min = Double.parseDouble(props.getProperty("obd_min" + n));
						double max = Double.parseDouble(props.getProperty("obd_max" + n));
						String unit = props.getProperty("obd_unit" + n);
						float scale = Float.parseFloat(props.getProperty("obd_scale" + n));
						String equation = props.getProperty("obd_equation" + n);
						String header = props.getProperty("obd_header" + n);
						String varType = props.getProperty("obd_class" + n, PID.class.getName());
						int rememberState = Integer.parseInt(props.getProperty("obd_rememberState" + n, "0"));
						// Missing means -1; values above 15 are clamped, so a stored 20 becomes
						// 15.
						int manualNoResponses = Integer.parseInt(props.getProperty("obd_manualNumberOfResponses" + n, "-1"));
						if (manualNoResponses > 15) {
							manualNoResponses = 15;
						}
						long minTimestamp = Long.parseLong(props.getProperty("obd_minimumRefreshRate" + n, "0"));
						// This stored class name is mapped to PID so the reflective constructor
						// below builds a plain PID.
						if (varType.equals("org.soltetec.torque.pid.a"))
							varType = PID.class.getName();
						String mnemonic = props.getProperty("obd_startDiagnostic" + n);
						String fullName = props.getProperty("obd_stopDiagnostic" + n);
						int group = 0;
						try {
							group = Integer.parseInt(props.getProperty("obd_overridesPid" + n, "0"));
						} catch (Throwable rr ) {
							ErrorReporter.logThrowable(rr);
						}
						// The class named in the file must have a public constructor taking an
						// int; otherwise the record is skipped by the catch below.
						PID p = (PID) Class.forName(varType).getConstructor(Integer.TYPE).newInstance(pid);
						// Modifiers of six characters or fewer are not applied, leaving whatever
						// modifier the constructor set.
						if ( modifier.length() > 6)
							p.modifier = modifier;
						p.setName(name);
						p.key = uuid;
						p.setUnits(units);
						p.minValue = min;
						p.maxValue = max;
						p.setCategory(unit);
						p.setScale(scale);
						p.setShortName(equation);
						p.setFormula(header);
						p.setMnemonic(mnemonic);
						p.setFullName(fullName);
						p.setGroup(group);
						p.sampleCount = rememberState;
						p.setIndex(manualNoResponses);
						p.setTimestamp(minTimestamp);
						// CAN PIDs restore themselves from their own file and are not added here.
						// Other PIDs are added only if their name is new. A PID with code
						// 0x7FFFFFFE is also skipped unless its modifier is longer than six
						// characters.
						if (p instanceof CANPID) {
							((CANPID)p).restoreFromFile();
						}
						else 
							if (!isDuplicateOfPidList(p) && (p.getPid()!=0x7FFFFFFE || p.getModifier().length()>6))
								PidRegistry.addPid(p);
						// Runs after each record, restoring remembered state for every PID
						// currently in the merged list from props or the vehicle settings.
						loadPidPlugins(props);
					} catch (Throwable e) {
						e.getMessage();
					}
					// Set for each record read, even one that failed to parse, so any stored PID
					// record in a file without converted3=true shows the dialog.
					hasOldExtendedPIDs = true;
				}
				if (hasOldExtendedPIDs && !converted) {
					FrontPage.showDialog("User action required",
					 "In this version, 'extended PIDs' have changed.\n\nUnfortunately this change requires you to re-create any displays that use Extended PIDs for them to work correctly. Thanks!", null);
				}

				PidRegistry.clearListeners();
				// Alarm fields map to PidEntry out of their usual meaning: alarm_pid goes to
				// order, alarm_pidUUIDa to unit, alarm_type to pid and alarm_fast to enabled.
				// saveSettings writes them back with the same mapping, and the two must stay in
				// step.
				for (int n = 0; n < 500 && props.getProperty("alarm_pid" + n) != null; n++) {
					try {
						int pid = Integer.parseInt(props.getProperty("alarm_pid" + n));
						String name = props.getProperty("alarm_name" + n);
						double threshold = Double.parseDouble(props.getProperty("alarm_threshold" + n));
						int type = Integer.parseInt(props.getProperty("alarm_type" + n));
						boolean fast = Boolean.parseBoolean(props.getProperty("alarm_fast" + n,"false"));
						String unit = props.getProperty("alarm_pidUUIDa" + n,"");

						PidEntry pe = new PidEntry();

						pe.setOrder(pid);
						pe.setUnit(unit);
						pe.setName(name);
						pe.setValue(threshold);
						pe.setEnabled(fast);
						pe.setPid(type);

						// A second alarm with an existing name is dropped silently.
						if (!isDuplicateAlarm(pe)) {
							PidRegistry.addListener(pe);
						}
					} catch (Throwable e) {
						e.getMessage();
					}
				}

				PidRegistry.clearSecondaryPids();
				// Up to 500 log PIDs, read until the first missing index; a failed record is
				// logged and skipped.
				for (int n = 0; n < 500 && props.getProperty("log_pid" + n) != null; n++) {
					try {
						int pid = Integer.parseInt(props.getProperty("log_pid" + n));
						String name = props.getProperty("log_fullName" + n);
						String units = props.getProperty("log_shortName" + n);
						double min = Double.parseDouble(props.getProperty("log_min" + n));
						double max = Double.parseDouble(props.getProperty("log_max" + n));
						String unit = props.getProperty("log_unit" + n);
						float scale = Float.parseFloat(props.getProperty("log_scale" + n));
						int mode = 0;
						// Mode is optional because saveSettings writes log_mode only when it is
						// above zero.
						if (props.getProperty("log_mode" + n)!=null) {
							mode = Integer.parseInt(props.getProperty("log_mode" + n));
						}
						String equation = props.getProperty("log_equation" + n);
						String header = props.getProperty("log_header" + n);
						boolean enabled = Boolean.parseBoolean(props.getProperty("log_userpid" + n,"false"));
						String uuid = props.getProperty("log_pidUUIDa" + n,"");

						if(unit!=null)
							unit = unit.replace('\u00B0', '\u00B0').replace("Degrees", "\u00B0").replace("Deg.", "\u00B0");
						// Accepts Degrees and Deg. as well as the degree sign, undoing the
						// replacement that saveSettings applies to log units.
						int rememberState = Integer.parseInt(props.getProperty("log_rememberState" + n,"0"));

						PID p = new PID(pid);
						String modifier = props.getProperty("log_longPID" + n, "");
						// As with OBD PIDs, only modifiers longer than six characters are kept;
						// shorter ones become empty.
						if (modifier.length()>6) {
							p.modifier = modifier;
						} else p.modifier = "";
						p.setName(name);
						p.key = uuid;
						p.setUnits(units);
						p.minValue = min;
						p.setMode(mode);
						p.maxValue = max;
						p.setCategory(unit);
						p.setScale(scale);
						p.setShortName(equation);
						p.setFormula(header);
						p.setEnabled(enabled);
						p.sampleCount = rememberState;
						// prefer an enabled PID with the same UUID, else an enabled one with the same name
						if ( enabled && name != null) {
							// A UUID match stops the search at once, while a name match is kept
							// only as the first fallback. So an enabled PID with the same UUID
							// wins even if it comes later in the list. If either is found, the
							// registered PID object itself is logged instead of the copy built
							// above.
							PID [] pids = PidRegistry.getFullPids();
							PID match = null;
							for (PID poLog : pids) {
								if (poLog.getKey() != null && poLog.getKey().length()>0 && poLog.getKey().equals(uuid) && poLog.enabled == true) {
									match = poLog;
									break;
								} else if (poLog.name.equals(name) && poLog.enabled == true && match == null){
									// the UUID did not match, keep this one as a fallback
									match = poLog;
								}
							}
							if (match != null)
								p = match;
						}
						// The duplicate check uses the name of whichever object was chosen, so two
						// records that resolve to the same registered PID are logged once.
						if (!isDuplicateOfLogPidList(p))
							PidRegistry.addSecondaryPid(p);
					} catch (Throwable e) {
						ErrorReporter.logThrowable(e);
					}
				}
				// The profile switch runs only when reading the shared file and the caller allows
				// it. An unknown or empty lastVehicle name falls back to the default profile,
				// whose remembered PID state is then restored.
				if (forceSharedFile && !preventVehicleProfileChange) {
					VehicleProfile p2 = VehicleProfile.findByName(props.getProperty("lastVehicle",""));
					if (p2==null) {
						p2 = VehicleProfile.getDefault();
					}
					FrontPage.selectVehicle(p2, false);
					loadVehiclePlugins(p2);
				}
			} catch (Throwable e) {
				// Any failure not caught per record ends up here, leaving the registries with
				// whatever was loaded so far.
				ErrorReporter.logThrowable(e);
			}
		}
	}

	/**
	 * Loads the dial layout.
	 * @param pREFSFILE If this is null, then we attempt to use a per vehicle filename
	 */
	public static boolean loadDialLayout(DisplayHost display, File pREFSFILE, boolean reset) {
		synchronized(LOCK) {
			try {
				File refsFile = pREFSFILE;
				File f = DIAL_FILE;
				VehicleProfile vehicle = AppState.getVehicleProfile();
				// Per-vehicle naming always applies here, unlike saveSettings, since layouts have
				// no shared-file override.
				if (vehicle.perVehicle) {
					f = new File(f.getAbsolutePath()+"."+vehicle.name);
				}

				// The display is emptied before the file is opened, so a missing or unreadable
				// file leaves no widgets and returns false.
				display.clearDisplays();
				if (!f.exists() && !vehicle.perVehicle) {
					f = DIAL_LAYOUT_FILE;
				}
				// An explicit file wins over both the per-vehicle name and the shared fallback.
				if (refsFile!=null) f = refsFile;


				FileInputStream fii = new FileInputStream(f);

				Properties props = new Properties();

				try {
					props.load(new BufferedInputStream(fii));
				} finally {
					fii.close();
				}

				int prefsVersion = 1;
				try {
					// Absent means 1 and unparsable means 0; both count as an old layout in the
					// forced-minimum rule below.
					prefsVersion = Integer.parseInt(props.getProperty("prefsVersion","1"));
				} catch (Throwable rgr) {
					ErrorReporter.logThrowable(rgr);
					prefsVersion = 0;
				}

				// Up to 500 widgets, keyed by x0, x1 and so on, stopping at the first index with
				// no x value.
				for (int n = 0; n < 500 && props.getProperty("x" + n) != null; n++) {
					try {
						float x = Float.parseFloat(props.getProperty("x" + n));
						float y = Float.parseFloat(props.getProperty("y" + n));
						int pid = Integer.parseInt(props.getProperty("pid" + n));
						String id = props.getProperty("type" + n);
						float scale = Float.parseFloat(props.getProperty("scale" + n));
						String clazz = props.getProperty("class" + n);
						String unit = props.getProperty("unit" + n);
						String label = props.getProperty("label" + n);
						double max = Double.parseDouble(props.getProperty("max" + n));
						double min = Double.parseDouble(props.getProperty("min" + n));
						double displayScale = Float.parseFloat(props.getProperty("displayScale"+n,"1"));
						// Missing highFlash defaults to Float.MAX_VALUE, and missing or bad
						// lowFlash stays Float.MIN_VALUE.
						double low = Double.parseDouble(props.getProperty("highFlash" + n,Double.toString(Float.MAX_VALUE)));
						String originalFullname = props.getProperty("originalFullName"+n,"");
						String uuid = props.getProperty("pidUUIDa" + n, "");
						String extraConfig = props.getProperty("extraConfigA"+n,"");
						String formula = props.getProperty("header"+n,"");
						long graphUpdateTime = Long.parseLong(props.getProperty("graphUpdateTime" + n,"0"));

						float low2 = Float.MIN_VALUE;
						if (props.getProperty("lowFlash" + n) != null) {
							try {
								low2 = Float.parseFloat(props.getProperty("lowFlash" + n));
							} catch (Throwable ee) {
								ErrorReporter.logThrowable(ee);
							}
						}
						int decimals = Integer.parseInt(props.getProperty("numberDecimals" + n,"-1"));
						String userPidKey = props.getProperty("userPidKey" + n);

						String userPIDModeStr = props.getProperty("mode" + n);
						if (userPIDModeStr!=null) {
							try {
								Integer.parseInt(props.getProperty("mode" + n));
							} catch ( Throwable e) {
								ErrorReporter.logThrowable(e);
							}
						}

						// Float.MAX_VALUE as the forced minimum means automatic; forcedMin is only
						// read when forcedmax is present.
						float forcedMax = 0f;
						float forcedMin = Float.MAX_VALUE;
						if (props.getProperty("forcedmax" + n) != null) {
							try {
								forcedMax = Float.parseFloat(props.getProperty("forcedmax" + n));
								// "auto" is written by saveDialLayout when the minimum is
								// Float.MAX_VALUE, so it reads back as automatic.
								if ( "auto".equals(props.getProperty("forcedmin" + n) )) {
									forcedMin = Float.MAX_VALUE;
								} else
									forcedMin = Float.parseFloat(props.getProperty("forcedmin" + n));
								// For example, forcedmin "0.0" in a version 1 file becomes
								// automatic, while the same value in a version 2 file stays 0.
								if (prefsVersion <= 1 && forcedMin == 0)  // before layout version 2 a minimum of 0 means not set
									forcedMin = Float.MAX_VALUE;
							} catch (Throwable r2) {
								ErrorReporter.logThrowable(r2);
							}
						}

						String userPid = props.getProperty("userPid" + n);

						// Overrides whatever unit the file stored for this code.
						if (pid==0xFF1249) {
							unit=":1"; // this PID always starts with the ':1' unit
						}

						// Normalises Degrees and Deg. to the degree sign before the unit reaches
						// the widget.
						if (unit != null) {
							unit = unit.replace('\u00B0', '\u00B0').replace("Degrees", "\u00B0").replace("Deg.", "\u00B0");
						}
						// The widget class must have a public no-argument constructor; otherwise
						// the entry is skipped by the per-widget catch.
						Widget widget = (Widget) Class.forName(clazz).getConstructor().newInstance();
						widget.setX((int) x);
						widget.setY((int) y);
						widget.setPidId(pid);
						// The stored scale passes through FloatingDisplayManager.overrideValue
						// keyed by the widget's pidCode before it is applied.
						widget.setScale(FloatingDisplayManager.overrideValue(widget.pidCode, scale));
						widget.pidUuid = uuid;
						widget.setUnit(unit);
						widget.setLabel(label);
						widget.setExtraConfig(extraConfig);
						widget.graphUpdateTime = graphUpdateTime;
						// Resetting the last graph update time means the graph refreshes on its
						// first pass after loading.
						widget.lastGraphUpdate = 0;
						widget.maxValue = max;
						widget.defaultMax = max;
						widget.minValue = min;
						widget.defaultMin = min;
						// Both limits use the values worked out above, so an automatic minimum
						// reaches the widget as Float.MAX_VALUE.
						widget.setFixedMax(forcedMax, false);
						widget.setFixedMin(forcedMin, false);
						widget.highFlash = low;
						widget.lowFlash = low2;
						widget.setDecimals(decimals);
						widget.userPidKey = userPidKey;
						widget.originalFullName = originalFullname;

						AppState.clearStoredValue(pid);

						// For accessory UUIDs with a stored full name, an accessory PID is created
						// only if none exists yet. It gets mode 1 and this widget's code, and
						// hashDirty is set.
						if (uuid.startsWith("acc")) {
							if (originalFullname.length()>0) {
								if (AccessoryPidRegistry.getPid(originalFullname)==null) {
									PID accPid = AccessoryPidRegistry.getOrCreatePid(originalFullname, label, unit, null, min, max, widget.getScale(), formula);
									accPid.setMode(1);
									accPid.pid = pid;
									accPid.hashDirty = true;
								}
							}
						}
						// Size code errors are only logged, so a bad size code still leaves the
						// widget added with its default size.
						try {
							widget.reset = reset;
							widget.setSizeCode(id);
						} catch (Throwable e2) {
							ErrorReporter.logThrowable(e2);
						}
						widget.displayScale = (float) displayScale;
						// The widget is attached to the first registered PID whose name matches
						// userPid, which saveDialLayout writes from the attached PID's name.
						if (userPid != null) {
							PID userPidObject = null;
							PID [] pids = PidRegistry.getFullPids();
							for (PID pp1 : pids) {
								if (pp1.name.equals(userPid)) {
									userPidObject = pp1;
									break;
								}
							}
							if (userPidObject != null) {
								widget.attachPid(userPidObject);
							} else {
								// no matching PID was found, mark the widget by its PID range
								if (widget.pidCode >= 839056 && widget.pidCode <= 842128) {
									widget.setUnit("iMFD");
								} else if ((widget.pidCode < 789904 || widget.pidCode > 839055) && uuid.startsWith("acc")) {
									widget.setLabel("ExtPID");
									widget.setUnit("not found");
								}
							}
						}
						// Any exception in this record skips only this widget; the loop then goes
						// on to the next index.
						display.addDisplay(AndroidUtils.appContext, widget, false);
					} catch (Throwable e) {
						e.getMessage();
					}
					// Publishes after every record, so widgets appear one at a time while loading.
					display.publishDisplays();
				}
			} catch (Throwable e) {
				e.getMessage();
				// Reached when the file cannot be opened or read; the method then returns false.
				FrontPage.showMessage(1, 3, null, "Unable to load dial layout, Check your Memory Card");
				return false;
			}
		}
		return true;
	}

	/**
	 * Restores remembered state for each merged PID under the key pid_ plus its key. A sampleCount
	 * of 1 reads from the current vehicle profile's settings, 2 reads from the given props and
	 * other values are skipped. Empty or missing values leave the PID unchanged.
	 */
	public static final void loadPidPlugins(Properties props) {
		PID[] pids = PidRegistry.getMergedPids();
		for (int ii=0;ii<pids.length;ii++) {
			PID p = pids[ii];
			String k = "pid_"+p.getKey();
			int st = p.sampleCount;
			switch (st) {
				case 1: {
					VehicleProfile p2 = AppState.getVehicleProfile();
					// only keys starting with "pid_" are read from the vehicle settings
					String c;
					if (k.startsWith("pid_")) {
						c = p2.settings.getProperty(k);
					} else {
						c = null;
					}
					if (c!=null && c.length()>0) {
						// Values are trimmed before restoreState, so stray spaces from the file do
						// not reach the PID.
						p.restoreState(c.trim());
					}
				}
				break;
				case 2: {
					String c = props.getProperty(k);
					if (c!=null && c.length()>0) {
						p.restoreState(c.trim());
					}
				}
				break;
			}
		}
	}
	/**
	 * Same as the vehicle case of loadPidPlugins, but limited to PidRegistry.getPids() and reading
	 * from the given profile rather than the current one. loadSettings calls it right after
	 * switching vehicles.
	 */
	public static final void loadVehiclePlugins(VehicleProfile currentVehicle) {
		PID[] pids = PidRegistry.getPids();
		for (int ii=0;ii<pids.length;ii++) {
			PID p = pids[ii];
			String k = "pid_"+p.getKey();
			int st = p.sampleCount;
			switch (st) {
				case 1: {
					String c = currentVehicle.settings.getProperty(k);
					if (c!=null && c.length()>0) {
						p.restoreState(c.trim());
					}
				}
				break;
			}
		}
	}

	/**
	 * Saves the current PIDs, alarms and log PIDs together with the trip
	 * values and the last successful OBD protocol.
	 */
	public static void saveSettings(boolean forceSharedFile) {
		synchronized (LOCK) {
			try {
				File f = CONF_FILE;
				VehicleProfile p = AppState.getVehicleProfile();
				// No fallback file is used when saving, so a shared profile always writes
				// torqueConf.dat.
				if (p.perVehicle && !forceSharedFile) {
					f = new File(f.getAbsolutePath()+"."+p.name);
				}
				Properties props = new Properties();

				int protocol = AppState.connection.lastProtocol;
				props.setProperty("lastSuccessfulOBDProtocol",Integer.toString(protocol));
				// Marks the file as written in the current format, which stops loadSettings
				// showing the extended-PID dialog.
				props.setProperty("converted3", "true");
				props.setProperty("converted2", "true");

				props.setProperty("tripMPGtotal", Long.toString(AppState.getTripMPGTotal()));
				props.setProperty("tripMPGcounter",Long.toString(AppState.getTripMPGCounter()));

				props.setProperty("lastVehicle",AppState.getVehicleProfile().name);
				// Indices 0 to 6 match the order loadSettings passes to setState, so gTotal, gX,
				// gY, gZ, tX, tY and tZ round-trip.
				float [] f2 = AppState.tiltTracker.getState();
				props.setProperty("gTotal", Float.toString(f2[0]));
				props.setProperty("gX", Float.toString(f2[1]));
				props.setProperty("gY", Float.toString(f2[2]));
				props.setProperty("gZ", Float.toString(f2[3]));
				props.setProperty("tX", Float.toString(f2[4]));
				props.setProperty("tY", Float.toString(f2[5]));
				props.setProperty("tZ", Float.toString(f2[6]));

				// A missing value is saved as "0", which loadSettings reads back as zero distance.
				Double trip = (Double) AppState.getPidValue(16716292);
				props.setProperty("tripDistance",trip!=null?Double.toString(trip):"0");
				trip = (Double) AppState.getPidValue(16716404);
				props.setProperty("tripDistanceTravelledWhilstConnectedToOBD", trip!=null?Double.toString(trip):"0");


				int pidCount = 0;
				PID[] pids = PidRegistry.getPids();
				for (PID pid : pids) {
					// Accessory, Arduino, PLX and SPN PIDs are not written here. Their subclasses
					// are excluded by instanceof, and the inner check also rejects the exact
					// classes.
					if (!(pid instanceof ArduinoPID) && !(pid instanceof AccessoryPID) && 
						!(pid instanceof PLXPID) && !(pid instanceof SPN)
					) {

						String varType = pid.getClass().getName();
						if (varType.equals("org.soltetec.torque.pid.a")) {
							varType = PID.class.getName();
						}

						if ((!PLXPID.class.equals(pid.getClass()) && !AccessoryPID.class.equals(pid.getClass()) && !ArduinoPID.class.equals(pid.getClass())) && !SPN.class.equals(pid.getClass())) {
							String fullName = pid.fullName;
							String modifier = pid.getModifier();
							int group = pid.getGroup();
							String mnemonic = pid.mnemonic;
							
							// Properties rejects null values, so null strings are replaced with
							// empty ones; unit, equation and header are written only when present.
							if (mnemonic == null) mnemonic="";
							if (fullName == null) fullName="";

							props.setProperty("obd_longPID"+pidCount, modifier);
							props.setProperty("obd_overridesPid"+pidCount, Integer.toString(group));
							props.setProperty("obd_startDiagnostic"+pidCount, mnemonic);
							props.setProperty("obd_stopDiagnostic"+pidCount, fullName);
							
							props.setProperty("obd_class" + pidCount, varType);
							props.setProperty("obd_pid" + pidCount, Integer.toString(pid.getPid()));
							props.setProperty("obd_pidUUIDa" + pidCount, pid.getKey());
							props.setProperty("obd_fullName" + pidCount, pid.name);
							// obd_varType holds the real class name, while obd_class holds the
							// name that loadSettings uses to construct the PID.
							props.setProperty("obd_varType" + pidCount, pid.getClass().getName());
							props.setProperty("obd_shortName" + pidCount, pid.units);
							props.setProperty("obd_min" + pidCount, Double.toString(pid.minValue));
							props.setProperty("obd_max" + pidCount, Double.toString(pid.maxValue));
							props.setProperty("obd_rememberState" + pidCount, Integer.toString(pid.sampleCount));
							props.setProperty("obd_manualNumberOfResponses" + pidCount, Integer.toString(pid.getIndex()));
							props.setProperty("obd_minimumRefreshRate" + pidCount, Long.toString(pid.getTimestamp()));


							String rawUnit = pid.category;
							if (rawUnit != null) {
								props.setProperty("obd_unit" + pidCount, rawUnit);
							}
							props.setProperty("obd_scale" + pidCount, Float.toString(pid.getScale()));
							if (pid.getShortName() != null) {
								props.setProperty("obd_equation" + pidCount, pid.getShortName());
							}
							if (pid.getFormula() != null) {
								props.setProperty("obd_header" + pidCount, pid.getFormula());
							}

							// The index advances only for written PIDs, so the saved indices have
							// no gaps for the loader's stop-at-first-missing loop.
							pidCount++;

							try {
								// Remembered state goes to the vehicle profile or to this file
								// depending on sampleCount; a failure there is logged and does not
								// stop the save.
								savePidSettings(pid, props); // store the PID state if it is to be remembered
							} catch (Throwable e) {
								ErrorReporter.logThrowable(e);
							}
						}
					}
				}
				int listenerCount = 0;
				PidEntry[] pes = PidRegistry.getListeners();
				// Field-to-key mapping matches the alarm loader in loadSettings; changing one side
				// breaks the round trip.
				for (PidEntry pe : pes) {
					props.setProperty("alarm_pid" + listenerCount, Integer.toString(pe.getOrder()));
					props.setProperty("alarm_pidUUIDa" + listenerCount, pe.getUnit());
					props.setProperty("alarm_name" + listenerCount, pe.getName());
					props.setProperty("alarm_threshold" + listenerCount, Double.toString(pe.getValue()));
					props.setProperty("alarm_type" + listenerCount, Integer.toString(pe.getPid()));
					props.setProperty("alarm_fast" + listenerCount, Boolean.toString(pe.isEnabled()));
					listenerCount++;
				}
				int pidCount2 = 0;
				PID[] pids2 = PidRegistry.getSecondaryPids();
				for (PID pid : pids2) {

					props.setProperty("log_pid" + pidCount2, Integer.toString(pid.getPid()));
					props.setProperty("log_longPID" + pidCount2, pid.getModifier());
					props.setProperty("log_pidUUIDa" + pidCount2, pid.getKey());
					props.setProperty("log_fullName" + pidCount2, pid.name);
					props.setProperty("log_varType" + pidCount2, pid.getClass().getName());
					props.setProperty("log_shortName" + pidCount2, pid.units);
					props.setProperty("log_min" + pidCount2, Double.toString(pid.minValue));
					props.setProperty("log_max" + pidCount2, Double.toString(pid.maxValue));
					props.setProperty("log_userpid" + pidCount2, Boolean.toString(pid.enabled));
					props.setProperty("log_rememberState" + pidCount2, Integer.toString(pid.sampleCount));

					String rawUnit = pid.category;
					if (rawUnit != null) {
						// Degree signs are saved as Degrees and turned back into the sign on load.
						rawUnit = rawUnit.replace("\u00B0", "Degrees");
					}
					if (rawUnit != null) props.setProperty("log_unit" + pidCount2, rawUnit);
					props.setProperty("log_scale" + pidCount2, Float.toString(pid.getScale()));
					// Mode 0 is not written, since the loader treats a missing log_mode as 0.
					if (pid.mode > 0) {
						props.setProperty("log_mode" + pidCount2, Integer.toString(pid.mode));
					}
					if (pid.getShortName() != null) {
						props.setProperty("log_equation" + pidCount2, pid.getShortName());
					}
					if (pid.getFormula() != null) {
						props.setProperty("log_header" + pidCount2, pid.getFormula());
					}

					pidCount2++;
				}
				File tmp = SETTINGS_TEMP_FILE;
				// The old temp file is removed so the new output does not mix with leftovers.
				tmp.delete();
				FileOutputStream fos = new FileOutputStream(tmp);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(fos);

					props.save(bos, "");

					// The buffered stream is flushed before the underlying stream is closed;
					// without it, buffered data would be lost when fos alone is closed.
					bos.flush();
				} finally {
					fos.close();
				}
				// The target is replaced only when the temp file is over 30 bytes, so an empty or
				// truncated write keeps the previous settings.
				if (tmp.length() > 30) {
					f.delete();
					tmp.renameTo(f);
				}
			} catch (Throwable e) {
				e.getMessage();
				// Shown for any failure while gathering or writing, including file errors in the
				// base directory.
				FrontPage.showMessage(1, 3, null, "Unable to save settings - check your SD card: " + e.getMessage());
			}
		}
	}

	/**
	 * Saves the current dial layout.
	 * @param pREFSFILE If you want to save it to a different filename. Set this to 'null' for normal operation
	 * with the default filename
	 */
	public static void saveDialLayout(DisplayHost display, File pREFSFILE) {
		synchronized(LOCK){
			try {
				File orig = DIAL_FILE;
				VehicleProfile p = AppState.getVehicleProfile();
				// Same per-vehicle name that loadDialLayout reads; an explicit pREFSFILE replaces
				// it only as the write target.
				if (p.perVehicle) {
					orig = new File(orig.getAbsolutePath()+"."+p.name);
				}
				File f = orig;
				if (pREFSFILE!=null) {
					f = pREFSFILE;
				}
				Properties props = new Properties();
				Widget[] displays = display.getDisplays();
				// An empty display writes nothing, so an existing layout is never replaced by an
				// empty one.
				if (displays.length == 0) 
					return;
				int ii = 0;
				for (Widget rr : displays) {
					props.setProperty("pidUUIDa" + ii, rr.pidUuid);
					props.setProperty("x" + ii, Float.toString(rr.getX()));
					props.setProperty("y" + ii, Float.toString(rr.getY()));
					props.setProperty("pid" + ii, Integer.toString(rr.pidCode));
					props.setProperty("type" + ii, rr.getSizeCode());
					props.setProperty("scale" + ii, Float.toString(rr.getScale()));
					props.setProperty("class" + ii, rr.getClass().getName());
					props.setProperty("unit" + ii, rr.getUnit());
					props.setProperty("label" + ii, rr.getLabel());
					props.setProperty("max" + ii, Double.toString(rr.maxValue));
					props.setProperty("min" + ii, Double.toString(rr.minValue));
					props.setProperty("forcedmax" + ii, Float.toString(rr.fixedMax));
					props.setProperty("displayScale" + ii, Float.toString(rr.displayScale));
					props.setProperty("highFlash" + ii, Double.toString(rr.highFlash));
					props.setProperty("lowFlash" + ii, Double.toString(rr.lowFlash));
					props.setProperty("numberDecimals" + ii, Integer.toString(rr.decimalPlaces));
					props.setProperty("extraConfigA" + ii, rr.getExtraConfig());
					props.setProperty("originalFullName" + ii, rr.originalFullName);
					props.setProperty("graphUpdateTime" + ii, Long.toString(rr.graphUpdateTime));
					// Automatic minimum (Float.MAX_VALUE) is written as "auto", which
					// loadDialLayout maps back regardless of layout version.
					if (rr.fixedMin == Float.MAX_VALUE) {
						props.setProperty("forcedmin" + ii, "auto");
					} else
						props.setProperty("forcedmin" + ii, Float.toString(rr.fixedMin));
					// userPid and mode are written only when a PID is attached. userPidKey prefers
					// the explicit key and otherwise is built as name/mode, e.g. a PID named Boost
					// in mode 1 gives Boost/1.
					if (rr.pid!=null || rr.userPidKey!=null) {
						if (rr.pid!=null) {
							props.setProperty("userPid" + ii, rr.pid.name);
							props.setProperty("mode" + ii, Integer.toString(rr.pid.mode));
						}
						if (rr.userPidKey!=null) {
							props.setProperty("userPidKey" + ii, rr.userPidKey);
						} else if (rr.pid != null){
							props.setProperty("userPidKey" + ii, rr.pid.name+"/"+rr.pid.mode);
						}
					}
					if (rr.pid != null && rr.pid.formula != null) {
						props.setProperty("header"+ii, rr.pid.formula);
					}
					ii++;
				}
				// Version 2 tells loadDialLayout that a forced minimum of 0 is a real value, not
				// "not set".
				props.setProperty("prefsVersion", "2");
				// Writing is skipped unless at least half the widgets were written, e.g. 4 widgets
				// need ii of at least 2.
				if (ii < displays.length / 2.0 || ii == 0) {
					return;
				}
				try {
					File tmp = DIAL_TEMP_FILE;
					tmp.delete();
					FileOutputStream fos = new FileOutputStream(tmp);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						props.save(bos, "");
						bos.flush();
					} finally {
						fos.close();
					}
					// As in saveSettings, the target is replaced only by a temp file over 30
					// bytes; write errors are logged, not shown.
					if (tmp.length() > 30) {
						f.delete();
						tmp.renameTo(f);
					}
				} catch (Throwable e) {
					ErrorReporter.logThrowable(e);
				}
			} catch (Throwable e) {
				ErrorReporter.logThrowable(e);
			}
		}
	}
	/**
	 * Mirror of loadPidPlugins, using the key pid_ plus the PID key. A sampleCount of 1 stores the
	 * state in the current vehicle profile's settings, 2 stores it in the settings file being
	 * built and other values store nothing. An empty serialized state is not written, so an older
	 * stored value is kept.
	 */
	public static final void savePidSettings(PID p, Properties props) {
		String k = "pid_"+p.getKey();
		int st = p.sampleCount;
		switch (st) {
			case 1: {
					VehicleProfile p2 = AppState.getVehicleProfile();
					String c = p.getSerializedState();
					if (c.length()>0) {
						p2.settings.setProperty(k, c);
					}
				}
				break;
			case 2:
				String c = p.getSerializedState();
				if (c.length()>0) {
					props.setProperty(k, c);
				}
				break;
		}
	}
}
