/*
 * Lets the user manage the list of custom PIDs: add them by hand or from predefined sets, import
 * and export them as CSV or DBC, and edit or delete single entries. The list lives in mAdapter.
 * onPause pushes it into PidRegistry and writes the CAN monitor entries to a DBC file, so edits
 * take effect only when the screen is left. Menu actions start system document pickers with fixed
 * request codes, and onActivityResult routes each result back by the same code. CSV text, from a
 * file or from a "loadCsv" intent, goes through parseCsv into importPids, which builds PID objects
 * and adds them to the adapter.
 */
package org.soltetec.torque.pid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.scripting.functions.Sensor;
import org.soltetec.torquf.R;

import unnamed.AlarmMonitor;
import unnamed.ConfirmActionListener;
import unnamed.CanBusSession;
import unnamed.CanPidHolder;
import unnamed.MenuActionTask;
import unnamed.AndroidUtils;
import unnamed.BackgroundTask2;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.ErrorReporter;
import unnamed.PidRegistry;
import unnamed.TorqueUtils;
import unnamed.CustomPidListAdapter;
import unnamed.PredefinedPidsDialogTask;
import unnamed.PidTableStore;
import unnamed.ImportTask;
import unnamed.Translator;
import unnamed.DialogUtils;
import unnamed.DialogItemClickListener3;
import unnamed.ThemeHelper;

public class PIDManagement extends ListActivity
{
	/**
	 * These translated labels are both the menu titles and the keys onMenuItemSelected compares
	 * item titles against, so each menu entry must use exactly one of these strings.
	 */
	public static final String deleteLabel = Translator.translate("Delete");
	public static final String editLabel = Translator.translate("Edit");
	public static final String addCustomPidLabel = Translator.translate("Add custom PID");
	public static final String addPredefinedSetLabel = Translator.translate("Add predefined set");
	public static final String exportCsvLabel = Translator.translate("Export List as CSV");
	public static final String importDbcLabel = Translator.translate("Import DBC file");
	public static final String exportDbcLabel = Translator.translate("Export CAN monitors as DBC");
	public static final String importCsvLabel = Translator.translate("Import CSV file");
	/**
	 * Static, so the one-time notice shown before the first custom PID edit appears once per
	 * process, not once per activity instance.
	 */
	public static boolean editorNoticeShown = false;
	/**
	 * Created in onCreate only when still null, and used as the working copy of the PID list until
	 * onPause copies it into PidRegistry.
	 */
	public CustomPidListAdapter mAdapter;
	public static final String clearListLabel = Translator.translate("Clear list");
	/**
	 * Set in onCreate before handleLoadCsvIntent runs, because importPids may post to it.
	 */
	public Handler handler;
	


	/**
	 * Assigned on every onCreate, under the base directory returned by AndroidUtils.getBaseDir().
	 */
	public static File extendedPidsDir;

	/**
	 * Scroll state of the list, kept between pauses
	 */
	public static Parcelable positionState;


	/**
	 * Uses two passes. The first drops buffered table entries with no timestamp or older than
	 * 290000 ms. The second drops dynamic PIDs (pid below -10) whose number appears in column 2,
	 * read as hex, of no remaining entry.
	 */
	public static final void removeStalePids() {
		// Remove buffered PID data that has no timestamp or is too old
		if (FrontPage.staleCheckDisabled) {
			return;
		}
	
			// Copy the keys first so entries can be removed while looping; the same snapshot is
			// reused below, where removed keys yield null.
			final String  keys[] = (String[]) PidTableStore.timestamps.keySet().toArray(new String[] {});
			
			// Remove older entries
			for( String pidId : keys ) {
				Long S = (Long) PidTableStore.timestamps.get(pidId);
				if (S == null || System.currentTimeMillis() > S+290000) {
					// Timestamp and entry are removed together under the entries lock, so readers
					// holding that lock never see one without the other.
					synchronized(PidTableStore.entries) {
						// This entry is old, or has no timestamp. Remove it.
						PidTableStore.timestamps.remove(pidId);
						PidTableStore.entries.remove(pidId);
					}
				}
			}
			
			PID[] pids = PidRegistry.getPids();
			
			Vector<PID> remove = null;
			boolean foundStale = false;
			for( PID p : pids ) {
				if ( p.pid < -10 ) {
					// This is a dynamic PID.. see if we have data for it.
					boolean found = false;
					for( String pidId : keys ) {
						String[][] pidData = (String[][]) PidTableStore.entries.get(pidId);
						if (pidData == null) {
							// Entry was removed above
							continue;
						}
						for( String data[] : pidData ) {
							// Convert those values to integers, and see if we know this PID
							if ( (Integer.parseInt(data[2], 16)) == p.pid ) {
								found = true;
							}
						}
					}
					if ( !found ) {
						// No buffered data for this dynamic PID, so add it to the list of PIDs to remove.
						if (remove == null) {
							remove = new Vector<PID>();
						}
						if (!remove.contains(p)) {
							remove.add(p);
							foundStale = true;
						}
					}
				}
			}
			
			// The registry is replaced only when something was removed, so a call that finds
			// nothing stale leaves it untouched.
			if (foundStale) {
				Vector<PID> newPids = new Vector<PID>();
				for(PID p : pids) {
					newPids.add(p);
				}
				for( PID p : remove) {
					// Remove the old PID
					newPids.remove(p);
				}
				PidRegistry.replacePids(newPids);
			}
	}


