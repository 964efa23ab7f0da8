package unnamed;

/**
 * A notice (way point) shown as a marker on the track map: its icon, its text and where it is.
 * Subclasses in org.soltetec.torque.map.notices pick the icon.
 */
public class MarkerData {
    public final int iconResId;
    public String text;
    public final GeoPointE6 geoPoint;

    public MarkerData(int iconResId, String text, GeoPointE6 geoPoint) {
        this.iconResId = iconResId;
        this.text = text;
        this.geoPoint = geoPoint;
    }
}
