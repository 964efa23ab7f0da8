/*
 * Handles a click on the map screen: mode 0 builds and shows the display options dialog, and any
 * other mode opens the options menu. The dialog needs a selected trip whose entries include at
 * least one name with a parenthesised part; otherwise a message is shown instead. Two spinners are
 * filled, one with data source names and one with the four map type labels. Both spinners and both
 * lists go to MapTypeListener, which acts on the Ok button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torquf.R;

public final class MapSetupClickListener implements View.OnClickListener {
	public final MapTrack track;
	public final int mode;

	public MapSetupClickListener(MapTrack mapTrack, int mode) {
		this.mode = mode;
		this.track = mapTrack;
	}

	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0:
				// Without a trip there are no entries to offer, so only a hint is shown.
				if (this.track.currentTrip == null) {
					FrontPage.showMessage(1, 1, null, Translator.translate("You need to select a trip first - press 'Menu' to select a trip"));
				} else {
					View inflate = this.track.layoutInflater.inflate(R.layout.mapsetup, null);
					Spinner spinner = (Spinner) inflate.findViewById(R.id.spinnerlinedatasource);
					Spinner spinner2 = (Spinner) inflate.findViewById(R.id.maptypespinner);
					// vector holds the names shown in the spinner and vector2 the full entry
					// strings at the same index, so a spinner position maps back to its full
					// entry.
					Vector vector = new Vector();
					Vector vector2 = new Vector();
					Vector vector3 = this.track.currentTrip.entries;
					if (vector3 == null) {
						FrontPage.showMessage(1, 1, null, Translator.translate("No extra data recorded - you can setup some in the logging settings"));
					} else {
						Iterator it = vector3.iterator();
						while (it.hasNext()) {
							String str = (String) it.next();
							if (str.contains("(")) {
								// Cuts at the last opening parenthesis, so "Speed (km/h)" shows as
								// "Speed " with its trailing space. Entries without a parenthesis
								// are left out of both lists.
								vector.add(str.substring(0, str.lastIndexOf("(")));
								vector2.add(str);
							}
						}
						if (vector.size() == 0) {
							FrontPage.showMessage(1, 1, null, Translator.translate("No extra data recorded - you can setup some in the logging settings"));
						} else {
							((TextView) inflate.findViewById(R.id.linedatasourcetext)).setText(Translator.translate("Select the data source to base the line colour on:"));
							((TextView) inflate.findViewById(R.id.linenote)).setText(Translator.translate("(More data sources can be configured if you select them for logging in the Logging settings)"));
							((TextView) inflate.findViewById(R.id.linemaptype)).setText(Translator.translate("Map type:"));
							ArrayAdapter arrayAdapter = new ArrayAdapter(this.track, R.layout.spinneritem, (String[]) vector.toArray(new String[vector.size()]));
							arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(arrayAdapter);
							ArrayList arrayList = new ArrayList();
							arrayList.add(MapTrack.satelliteLabel);
							arrayList.add(MapTrack.basicLabel);
							arrayList.add(MapTrack.hybridLabel);
							arrayList.add(MapTrack.terrainLabel);
							arrayAdapter = new ArrayAdapter(this.track, R.layout.spinneritem, (String[]) arrayList.toArray(new String[arrayList.size()]));
							arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner2.setAdapter(arrayAdapter);
							// Preselects the label that matches the stored mapType preference,
							// which defaults to "satellite". An unknown value keeps the spinner's
							// first item, which is the satellite label.
							if (FrontPage.getStringPref("mapType", "satellite").equals("basic")) {
								spinner2.setSelection(arrayAdapter.getPosition(MapTrack.basicLabel));
							} else {
								if (FrontPage.getStringPref("mapType", "satellite").equals("satellite")) {
									spinner2.setSelection(arrayAdapter.getPosition(MapTrack.satelliteLabel));
								} else {
									if (FrontPage.getStringPref("mapType", "satellite").equals("hybrid")) {
										spinner2.setSelection(arrayAdapter.getPosition(MapTrack.hybridLabel));
									} else {
										if (FrontPage.getStringPref("mapType", "satellite").equals("terrain")) {
											spinner2.setSelection(arrayAdapter.getPosition(MapTrack.terrainLabel));
										}
									}
								}
							}
							// The positive button receives both spinners and both lists, so it can
							// read the chosen source and map type when Ok is pressed.
							new AlertDialog.Builder(this.track).setTitle(Translator.translate("Display options")).setView(inflate).setPositiveButton(Translator.translate("Ok"), new MapTypeListener(this.track, arrayList, spinner2, vector2, spinner)).setNegativeButton(Translator.translate("Cancel"), new ConfirmListener(15)).show();
						}
					}
				}
				break;
			default:
				this.track.openOptionsMenu();
				break;
		}
	}
}