	/**
	 * Splits each trimmed line on commas and pads every row with "" to the widest row. For
	 * example, "a,,b," becomes [a, "", b, ""]: the doubled comma and the trailing comma each add
	 * an empty field, and a leading comma adds one as well. Tokens are trimmed, and a field opened
	 * by a quote is built from the tokens up to the one ending in a quote. The reader is closed
	 * here, and empty input yields a 0×0 array.
	 */
	public static String[][] parseCsv(BufferedReader reader) throws IOException {
		String line = null;
		List<String[]> fields = new ArrayList<String[]>();
		int max = 0;
		while ((line = reader.readLine()) != null) {
			// Split into fields
			line = line.trim();
			
			// Parse a line
			
			List<String> pd = new ArrayList<String>();
			
			// Returning the delimiters as tokens lets the loop tell empty fields apart and keep
			// commas inside quoted fields.
			StringTokenizer st = new StringTokenizer(line,",",true);
			
			boolean previousTokenIsToken = false;
			String ongoingQuoted = "";
			boolean inquoted=false;
			while (st.hasMoreTokens()) {
				String next = st.nextToken().trim();
				if ( next.equals(",") && !inquoted ) {
					if (previousTokenIsToken || pd.size() == 0) {
						pd.add("");
					}
					previousTokenIsToken = true;
					continue;
				} else {
					previousTokenIsToken = false;
				}
				
				if (next.startsWith("\"") & !inquoted) {
					ongoingQuoted=next.substring(1);
					// A token both starting and ending with a quote, such as "x" in quotes, is a
					// whole quoted field and yields x. The length check stops a lone quote
					// character from counting as both ends.
					if (next.endsWith("\"") && next.length() > 1) {
						inquoted=false;
						next = ongoingQuoted.substring(0,ongoingQuoted.length()-1);
						ongoingQuoted = "";
					} else {
						inquoted=true;
					}
				} else if ( inquoted ) {
					if (!next.endsWith("\"")) {
						ongoingQuoted = Helpers.concatPlain(ongoingQuoted,next);
					} else{ 
						next = Helpers.newBuilder(ongoingQuoted).append(next.substring(0,next.length()-1)).toString();
						inquoted = false;
						ongoingQuoted = "";
					}
				}
				
				// While a quoted field is still open, nothing is added; the joined text is added
				// once the closing quote arrives.
				if (!inquoted) {
					pd.add(next);
				}
			}
			if (previousTokenIsToken) {
				pd.add(new String());
			}
			
			
			fields.add((String[])pd.toArray(new String[] {} ));
			if (pd.size() > max) {
				max = pd.size();
			}
		}
		reader.close();
		String[][] outFields = new String[fields.size()][max];
		for( int i = 0; i < fields.size(); i++ ) {
			String[] src = (String[])fields.get(i);
			for( int j = 0; j < src.length; j++ ) {
				outFields[i][j] = src[j];
			}
			for( int j = src.length; j < max; j++ ) {
				outFields[i][j] = "";
			}
		}
		return outFields;
	}

	
	


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// Result of the PIDEditor started from the menu. Result code 1 carries the edited PID, and
		// an existing entry with the same name is replaced rather than duplicated.
		if (requestCode == 183721) {
			if (resultCode == 1) {
				PID pid = (PID) data.getSerializableExtra(PIDEditor.pidExtra);
				String oldSession = null;
				if ( !mAdapter.containsName(pid)) {
					mAdapter.addItemLater(pid);
				} else {
					PID old = mAdapter.removeItem(pid); // Remove from the UI, so it hides it
					// Remove from CAN session too
					if ( old instanceof CANPID ) {
						CANPID canPid= (CANPID)old;
						if (canPid != null) {
							CanPidHolder holder = canPid.source;
							if (holder != null) {
								CanBusSession session = holder.session;
								if ( session != null ) {
									// The old session name is captured before the holder is
									// detached, so the edited CAN PID can be put back into a
									// session of that name below.
									oldSession = session.name;
								}
							}
						}
					
						CanPidHolder canPidHolder = canPid.source;
						if (canPidHolder != null) {
							CanBusSession session = canPidHolder.session;
							if ( session != null ) {
								session.signals.remove(canPidHolder);
							}
						}
					}
					// Add it back in
					mAdapter.addItemLater(pid);
				}
				
				if (pid instanceof CANPID) {
					CanPidHolder holder = ((CANPID)pid).source;
					// oldSession stays null for a newly added PID; the session is then looked up
					// or created by the message id of the PID's own session.
					CanBusSession session = ThemeHelper.getOrCreateSession(oldSession /*previous name*/, holder.session.messageId);
					
					// Reattach holder
					if (!session.signals.contains(holder)) {
						session.signals.add(holder);
					}
					holder.session = session;
				}
			}
		} else if ( requestCode == 19238 ) { // Import CSV
			if (resultCode == RESULT_OK) {
				// The result data contains a URI for the document the user selected.
				if (data != null) {
					Uri uri = data.getData();
					// The import itself runs in the background through MenuActionTask. Mode 1 is
					// the CSV path, and mode 2 below is the DBC path.
					ProgressDialog pd = ProgressDialog.show(PIDManagement.this, Translator.translate("Please wait"), Translator.translate("Importing data%1"," ..."), true,false);
					DialogUtils.runInBackground(new MenuActionTask(this, pd,uri,1));
				} else {
					FrontPage.showMessage(1,3,this,Translator.translate("Unable to import the file"));
				}
			}
		} else if ( requestCode == 73233 ) { // Export CSV
			if (resultCode == RESULT_OK) {
				// The result data contains a URI for the document the user selected.
				if (data != null) {
					Uri uri = data.getData();
					
					// An English-locale format with a long plain pattern writes numbers with '.'
					// and no grouping, so Double.parseDouble in importPids can read them back.
					NumberFormat freeFormat = NumberFormat.getInstance(Locale.ENGLISH);
					if (freeFormat instanceof DecimalFormat) {
				        ((DecimalFormat)freeFormat).applyPattern("##################.###############");
				    } else {
				    	freeFormat.setMaximumFractionDigits(12);
				    	freeFormat.setGroupingUsed(false);
				    }
					
					// Perform operations on the document using its URI.
					try (OutputStream out = this.getContentResolver().openOutputStream(uri)) {
						
						// Write header
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
						
						// The data columns below follow the order importPids reads: name, units,
						// id, short name, min, max, category, formula, mnemonic, full name, scale,
						// timestamp.
						writer.write("\"Name\", \"ShortName\", \"ModeAndPID\", \"Equation\", \"Min Value\", \"Max Value\", \"Units\", \"Header\"," +
								     " \"startDiagnostic\", \"stopDiagnostic\", \"scale\",\"minimumRefreshDelayMillis\"\n");
						
						for (Iterator iterator = mAdapter.items.iterator(); iterator.hasNext();) {
							PID pid = (PID) iterator.next();
							
							// Dynamic PIDs are not written to CSV, and CAN monitor PIDs are left
							// to the DBC export.
							if (pid.isDynamic()) {
								continue;
							}
							
							if (pid instanceof CANPID) {
								continue;
							}

							String additional = "";
							
							if (pid.index >= 0) {
								// Sub index is appended to the id in hex
								additional = Integer.toString(pid.index, 16);
							}
							
							writer.write("\""+pid.name+"\",");
							writer.write("\""+pid.units+"\",");

							// Ids in this range come from the name-hash fallback in importPids, so
							// an empty id is written and a re-import derives the same id from the
							// name again.
							if ( pid.pid >= 14680065 && pid.pid <= 15728639 ) {
								// Id generated from the name, no ModeAndPID was given
								writer.write("\"\"," );
							} else if (pid.pid == Integer.MAX_VALUE-1 ) {
								// Custom command
								writer.write("\""+pid.modifier+additional+"\","); // Send custom command without the 0x prefix.
							} else {
								// The "0x" prefix is written here and stripped again by
								// importPids.
								writer.write("\"0x"+DialogUtils.toHex(pid.pid)+additional+"\",");
							}
							
							writer.write("\""+pid.shortName+"\",");
							writer.write(freeFormat.format(pid.minValue)+",");
							
							writer.write(freeFormat.format(pid.maxValue)+",");
							
							if (pid.category == null) {
								writer.write("\"\",");
							} else {
								writer.write("\""+pid.category+"\",");
							}
							
							if (pid.formula == null) {
								writer.write("\"\",");
							} else {
								writer.write("\""+pid.formula+"\",");
							}
							
							if (pid.mnemonic == null) {
								writer.write("\"\",");
							} else {
								writer.write("\""+pid.mnemonic.replace("\n", "\\n")+"\",");
							}
							
							if (pid.fullName == null) {
								writer.write("\"\",");
							} else {
								writer.write("\""+pid.fullName.replace("\n", "\\n")+"\",");
							}
							
							// Scale is rounded to three decimals, the same rounding importPids
							// applies. For example, 0.33333 gives round(333.33) = 333, which is
							// written as 0.333.
							double s = pid.getScale();
							long ss = Math.round(s*1000);
							writer.write(freeFormat.format(((double)ss)/1000.0d));
							
							writer.write(",");
							
							writer.write(Long.toString(pid.timestamp));
							
							writer.write("\n");
						}
						writer.close();
					} catch (Throwable e) {
						// Handle error
						ErrorReporter.logThrowable(e);
						FrontPage.showMessage(1,3,this,Translator.translate("Unable to export the file"));
					}
				} else {
					FrontPage.showMessage(1,3,this,Translator.translate("Unable to export the file"));
				}
			}
		} else if ( requestCode == 73913 ) { // Export DBC
			if (resultCode == RESULT_OK) {
				// The result data contains a URI for the document the user selected.
				if (data != null) {
					Uri uri = data.getData();
					
					// Get all CANPIDs
					Vector<PID> allPids = mAdapter.items;
					ArrayList<CANPID> canPids = new ArrayList<CANPID>();
					for(PID p : allPids) {
						if (p instanceof CANPID) {
							canPids.add((CANPID)p);
						}
					}
					// Nothing is written when the list holds no CAN PIDs; the user gets a message
					// instead.
					if (canPids.size() == 0 ) {
						FrontPage.showMessage(1,3,this,Translator.translate("There are no CAN Monitor sensors to export!"));
					} else {
						// Perform operations on the document using its URI.
						try (OutputStream out = this.getContentResolver().openOutputStream(uri)) {
							TorqueUtils.writeDbcDatabase(out, canPids ); 
						} catch (Throwable e) {
							ErrorReporter.logThrowable(e);
							FrontPage.showMessage(1,3,this,Translator.translate("Unable to export the file"));
						}
					}
				} else {
					FrontPage.showMessage(1,3,this,Translator.translate("Unable to export the file"));
				}
			}
		} else if ( requestCode == 19248 && resultCode == RESULT_OK ) { // Import DBC
			// The result data contains a URI for the document the user selected.
			if (data != null) {
				Uri uri = data.getData();
				ProgressDialog pd = ProgressDialog.show(PIDManagement.this, Translator.translate("Please wait"), Translator.translate("Importing data%1"," ..."), true,false);
				DialogUtils.runInBackground(new MenuActionTask(this, pd,uri,2));
			} else {
				FrontPage.showMessage(1,3,this,Translator.translate("Unable to import the DBC file"));
			}
		}
	}


	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built with it.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		AppState.initialize(getApplicationContext(),this);

		extendedPidsDir = new File(AndroidUtils.getBaseDir(),"extendedpids");

		setTitle(Translator.translate("Manage custom OBD2 PIDs"));

		if (mAdapter == null) {
			mAdapter = new CustomPidListAdapter(this);
		}
		getWindow().setBackgroundDrawableResource(R.drawable.background);
		// A transparent list background and cache hint let the window drawable show through the
		// list.
		getListView().setBackgroundColor(0);
		getListView().setCacheColorHint(0);
		setListAdapter(mAdapter);
		// The scroll state is static, so it is restored even after the activity was destroyed and
		// created again.
		if (positionState != null) {
			try {
				getListView().onRestoreInstanceState(positionState);
			} catch( Throwable t ) {
				ErrorReporter.logThrowable(t);
			}
		}

		
		handler = new Handler();
		
		// Handles the intent that launched the activity; later intents arrive through onNewIntent.
		handleLoadCsvIntent(getIntent());
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(addCustomPidLabel).setIcon(android.R.drawable.ic_menu_add);
		menu.add(addPredefinedSetLabel).setIcon(android.R.drawable.ic_menu_view);
		// The document import and export entries are added only on API level 16 or higher, so
		// their request codes are reached only there.
		if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 16) {
			menu.add(importCsvLabel).setIcon(android.R.drawable.ic_menu_edit);
			menu.add(exportCsvLabel).setIcon(android.R.drawable.ic_menu_share);

			menu.add(importDbcLabel).setIcon(android.R.drawable.ic_menu_edit);
			menu.add(exportDbcLabel).setIcon(android.R.drawable.ic_menu_share);
		}
		menu.add(clearListLabel).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
	


	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Opens a small dialog offering Edit and Delete for the tapped PID;
		// DialogItemClickListener3 acts on the choice.
		final PID pid = (PID) mAdapter.items.elementAt(position);
		if (pid != null) {
			final Dialog d = new Dialog(this);
			d.setTitle(Translator.translate("Options for: ") + pid.shortName);
			
			ListView list = new ListView(this);
			list.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));

			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{editLabel,deleteLabel});
			list.setAdapter(aa);
			
			list.setOnItemClickListener(new DialogItemClickListener3(this,aa,pid,d,2));
			
			LinearLayout layout = new LinearLayout(this);
			Helpers.addListToLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layout, list);
			
			d.setContentView(layout);
			d.show();
		}
	}


	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (addCustomPidLabel.equals(item.getTitle())) {
			// The first "Add custom PID" in a process shows the notice task instead of opening the
			// editor; later taps go straight to PIDEditor.
			if (!editorNoticeShown) {
				editorNoticeShown = true;
				handler.post(new PredefinedPidsDialogTask(this,0));
			} else {
				startActivityForResult(new Intent(this, PIDEditor.class), 183721);
			}
		} else if (clearListLabel.equals(item.getTitle())) {
			new AlertDialog.Builder(this).setTitle(Translator.translate("Clear PIDs")).setMessage(Translator.translate("Are you sure you want to remove all the PIDs?"))
			.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new ConfirmActionListener(4,this))
			.setNegativeButton(android.R.string.no, null).show();
			// The sensor cache is flushed as soon as the confirmation dialog is shown, before the
			// user answers.
			Sensor.flushCache();
		} else if (addPredefinedSetLabel.equals(item.getTitle())) {
			handler.post(new PredefinedPidsDialogTask(this,1));
		} else if (exportCsvLabel.equals(item.getTitle())) {
			// Each document request code here must match a branch in onActivityResult.
			DialogUtils.startCreateDocument("text/comma-separated-values", "exportedPIDs.csv",this,73233);
		} else if (exportDbcLabel.equals(item.getTitle())) {
			DialogUtils.startCreateDocument("text/plain", "dbcExport.txt",this,73913);
		} else if (importCsvLabel.equals(item.getTitle())) {
			DialogUtils.startOpenDocument("text/*",this,19238);
		} else if (importDbcLabel.equals(item.getTitle())) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The DBC MIME type comes from the platform's extension map, and that value is passed
			// on to the picker as is.
			String type = mime.getMimeTypeFromExtension(".dbc");
			DialogUtils.startOpenDocument(type,this,19248);
		}
		return true;
	}


	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleLoadCsvIntent( intent );
	}


	@Override
	public final void onPause() {
		super.onPause();
		// Edits reach the rest of the app only here. The registry is replaced first, and then
		// FrontPage is told the PIDs changed.
		PidRegistry.replacePids(mAdapter.items);
		FrontPage.onPidsChanged();
		// Save failures are logged, so the list position is still saved and the pause still
		// completes.
		try {
			saveCanPids();
		} catch( Throwable t ) {
			ErrorReporter.logThrowable(t);
		}
		try {
			positionState = getListView().onSaveInstanceState();
		} catch( Throwable t ) {
			ErrorReporter.logThrowable(t);
		}
		
		Sensor.flushCache();
	}


	@Override
	public final void onResume() {
		super.onResume();
		AlarmMonitor.onActivityChanged(this);
		// On every resume, broadcasts a PID query action.
		FrontPage.broadcastAction("org.soltetec.torque.PID_QUERY");
	}




	/**
	 * Adds predefined PID definitions that are not in the list yet.
	 *
	 * @param pids a set of PID definitions
	 */						
	public final void addPredefinedPids(Object[][] pids) {
		// Each entry is laid out as 0 name, 1 units, 2 id, 3 short name, 4 min, 5 max, 6 scale, 7
		// category, 8 formula; min, max and scale must be Integer. An entry whose name is already
		// listed is skipped.
		for (Object[] pidTokens : pids) {
			String id = ((String)pidTokens[2]).toUpperCase(Locale.ENGLISH)
					.replace("0X", "")
					.replace(" ", "")
					.replace(" ", "")
					.trim();
			// For example, "010C1" has an odd length, so its trailing "1" is dropped and "010C" is
			// parsed as 0x010C = 268. A last digit that is not decimal makes parseInt throw, which
			// ends the whole call.
			if (id.length() > 0 && id.length() % 2 == 1) {
				// Odd length - the last digit must be numeric, then it is dropped
				String strSub = id.substring(id.length()-1);
				if (strSub.trim().length() > 0 ) {
					Integer.parseInt(strSub);
				}
				id = id.substring(0,id.length()-1);
			}
			PID pid = null;
			// An id longer than six hex digits is stored as text in modifier under the custom
			// command number Integer.MAX_VALUE-1.
			if ( id.length() > 6 ) {
				// This (might be) a custom CAN command
				pid = new PID(Integer.MAX_VALUE-1);
				pid.modifier = id;
			} else {
				// This is a PID or mode 22 command
				int idAsInt = Integer.parseInt(id, 16); 
				pid = new PID( idAsInt );
				pid.modifier = "";
			}
			
			pid.setName((String)pidTokens[0]);
			pid.setUnits((String)pidTokens[1]);
			pid.minValue=(((Integer)pidTokens[4]).intValue());
			pid.maxValue=(((Integer)pidTokens[5]).intValue());
			pid.setCategory((String)pidTokens[7]);
			
			pid.setScale(((Integer)pidTokens[6]).intValue());
			pid.setShortName((String)pidTokens[3]);
			pid.setFormula((String)pidTokens[8]);
			if (!mAdapter.containsName(pid)) {
				mAdapter.addItemLater(pid);
			}
		}
	}

	public final void handleLoadCsvIntent(Intent intent) {
		// Only the "loadCsv" action is handled, with its CSV text in the "csvFile" extra. It is
		// imported without progress reporting, and errors are logged rather than shown.
		if ( "loadCsv".equals(intent.getAction())) {
			// Import CSV text passed in the intent
			try {
				String csv = intent.getStringExtra("csvFile");
				if ( csv != null ) {
					String[][] csvValues = parseCsv(new BufferedReader(
							new StringReader(csv)));
					
					importPids(csvValues, null);
				}
			} catch( Throwable t ) {
				ErrorReporter.logThrowable(t);
			}
		}
	}


	/**
	 * Turns parsed CSV rows into PIDs. Rows that fail are logged and skipped, and the others still
	 * import. It returns false only when a failure escapes the per-row handling.
	 */
	public final boolean importPids(String[][] csvValues, ImportTask importObject) {
		try {
			boolean exists = false;
			ArrayList<PID> newPids = new ArrayList<PID>();
			
			for( int i = 0; i < csvValues.length; i++ ) {
				try {
					String row[] = csvValues[i];
					
					if (importObject != null) {
						String sn = row[0];
						// Names in progress messages are cut to 20 characters plus "...".
						if ( sn != null && sn.length() > 20 ){
							sn = sn.substring(0, 20) + "...";
						}
						importObject.publishProgress(sn, false);
					}
					
					// The header row, whose id column reads "ModeAndPID", is skipped, as is any
					// row with a blank name.
					if ("ModeAndPID".equals(row[2]) ) {
						continue;
					}
					
					if ( row.length > 0 && (row[0] == null || row[0].trim().length() == 0)) {
						continue;
					}
					
					// Otherwise, insert into the adapter
					
					// Fallback id derived from the name
					int srcPid = Math.abs(DialogUtils.normalize(row[0]).hashCode()%1048573) + 14680065;
					
					String id = row[2].toUpperCase(Locale.ENGLISH)
							.replace("0X", "")
							.replace(" ", "")
							.replace(" ", "")
							.trim();
					int pidSub = -1;
					try {
						// Dashes are not counted when checking for an odd length. For example,
						// "0x22F1903" becomes "22F1903" (7 digits): the index is 3 and the id is
						// 0x22F190.
						if (id.length() > 0 && id.replace("-", "").length() % 2 == 1) {
							// Odd length - check last digit for PID subfield
							String strSub = id.substring(id.length()-1);
							if (strSub.trim().length() > 0 ) {
								pidSub = Integer.parseInt(strSub, 16);
							}
							id = id.substring(0,id.length()-1);
						}
						
						if ( id.length() > 0 && id.length() <= 6 ) {
							srcPid = Integer.parseInt(id, 16);
						} else if ( id.length() > 6 ) {
							srcPid = Integer.MAX_VALUE -1;
						}
					} catch( Throwable t) {
						
					}
					
					PID pid = new PID(srcPid);
					
					if (id != null && id.length() > 6) {
						pid.modifier = id;
					}
					
					pid.index = pidSub;
					
					pid.setName(row[0]);
					pid.setUnits(row[1]);
					// Min and max must parse as numbers, or the row is dropped by the row-level
					// catch.
					pid.minValue=(Double.parseDouble(row[4]));
					pid.maxValue=(Double.parseDouble(row[5]));
					pid.category = row[6];
					
					pid.setScale(1f);
					try {
						if (row.length > 10) {
							long scaleRounded = Math.round(Double.parseDouble(row[10])*1000) ;
							pid.setScale((float)(((double)scaleRounded)/1000.0));
						}
					} catch( Throwable t) {
						
					}
					pid.setShortName(row[3]);
					pid.setFormula(row[7]);
					
					if ( row.length > 8 ) {
						String startDiagnostic = row[8];
						if (startDiagnostic != null) {
							pid.mnemonic = startDiagnostic;
						}
					}
					if ( row.length > 9 ) {
						String stopDiagnostic = row[9];
						if (stopDiagnostic != null) {
							pid.fullName = stopDiagnostic;
						}
					}
					
					try {
						if ( row.length > 11 && row[11] != null ) {
							// The refresh delay may be written with a fraction; it is cut to a
							// whole long.
							pid.timestamp = (long)Double.parseDouble(row[11]);
						}
					} catch( Throwable t ) {
						// Ignore an unparsable refresh delay
					}
					
					
					newPids.add(pid);
					
					if (mAdapter.containsName(pid)) {
						exists = true;
					}
					
				} catch( Throwable t ) {
					ErrorReporter.logWithMessage("Failed:"+csvValues[i][0], t);
				}
			}
			
			
			if (importObject != null) {
				importObject.publishProgress("Finishing import...", false);
			}
			
			// At this point - we have a list of candidates. Lets add them.
			if ( !exists ) {
				for( PID pid : newPids ) {
					if (!mAdapter.containsName(pid)) {
						mAdapter.addItemLater(pid);
					}
				}
			} else {
				handler.post(new BackgroundTask2(this,newPids,5));
			}
			
			return true;
		} catch( Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		return  false;
	}

	/**
	 * All CAN PIDs are written into one DBC file in the DBC directory, named after the database
	 * file of the first PID's session, and any file with that name is overwritten.
	 */
	public final void saveCanPids() {
		Vector<PID> allPids = mAdapter.items;
		ArrayList<CANPID> canPids = new ArrayList<CANPID>();
		for(PID p : allPids) {
			if (p instanceof CANPID) {
				canPids.add((CANPID)p);
			}
		}
		
		// With no CAN PIDs, nothing is written and any existing file is left as it was.
		if (canPids.size() == 0 ) {
			return;
		}
				
		// Otherwise, save all CAN PIDs to a DBC file named after the first PID's session database
		File f = new File( AndroidUtils.getDbcDir(), ((CANPID)canPids.get(0)).source.session.source.fileName );
		
		try (OutputStream out = new FileOutputStream(f)) {
			TorqueUtils.writeDbcDatabase(out, canPids ); 
		} catch (Throwable e) {
			// Handle error
			ErrorReporter.logThrowable(e);
		} 
	}

}
