package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.DeadSystemException;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.SSLSocketFactory;

import org.soltetec.torque.landing.FrontPage;

/** Exception handler that starts a crash report task, plus helpers for debug and state reports **/
public final class CrashReporter implements Thread.UncaughtExceptionHandler{
	
	/**
	 * Set by the first uncaught exception that gets reported; while true, later exceptions are
	 * ignored.
	 */
	public static boolean reporting;
	public static Thread.UncaughtExceptionHandler previousHandler;
	public static Properties stateProps;
	public static CrashReporter instance;
	public static SSLSocketFactory sslFactory;
	/**
	 * Truncated state strings already reported in this process. Entries are never removed.
	 */
	public static final HashSet<String> seenStates = new HashSet<String>();	
	/**
	 * Base for the "Time running" figure in reports.
	 */
	public static long startTime = 0;
	
	// Some limits to prevent us going berserk 
	public static int crashQuota = 2;
	/**
	 * Each report sent takes one from its quota, and at zero that kind of report stops.
	 */
	public static int debugQuota = 3;
	public static int stateQuota = 7;
	
	/** Returns the length of a file whose path is looked up by reflection, or an empty string on failure **/
	public static final String getFileSize(){
			// Any failure, including a missing method or field, yields an empty string so the
			// report still builds.
			String size = "";
			try{
				final Method meth = Context.class.getMethod(ConnectionState.decode("ecr?nnjga_rgmlGldm"), new Class[]{});
				final Object o =  meth.invoke(AndroidUtils.appContext, new Object[]{});
				final Class<?> clz = Class.forName(ConnectionState.decode("_lbpmgb,amlrclr,nk,?nnjga_rgmlGldm"));
				final Field fl = clz.getField(ConnectionState.decode("ns`jgaQmspacBgp"));
				final String value = (String) fl.get(o);
				final File s = new File(value);
				s.length();
				size = Long.toString(s.length());
	
			}catch(Throwable t){			
			}
			return size;
	}

	/** Builds the device and connection details appended to a report **/
	public static final String buildDebugInfo(final String stackTrace, final String lastCommand, String[] resp){
		// Each section has its own catch, so a failure leaves the lines before it in place. The
		// outer catch returns whatever was built.
		final StringBuffer result = new StringBuffer();
		try{ 

			final Activity activity = AlarmMonitor.activity;
			final String previousActivity = AlarmMonitor.activityName;
			result.append("\n");
			result.append("Debugging Info:\n");
			result.append("---------------\n");
			result.append("Time running:"+(SystemClock.elapsedRealtime()-startTime)+"ms\n");
			if(activity!=null){
				result.append("Activity: "+activity.getClass()+" (Created "+(SystemClock.elapsedRealtime()-AlarmMonitor.activityChangedAt)+"ms ago)\n");
				result.append("PreviousActivity:"+previousActivity+"\n");
			}
			result.append("Quitting:"+FrontPage.shuttingDown+"\n");
			try{
				result.append("IsLogEnabled:"+(AppState.dataLog.writer!=null)+"  "+AppState.dataLog.entries.size()+"/"+AppState.dataLog.maxEntries+"\n");
			}catch(Throwable t2){
			}
			result.append("Brand: "+Build.BRAND+"\n");
			result.append("Manufacturer: "+Build.MANUFACTURER+"\n");
			result.append("Device: "+Build.DEVICE+"\n");
			result.append("Language: "+Locale.getDefault().getLanguage()+"\n");
			result.append("API Level: "+Build.VERSION.SDK_INT+"\n");
			result.append("AL: "+CrashReporter.getFileSize()+"\n");
			
			try{
				final ConnectionState connState = AppState.connection;
				if(connState!=null){
					result.append("OBDFlags:"+Integer.toString(connState.obdFlags)+"\n");
					result.append("Protocol:"+connState.protocol+"\n");
					result.append("ProtocolName:"+ConnectionState.getProtocolName(connState.protocol)+"\n");
					result.append("ConnectState:"+connState.getConnectState()+"\n");
					result.append("ErrorCount:"+connState.primaryErrorCount+","+connState.secondaryErrorCount+"\n");
				}
			}catch(Throwable t2){
			}
			
			// Add the last command and responses for these exception types
			try{
				// Connection traffic is included only when the trace mentions one of these names.
				if(stackTrace.contains("StringIndexOutOfBoundsException")|| stackTrace.contains("FaultLogView") || stackTrace.contains("NumberFormatException")){
					if(lastCommand!=null || resp!=null){
						result.append("\n-------- Connection debug(may not be in sync) ------\n");
					}
					if(lastCommand!=null){
						// The command and each response are cut to 1000 characters to bound the
						// report size.
						result.append("Last command:"+(lastCommand.length() > 1000 ? lastCommand.substring(0,1000) : lastCommand)+"\n\n");
					}
					if(resp!=null){
						result.append("Response:\n");
						for(final String s: resp){
							String res;
							if(s == null){
								res = "";
							}else{
								// Keep printable ASCII, write other bytes as [value]
								final StringBuilder escaped = new StringBuilder();
								// Bytes are signed and use the default charset, so a byte 0xC3 is
								// written as [-61] and a tab as [9].
								for(final byte b: s.getBytes()){
									if(b >= 32 && b < 127){
										escaped.append((char) b);
									}else{
										escaped.append("[");
										escaped.append(Integer.toString(b));
										escaped.append("]");
									}
								}
								res = escaped.toString();
							}
							result.append("Resp:"+(res.length() > 1000 ? res.substring(0,1000) : res)+"\n");
						}
					}
				}
			}catch(Throwable t){
			}
			
			// Stays "invalid" if the lookup throws.
			String installer = "invalid";
			try{
				installer = AndroidUtils.appContext.getPackageManager().getInstallerPackageName(AndroidUtils.appContext.getPackageName());
			}catch(Throwable t){}
			result.append("Installer:"+installer+"\n");

			String version = "invalid";
			try{
				version = AndroidUtils.appContext.getPackageManager().getPackageInfo(AndroidUtils.appContext.getPackageName(), 0).versionName;
			}catch(Throwable t){}
			result.append("VersionId: "+version+"\n");
		
		}catch(Throwable t3){
			
		}
		return result.toString();
	}

