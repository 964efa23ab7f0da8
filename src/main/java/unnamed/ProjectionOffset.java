package unnamed;

/**
 * A map pixel position worked out from a screen point.
 */
public final class ProjectionOffset {
    public long offsetX;
    public long offsetY;
}
