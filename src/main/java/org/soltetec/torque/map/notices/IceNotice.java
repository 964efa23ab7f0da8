package org.soltetec.torque.map.notices;

import java.util.StringTokenizer;

import org.soltetec.torquf.R;

import unnamed.GeoPointE6;
import unnamed.MarkerData;

@SuppressWarnings("javadoc")
public class IceNotice extends MarkerData {
    public IceNotice(String data, GeoPointE6 location) {
        super(R.drawable.blue_temperature, data, location);

        // Keep the text before '#', the part after it must be a number
        StringTokenizer st = new StringTokenizer(text, "#");
        text = st.nextToken();
        // The parsed number is discarded; a missing or non-numeric part after '#' makes the
        // constructor throw.
        Float.parseFloat(st.nextToken());
    }
}
