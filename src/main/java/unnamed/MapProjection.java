/*
 * Takes a snapshot of a map view's zoom, size, scroll, centre offset and rotation, and converts
 * between latitude/longitude and screen pixels using the Mercator formulas. The constructor
 * computes the whole map size in pixels for the zoom, a pan offset that puts the expected centre
 * on the view centre, and a rotation matrix about that centre. updateBounds then derives the
 * centre point and the visible corner coordinates. scrollBy moves pan and scroll in opposite
 * directions and recomputes the bounds, and scrollToSpan uses shortestWrap to bring a span into
 * view. When an axis wraps, conversions pick the nearest copy of the repeated map.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

public final class MapProjection implements Observer {
    public final GeoPoint center;
    public final BoundingBox boundsHolder;
    /**
     * Reused scratch pair for Matrix.mapPoints in toScreenPoint, so no array is allocated per
     * call.
     */
    public final float[] pointBuffer;
    public final Matrix forwardMatrix;
    public final Matrix inverseMatrix;
    public final Rect rotatedRect;
    public final TileMath tileSystem;
    public final double zoom;
    /**
     * Pixel size of the whole map, which doubles with each zoom level. For example, zoom 3 gives 8
     * * TILE_SIZE.
     */
    public final double mapSize;
    public final double mapSizeFloor;
    public final Rect viewRect;
    public final int offsetX;
    public final int offsetY;
    public final boolean wrapX;
    public final boolean wrapY;
    /**
     * scrollBy always changes scroll and pan by opposite amounts, so panX + scrollX and panY +
     * scrollY keep the values the constructor set.
     */
    public long scrollX;
    public long scrollY;
    public long panX;
    public long panY;
    public final float orientation;

    public MapProjection(CanvasView canvasView) {
        double zoomLevelDouble = canvasView.getZoomLevelDouble();
        Rect rect = new Rect();
        rect.set(0, 0, canvasView.getWidth(), canvasView.getHeight());
        GeoPoint expectedCenter = canvasView.getExpectedCenter();
        long mapScrollX = canvasView.getMapScrollX();
        long mapScrollY = canvasView.getMapScrollY();
        float mapOrientation = canvasView.getMapOrientation();
        boolean horizontalWrap = canvasView.horizontalWrap;
        boolean verticalWrap = canvasView.verticalWrap;
        TileMath tileMath = CanvasView.getTileSystem();
        int mapCenterOffsetX = canvasView.getMapCenterOffsetX();
        int mapCenterOffsetY = canvasView.getMapCenterOffsetY();
        this.forwardMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.pointBuffer = new float[2];
        this.boundsHolder = new BoundingBox();
        this.rotatedRect = new Rect();
        this.center = new GeoPoint(0.0d, 0.0d);
        this.offsetX = mapCenterOffsetX;
        this.offsetY = mapCenterOffsetY;
        this.zoom = zoomLevelDouble;
        this.wrapX = horizontalWrap;
        this.wrapY = verticalWrap;
        this.tileSystem = tileMath;
        this.mapSize = TileMath.TILE_SIZE * Math.pow(2.0d, this.zoom);
        this.mapSizeFloor = Math.pow(2.0d, this.zoom - TorqueUtils.floorToInt(this.zoom)) * TileMath.TILE_SIZE;
        this.viewRect = rect;
        // A null expected centre is treated as latitude 0, longitude 0.
        GeoPoint centerPoint = expectedCenter == null ? new GeoPoint(0.0d, 0.0d) : expectedCenter;
        this.scrollX = mapScrollX;
        this.scrollY = mapScrollY;
        // Pan is the screen position of map pixel 0. For example, view centre 540, scroll 0 and a
        // centre at map x 1024 give panX = 540 - 0 - 1024 = -484, so map x 1024 draws at 540.
        this.panX = getCenterX() - this.scrollX;
        this.panX -= TileMath.lonToTileX(centerPoint.longitude, this.mapSize, horizontalWrap);
        this.panY = getCenterY() - this.scrollY;
        this.panY -= TileMath.latToTileY(centerPoint.latitude, this.mapSize, verticalWrap);
        this.orientation = mapOrientation;
        // Rotation is about the view centre including the offset, and invert fills inverseMatrix
        // with the reverse rotation.
        this.forwardMatrix.preRotate(this.orientation, getCenterX(), getCenterY());
        this.forwardMatrix.invert(this.inverseMatrix);
        // Must come last because it reads pan, orientation and viewRect set above.
        updateBounds();
    }

    public final void scrollToSpan(double d, double d2, boolean z) {
        long shortestWrap;
        long shortestWrap2;
        // z selects the vertical axis, in which case d and d2 are latitudes; otherwise they are
        // longitudes. Both are projected without wrapping and offset to screen, and only the
        // chosen axis is scrolled.
        if (z) {
            shortestWrap = 0;
            shortestWrap2 = shortestWrap(toMapY(TileMath.latToTileY(d, this.mapSize, false), false), toMapY(TileMath.latToTileY(d2, this.mapSize, false), false), this.mapSize, this.viewRect.height());
        } else {
            shortestWrap = shortestWrap(toMapX(TileMath.lonToTileX(d, this.mapSize, false), false), toMapX(TileMath.lonToTileX(d2, this.mapSize, false), false), this.mapSize, this.viewRect.width());
            shortestWrap2 = 0;
        }
        scrollBy(shortestWrap, shortestWrap2);
    }

    // Offset needed to bring the span from j to j2 (j2 shifted forward by whole map widths) into a view of size i.
    public static long shortestWrap(long j, long j2, double d, int i) {
        long j3 = j2;
        // Advances the end by whole map sizes until it is not before the start, so a span crossing
        // the wrap seam gets a non-negative length.
        while (j3 - j < 0) {
            j3 = (long) (j3 + d);
        }
        long j4 = j3 - j;
        // A span narrower than the view is centred. For example, start 100, end 300 and view 1000
        // give 500 - 100 - 100 = 300, which moves the span to 400..600.
        if (j4 < i) {
            long j5 = j4 / 2;
            long j6 = i / 2;
            long j7 = (j6 - j5) - j;
            if (j7 > 0) {
                return j7;
            }
            long j8 = (j6 + j5) - j3;
            if (j8 < 0) {
                return j8;
            }
        } else {
            // A span at least as wide as the view is only pushed to cover it. A start past 0 moves
            // back to 0; otherwise an end short of the view size moves forward to meet it.
            long j9 = 0 - j;
            if (j9 < 0) {
                return j9;
            }
            long j10 = i - j3;
            if (j10 > 0) {
                return j10;
            }
        }
        return 0;
    }

    public final void scrollBy(long j, long j2) {
        // Zero deltas return early and skip the bounds recompute.
        if (j == 0 && j2 == 0) {
            return;
        }
        this.panX += j;
        this.panY += j2;
        this.scrollX -= j;
        this.scrollY -= j2;
        updateBounds();
    }

    public final Point toScreenPoint(int i, int i2, Point point, Matrix matrix, boolean z) {
        Point point2 = point == null ? new Point() : point;
        // With z, the pixel goes through the given matrix via the shared buffer and is truncated
        // back to int. Without z, the input is copied unchanged. A null point gets a new Point.
        if (z) {
            this.pointBuffer[0] = i;
            this.pointBuffer[1] = i2;
            matrix.mapPoints(this.pointBuffer);
            point2.x = (int) this.pointBuffer[0];
            point2.y = (int) this.pointBuffer[1];
        } else {
            point2.x = i;
            point2.y = i2;
        }
        return point2;
    }

    public final GeoPoint fromScreenPoint(int i, int i2, GeoPoint geoPoint, boolean z) {
        // Removes the pan to get map pixels, then wraps them onto the map when that axis wraps.
        long j = i - this.panX;
        boolean z2 = this.wrapX;
        long wrapCoordinate = wrapCoordinate(j, z2);
        long j2 = i2 - this.panY;
        boolean z3 = this.wrapY;
        long wrapCoordinate2 = wrapCoordinate(j2, z3);
        // z forces clamping even on an axis that does not wrap. updateBounds passes true for the
        // view corners.
        boolean clampX = z2 || z;
        boolean clampY = z3 || z;
        GeoPoint geoPoint2 = geoPoint == null ? new GeoPoint(0.0d, 0.0d) : geoPoint;
        double d = this.mapSize;
        double d2 = wrapCoordinate2;
        // y divided by mapSize is normalised to 0..1. In the formula below, 0 gives about 85.05
        // north, 0.5 gives the equator and 1 gives about 85.05 south.
        double d3 = clampY ? TileMath.clamp(d2 / d, 0.0d, 1.0d) : d2 / d;
        // Inverse Mercator projection of the normalised y coordinate
        double d4 = 90.0d - ((Math.atan(Math.exp(((clampY ? TileMath.clamp(d3, 0.0d, 1.0d) : d3) - 0.5d) * 2.0d * 3.141592653589793d)) * 360.0d) / 3.141592653589793d);
        geoPoint2.latitude = clampY ? TileMath.clamp(d4, -85.05112877980658d, 85.05112877980658d) : d4;
        double d5 = wrapCoordinate;
        double d6 = clampX ? TileMath.clamp(d5 / d, 0.0d, 1.0d) : d5 / d;
        // Normalised x maps linearly to -180..180. For example, 0.75 gives 90.
        double d7 = (360.0d * (clampX ? TileMath.clamp(d6, 0.0d, 1.0d) : d6)) + -180.0d;
        geoPoint2.longitude = clampX ? TileMath.clamp(d7, -180.0d, 180.0d) : d7;
        return geoPoint2;
    }

    // Brings a pixel coordinate into [0, mapSize] when wrapping is enabled.
    public final long wrapCoordinate(long j, boolean z) {
        double d = this.mapSize;
        double d2 = j;
        if (z) {
            if (0.0d > d) {
                throw new IllegalArgumentException("minValue must be smaller than maxValue: 0.0>" + d);
            }
            if (d > (d - 0.0d) + 1.0d) {
                throw new IllegalArgumentException("interval must be equal or smaller than maxValue-minValue: min: 0.0 max:"
                        + d + " int:" + d);
            }
            // Brings the value into 0..mapSize. For example, -300 with mapSize 2048 becomes 1748
            // before floorToTile.
            while (d2 < 0.0d) {
                d2 += d;
            }
            while (d2 > d) {
                d2 -= d;
            }
        }
        return TileMath.floorToTile(d2, d, z);
    }

    public final Point toPixels(Marker marker, Point point) {
        Point point2 = point == null ? new Point() : point;
        // The marker is cast to GeoPoint, so any other Marker type throws ClassCastException. Each
        // axis is projected, shifted by pan to the nearest visible copy and clamped to int.
        GeoPoint geoPoint = (GeoPoint) marker;
        point2.x = TileMath.clampToInt(toMapX(TileMath.lonToTileX(geoPoint.longitude, this.mapSize, this.wrapX), this.wrapX));
        point2.y = TileMath.clampToInt(toMapY(TileMath.latToTileY(geoPoint.latitude, this.mapSize, this.wrapY), this.wrapY));
        return point2;
    }

    // Shifts the offset pixel by whole map sizes to the copy nearest the visible range [i, i2].
    public final long nearestWrapped(long j, boolean z, long j2, int i, int i2) {
        long j3 = j + j2;
        if (z) {
            long j4 = (i + i2) / 2;
            long j5 = i;
            double d = this.mapSize;
            long j6 = 0;
            // Below the range, the value steps forward by mapSize until it reaches i. That copy is
            // kept if it lies before i2 or is nearer the range midpoint than the previous copy.
            if (j3 < j5) {
                while (j3 < j5) {
                    j6 = j3;
                    j3 = (long) (j3 + d);
                }
                if (j3 < i2 || Math.abs(j4 - j3) < Math.abs(j4 - j6)) {
                    return j3;
                }
            } else {
                // At or above i, the value steps back until it drops below i. For example, with
                // mapSize 1000 and range 0..800, 2300 goes 1300, 300, -700, and 300 is returned
                // because it lies before 800.
                while (j3 >= j5) {
                    j6 = j3;
                    j3 = (long) (j3 - d);
                }
                if (j6 >= i2 && Math.abs(j4 - j3) < Math.abs(j4 - j6)) {
                    return j3;
                }
            }
            j3 = j6;
        }
        return j3;
    }

    public final long toMapX(long j, boolean z) {
        return nearestWrapped(j, z, this.panX, this.viewRect.left, this.viewRect.right);
    }

    public final long toMapY(long j, boolean z) {
        return nearestWrapped(j, z, this.panY, this.viewRect.top, this.viewRect.bottom);
    }

    public final int getCenterX() {
        // View centre plus the configured offset, so the focus point need not be the middle of the
        // rect.
        return ((this.viewRect.right + this.viewRect.left) / 2) + this.offsetX;
    }

    public final int getCenterY() {
        return ((this.viewRect.bottom + this.viewRect.top) / 2) + this.offsetY;
    }

    public final void updateBounds() {
        fromScreenPoint(getCenterX(), getCenterY(), this.center, false);
        Rect rect = this.viewRect;
        float f = this.orientation;
        Rect rect2 = this.rotatedRect;
        // At 0 or 180 degrees the rotated rect is the view itself, so the rotation helper is
        // skipped.
        if (f == 0.0f || f == 180.0f) {
            rect2.left = rect.left;
            rect2.top = rect.top;
            rect2.right = rect.right;
            rect2.bottom = rect.bottom;
        } else {
            ByteEncoder.rotateRect(rect, getCenterX(), getCenterY(), f, rect2);
        }
        // The top-right and bottom-left corners, clamped to the ±85.0511 Mercator latitude limit,
        // become the stored bounds.
        GeoPoint fromScreenPoint = fromScreenPoint(rect2.right, rect2.top, null, true);
        TileMath tileSystem = CanvasView.getTileSystem();
        double d = fromScreenPoint.latitude;
        double d2 = 85.05112877980658d;
        if (d > 85.05112877980658d) {
            fromScreenPoint = new GeoPoint(d2, fromScreenPoint.longitude);
        }
        if (fromScreenPoint.latitude < -85.05112877980658d) {
            fromScreenPoint = new GeoPoint(-85.05112877980658d, fromScreenPoint.longitude);
        }
        GeoPoint fromScreenPoint2 = fromScreenPoint(rect2.left, rect2.bottom, null, true);
        if (fromScreenPoint2.latitude > 85.05112877980658d) {
            fromScreenPoint2 = new GeoPoint(d2, fromScreenPoint2.longitude);
        }
        if (fromScreenPoint2.latitude < -85.05112877980658d) {
            fromScreenPoint2 = new GeoPoint(-85.05112877980658d, fromScreenPoint2.longitude);
        }
        double d3 = fromScreenPoint.latitude;
        double d4 = fromScreenPoint.longitude;
        double d5 = fromScreenPoint2.latitude;
        double d6 = fromScreenPoint2.longitude;
        // Passed as top-right latitude and longitude, then bottom-left latitude and longitude.
        this.boundsHolder.set(d3, d4, d5, d6);
    }

    public final ProjectionOffset getOffsetAt(int i, int i2) {
        ProjectionOffset projectionOffset = new ProjectionOffset();
        // Same unpan and wrap as fromScreenPoint, but stops at map pixels without converting to
        // degrees.
        projectionOffset.offsetX = wrapCoordinate(i - this.panX, this.wrapX);
        projectionOffset.offsetY = wrapCoordinate(i2 - this.panY, this.wrapY);
        return projectionOffset;
    }
}