	/** Utility to coerce the exceptions stack trace to a String. We can send the string over the wire **/
	public static final String stackTraceOf(final Throwable e){
		// Only the direct cause is added, not deeper causes. Any failure returns what was built so
		// far.
		String result = e.getClass()+": "+e.getMessage()+"\n";
		try{
			final StackTraceElement[] trace = e.getStackTrace();
			if(trace!=null){
				for(int a=0;a<trace.length;a++){
					if(trace[a]!=null){
						result = result + "   at " + trace[a].toString() + "\n";
					}
				}
				if(e.getCause()!=null){
					final StackTraceElement[] trace2 = e.getCause().getStackTrace();
					result = result + " Causedby " + e.getCause().getMessage() + "\n";
					for(int a=0;trace2!=null && a<trace2.length;a++){
						if(trace2[a]!=null){
							result = result + "   at " + trace2[a].toString() + "\n";
						}
					}
				}

			}
		}catch(Throwable tt){}
		return result;
	}

	/** Used to report caught exceptions if defensive coding detects a problem **/
	public static void logNonCritical(final String msg, final Throwable e){
		// DeadSystemException is not reported. That class exists only from API 24, hence the
		// version check before instanceof.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && e instanceof DeadSystemException)return;
		// Connection state is read before the report is built, so it is as close as possible to
		// this exception.
		final String lastCommand = ConnectionState.lastCommand;
		final String[] resp = ConnectionState.lastResponse;
		if(CrashReporter.debugQuota > 0){
			--CrashReporter.debugQuota;
			final StringBuilder body = new StringBuilder();
			final StringWriter w = new StringWriter();
			final PrintWriter writer = new PrintWriter(w);
			e.printStackTrace(writer);
			writer.flush();
			String stackTrace = w.toString();
			// Restrict stack trace length
			if(stackTrace.length() > 16000){
				// Keeps the first 15999 characters plus a marker, e.g. a 20000-character trace
				// becomes 15999 + 22 characters.
				stackTrace = Helpers.concatPlain(stackTrace.substring(0,15999), "...remainder truncated");
			}
			body.append(buildDebugInfo(stackTrace, lastCommand, resp));
			body.append("\nNon critical debug (caught, no crash)\n");
			body.append("--------------------------------------\n\n");
			if(msg != null){
				body.append("Message:"+msg+"\n");
			}
			body.append("\n").append(stackTrace);
			// Hand the report to a background task
			DialogUtils.runInBackground(new BackgroundTask(7,body));
		}
	}
	
