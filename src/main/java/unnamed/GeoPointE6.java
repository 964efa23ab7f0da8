package unnamed;

/**
 * A map position in whole millionths of a degree, e.g. 51.5 is 51500000.
 */
public final class GeoPointE6 {
    public final int latitudeE6;
    public final int longitudeE6;

    public GeoPointE6(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