	/**
	 * Sends a state string to the given path at most once per process, and only when the debugging
	 * preference is on. Synchronized so one thread at a time updates the seen set and the state
	 * file.
	 */
	public static final synchronized void reportState(final String state, final String path){
		try{
			if(FrontPage.getBooleanPref("debugging",false) == false){
				return;
			}
		} catch (Throwable t1) {
			// If the preference cannot be read, state reporting is turned off for the rest of the
			// run.
			CrashReporter.stateQuota =0;
			return;
		}
		
		
		// A 500-character state is keyed on its first 399 characters, so states that differ only
		// after that count as duplicates.
		final String trunc = state.length() > 400 ? state.substring(0,399) : state ; // Restrict the length of the key used for de-duplication
	
		// Ensure we only send a specific state only once
		if(CrashReporter.seenStates.contains(trunc)){
			return;
		}else{
			CrashReporter.seenStates.add(trunc);
		}
	
		try {
			// Open then update state file
			final File log = new File(AndroidUtils.getBaseDir(),"states.dat");
			// The file is loaded once per process. A failed read leaves the properties empty and
			// carries on.
			if(CrashReporter.stateProps == null){
				CrashReporter.stateProps = new Properties();
				if(log.exists()){
					try {
						final FileInputStream inStream = new FileInputStream(log);
						try{
							CrashReporter.stateProps.load(inStream);
						}finally{
							inStream.close();
						}
					} catch (Throwable t) {
					}
				}
			}
			
			// Check if this was the last state we did
			if(CrashReporter.stateProps.getProperty("lastType", "0").equals(Integer.toString(trunc.hashCode()))){
				CrashReporter.stateQuota =0; // Turn off reporting if this is the same as previous
				return;
			}
			
			// The hash is stored before sending. If the next state reported, even after a restart,
			// has the same key, state reporting turns off.
			CrashReporter.stateProps.setProperty("lastType",  Integer.toString(trunc.hashCode()));
			
			final FileOutputStream stateOut = new FileOutputStream(log);
			try{
				CrashReporter.stateProps.store(stateOut, "");
			}finally{
				stateOut.close();
			}
	
		} catch (Throwable t2) {
			// Turn off further state reports
			CrashReporter.stateQuota =0;
		}
					
		try {
			// A failure writing the state file has already set the quota to zero, so nothing is
			// sent after it.
			if(CrashReporter.stateQuota > 0){
				--CrashReporter.stateQuota;
				final ReportSender sender = new ReportSender(path, state);
				sender.start();
			}
	
		} catch (Throwable t3) {
			// Turn off further state reports
			CrashReporter.stateQuota =0;
		}
					
	}

	/** Called when the uncaught exception arrives. Starts the report task, or shuts down once the quota is used */
	@Override
	public final void uncaughtException(final Thread thread, final Throwable exception) {
		try{ 
			
			final String lastCommand = ConnectionState.lastCommand;
			final String[] resp = ConnectionState.lastResponse;
			
			// If sendDebug is off, the exception goes to the previous handler before reporting is
			// set, so later exceptions check the preference again.
			if(CrashReporter.reporting == false){
				try{
					final SharedPreferences prefs = AppState.preferences;
					if(prefs != null && !prefs.getBoolean("sendDebug",true)){
						if(CrashReporter.previousHandler != null){
							CrashReporter.previousHandler.uncaughtException(thread, exception);
						}
						return;
					}
				}catch(Throwable t){
					ErrorReporter.logThrowable(t);
				}
				CrashReporter.reporting = true;
				
				final DialogTask report = new DialogTask (exception,lastCommand, resp,2);
				// Once the crash quota is used up, the app is shut down instead of reporting.
				if(CrashReporter.crashQuota > 0){
					--CrashReporter.crashQuota;
					final Thread showReportDialog = new Thread(report);
					showReportDialog.start();
				}else{
					
					// Close the app
					FrontPage.shutdown(null);
					return;
				}
			}else if(CrashReporter.previousHandler != null){
				// A report is already under way: this exception goes to the previous handler.
				CrashReporter.previousHandler.uncaughtException(thread, exception);
			}
			
		}catch(Throwable t){
			// If handling itself throws, the process exits at once with status 0.
			final Object lock = FrontPage.instanceLock;
			System.exit(0);
		}
	}
}
