/*
 * Draws a square map widget: a background image, a map view rendered offscreen and clipped to a
 * rounded square, a map-data attribution line and a centred position marker, all rotatable.
 * animate polls two PID values for latitude and longitude every 100 ms and sets needsCenterUpdate,
 * and it also sets it every 3 seconds. The next draw with a view canvas then lays out the map
 * view, sets its expected centre and renders it into viewBitmap, which every frame copies to the
 * screen. setValue keeps an auto-ranged, eased value, and setSizeCode picks one of three sizes and
 * reloads the background. When no map view exists, a task is posted to the main looper.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.CanvasView;
import unnamed.ErrorReporter;
import unnamed.GeoPoint;
import unnamed.MapProjection;
import unnamed.PaintPalette;
import unnamed.TaskRunnable2;
import unnamed.TileMath;
import unnamed.UnitConverter;

public final class MapWidget extends Widget {

    /**
     * Target that animate eases displayValue toward. setValue writes it only when the value's age
     * is nonzero.
     */
    public double targetValue = 0;

    public float textScale = 1.0f;
    public double displayValue = 70;

    public boolean showBorder = false;

    public String title = "";
    public final Rect titleBounds = new Rect();
    public final Rect titleBoundsAlt = new Rect();
    public final Rect titleBoundsExtra = new Rect();

    public String subtitle = "";
    public final Rect subtitleBounds = new Rect();
    public final Rect subtitleBoundsAlt = new Rect();
    public final Rect subtitleBoundsExtra = new Rect();

    static {
    }

    /**
     * Size code as given to setSizeCode: "7" gives 150, "11" gives 235, and any other code gives
     * 310.
     */
    public String zoom;

    /**
     * Offscreen target the map view renders into only when recentering. draw copies viewBitmap to
     * the screen on every frame.
     */
    public Bitmap viewBitmap;
    public Canvas viewCanvas;

    /**
     * Read once at construction. It turns mapSize units into pixels for every size, clip and text
     * calculation.
     */
    public final float density = FrontPage.displayDensity;
    public final Path clipPath = new Path();
    public final android.graphics.Paint textPaint = new android.graphics.Paint();
    public final android.graphics.Paint outlinePaint = new android.graphics.Paint();

    /**
     * Side of the square in unscaled units. getWidth and getHeight both return mapSize times
     * density.
     */
    public int mapSize;
    public CanvasView mapView;
    public Bitmap graphBitmap;
    public Bitmap positionMarker;

    public double centerLat, centerLon;
    /**
     * Position and size used for the last clip path. lastClipSize starts at -1, so the first draw
     * always builds the clip.
     */
    public int lastX, lastY;
    private int lastClipSize = -1;
    /**
     * Limits the unit lookup in setValue to once per second.
     */
    public long lastKeyCheckTime = 0;
    public String rawKey;

    public boolean zoomDirty = true;
    public long lastTime = 0;
    public double lastValue;
    public String lastKey = "";
    /**
     * Ranges from 0 to 20 after setValue. animate divides the gap by 25 minus easing, so higher
     * values converge faster.
     */
    public double easing = 15;

    /**
     * Starts true, so the first draw that has a view canvas lays out and renders the map view.
     */
    public boolean needsCenterUpdate = true;
    public long recenterDeadline = 0;

    public long lastUpdateTime;

    /**
     * The text and outline paints are set up, and the main-looper task is posted, only when
     * AppState.context is non-null.
     */
    public MapWidget() {
        Paint centerPaint = new Paint();
        Paint majorStrokePaint = new Paint();
        new Rect();

        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        format.setGroupingUsed(false);

        if (AppState.context != null) {
            postToMainLooper();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(33);
            outlinePaint.setColor(Color.BLACK);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setTextSize(33);
            // drawCopyright draws with this stroked, semi-transparent black paint first and the
            // fill paint on top, which gives the text a dark outline.
            outlinePaint.setStrokeWidth(3);
            outlinePaint.setAlpha(180);
            outlinePaint.setStyle(android.graphics.Paint.Style.STROKE);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setAntiAlias(true);

            centerPaint.setAlpha(80);
            centerPaint.setStyle(android.graphics.Paint.Style.FILL);

            majorStrokePaint.setStyle(android.graphics.Paint.Style.STROKE);
            majorStrokePaint.setColor(Color.LTGRAY);
            majorStrokePaint.setAntiAlias(true);
            majorStrokePaint.setTextSize(textScale * 10);
            majorStrokePaint.setShadowLayer(3, 0, 0, Color.BLACK);
        }
    }

    @Override
    public final void releaseBitmap() {
        try {
            mapView.getTileProvider().destroy();
            mapView.getTileProvider().clearTiles();
            mapView.removeAllViews();
        } catch (Throwable t) {
        }
        mapView = null;
        graphBitmap = null;
        viewBitmap = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Example: mapSize 310 at density 2 on a 1080-wide canvas with no position set gives x =
        // 540 - 310 = 230.
        int offset = mapSize / 2;
        // No position set yet, so centre the widget on the canvas
        if (x == -9999) {
            y = canvas.getHeight() / 2 - (int) (offset * density);
            x = canvas.getWidth() / 2 - (int) (offset * density);
        }

        // Only a positive fixedMin that has been set replaces autoMin.
        if (fixedMin > 0f && fixedMin != Float.MAX_VALUE) autoMin = fixedMin;

        canvas.save();
        // Rotates about the widget centre. The outer save is undone at the final restore, so the
        // border is never rotated.
        if (rotation != 0) {
            canvas.rotate(rotation, x + offset * density, y + offset * density);
        }

        // A reused field, so draw allocates no rectangle per frame.
        RectF bounds = this.mapBounds;

        bounds.left = x;
        bounds.top = y;
        bounds.right = bounds.left + mapSize * density;
        bounds.bottom = bounds.top + mapSize * density;


        // The background is drawn before any clip is set, so it shows around the rounded map area.
        if (graphBitmap != null && !graphBitmap.isRecycled()) canvas.drawBitmap(graphBitmap, x, y, null);


        // Integer division comes first: mapSize 310 gives 25, which becomes 50 at density 2.
        int cornerRadius = (int) ((mapSize / 12) * density);

        // The rounded clip is rebuilt only when the position or size changes and is reused
        // otherwise. It is inset by the corner radius, and its rounding is 1.5 times that radius.
        if (lastX != x || lastY != y || lastClipSize != mapSize) {
            lastClipSize = mapSize;
            RectF rect = new RectF(x + cornerRadius, y + cornerRadius, x + mapSize * density - cornerRadius, y + mapSize * density - cornerRadius);
            clipPath.reset();
            clipPath.addRoundRect(rect, (int) ((double) cornerRadius * 1.5), (int) ((double) cornerRadius * 1.5), Path.Direction.CCW);
        }
        // Recorded after the comparison, so the next frame rebuilds the clip only if the position
        // has moved since this one.
        lastX = x;
        lastY = y;


        // Without a map view, the widget draws only the background and the optional border.
        if (mapView != null) {

            canvas.save();
            canvas.clipPath(clipPath);

            // Undoes the map view's scroll offset, then moves to the widget origin, so the
            // rendered bitmap lines up with the widget.
            canvas.translate(-mapView.getScrollX(), -mapView.getScrollY());

            canvas.translate(x, y);

            // At any density above 1 the content is doubled, scaling about half the bounds' width
            // and height in the translated space.
            if (density > 1) {

                canvas.scale(2f, 2f, bounds.width() / 2, bounds.height() / 2);

            }


            if (viewCanvas != null && !viewBitmap.isRecycled()) {

                // The map view is laid out and rendered only when flagged. In between, the last
                // viewBitmap is reused, so the map image changes at most once per recenter.
                if (needsCenterUpdate) {

                    // Gives the map view the widget's pixel rectangle before rendering.
                    mapView.setLeft(x);
                    mapView.setTop(y);

                    mapView.setRight((int) (density * mapSize + x));
                    mapView.setBottom((int) (density * mapSize + y));

                    MapProjection projection = mapView.getProjection();

                    Point out = new Point();
                    boolean wrapX = projection.wrapX;

                    double worldSize = projection.mapSize;
                    // Converts the centre to tile positions in a world of projection.mapSize
                    // pixels, honouring the wrap flags, then to projected coordinates clamped to
                    // the int range.
                    long lon = TileMath.lonToTileX(centerLon, worldSize, wrapX);
                    out.x = TileMath.clampToInt(projection.toMapX(lon, wrapX));

                    boolean wrapY = projection.wrapY;

                    long lat = TileMath.latToTileY(centerLat, worldSize, wrapY);
                    out.y = TileMath.clampToInt(projection.toMapY(lat, wrapY));

                    mapView.setExpectedCenter(new GeoPoint(centerLat, centerLon));

                    // Cleared before rendering, so only a later animate call can ask for another
                    // render.
                    needsCenterUpdate = false;

                    mapView.draw(viewCanvas);

                }


                // Drawn at the origin of the translated, clipped and possibly scaled space set up
                // above.
                canvas.drawBitmap(viewBitmap, 0, 0, null);
            }

            // Drops the map translation, scale and clip. The clip is then applied again so the
            // attribution and marker stay inside the rounded area while the rotation remains.
            canvas.restore();

            canvas.clipPath(clipPath);

            canvas.translate(x, y);
            // Of the sizes setSizeCode assigns, only 150 (code "7") is below 160, so only it gets
            // the short attribution.
            if (mapSize < 160)
                drawCopyright(canvas, mapSize * density / 2, mapSize * density - cornerRadius, "Map data © OSM,CCBYSA");
            else
                drawCopyright(canvas, mapSize * density / 2, mapSize * density - cornerRadius, "Map data © OpenStreetMap contributors,CCBYSA");

            // The marker's own size is subtracted, so the marker is centred on the widget's centre
            // point.
            if (positionMarker != null)
                canvas.drawBitmap(positionMarker, mapSize * density / 2 - positionMarker.getWidth() / 2, mapSize * density / 2 - positionMarker.getHeight() / 2, null);

        }

        canvas.restore();

        // Drawn after the final restore, so the border is neither rotated nor clipped.
        if (showBorder) {
            bounds.left = x;
            bounds.top = y;
            bounds.right = bounds.left + mapSize * density;
            bounds.bottom = bounds.top + mapSize * density;
            canvas.drawRoundRect(bounds, 4, 4, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4, 4, PaintPalette.orangeStrokePaint);
        }
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final float getScale() {
        return textScale;
    }

    @Override
    public final String getSizeCode() {
        // Returns the zoom string set by setSizeCode, not a pixel size.
        return zoom;
    }

    @Override
    public final int getWidth() {
        return (int) (mapSize * density);
    }

    @Override
    public final int getHeight() {
        return (int) (mapSize * density);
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
    public final void loadBitmap() {
        // The background is loaded only once. A theme file is tried first, then the default
        // square, and both are skipped in a minimal build. A size change clears it, so it is
        // reloaded at the new size.
        if (graphBitmap == null) {
            int size = (int) (mapSize * density);
            if (!backgroundDisabled) {
                if (positionMarker == null)
                    positionMarker = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.position, BitmapUtils.defaultConfig, 10 * density, 10 * density, false);
                theme = AppState.currentMeterTheme;
                // The theme file is looked up by widgetId, the name "graph" and pid, and is used
                // only when the theme returns one.
                if (theme != null && theme.getDisplayBackgroundFile(widgetId, "graph", pid) != null) {
                    AndroidUtils.appContext.getResources();
                    File file = theme.getDisplayBackgroundFile(widgetId, "graph", pid);
                    graphBitmap = BitmapUtils.decodeFile(file, BitmapUtils.defaultConfig, size, size, false);
                }

                if (graphBitmap == null)
                    graphBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, size, size, false);

            }
        }

        // Every call made while mapView is null posts one more task.
        if (mapView == null) {
            postToMainLooper();
        }
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        PaintPalette.whiteTextBigPaint.getTextBounds(subtitle, 0, this.subtitle.length(), this.subtitleBounds);
        PaintPalette.whiteText18Paint.getTextBounds(subtitle, 0, this.subtitle.length(), this.subtitleBoundsAlt);
        PaintPalette.whiteText12Paint.getTextBounds(subtitle, 0, this.subtitle.length(), this.subtitleBoundsExtra);
        redrawNeeded = true;
    }

    @Override
    public final void setValue(double value, long age) {
        valueTime = age;
        if (lastValue != value) {
            easing = (Math.abs(age - lastTime) / 30D);

            lastTime = valueTime;

            if (easing > 20) easing = 20;
            easing = 20 - easing;
        }
        lastValue = value;
        long now = System.currentTimeMillis();
        // The subtitle is replaced only when the display unit actually changes, which avoids
        // measuring text again for every value.
        if (lastKeyCheckTime < now - 1000) {
            lastKeyCheckTime = now;
            rawKey = readSourceText();
            if (rawKey != null) {
                String niceKey = UnitConverter.getDisplayUnit(rawKey);
                if (!niceKey.equals(lastKey)) {
                    lastKey = niceKey;
                    setSubtitle(niceKey);
                }
            }
        }

        // Converts from the raw unit key to the unit shown in the subtitle before any range check.
        value = UnitConverter.convert(rawKey, subtitle, value);


        // Grows the range when the value enters the top eighth. With autoMax 100, a value of 90
        // exceeds 87.5, so the new max is 90 × 1.225 = 110.25.
        if (value > autoMax - (autoMax / 8D)) {
            autoMax = value + (value / 10D) + (value / 8D);
            zoomDirty = true;
        }

        if (value < autoMin) {
            autoMin = value;
            zoomDirty = true;
        }

        // A nonzero fixedMax always overrides the computed maximum, and a set fixedMin overrides
        // the tracked minimum. Float.MAX_VALUE means fixedMin is unset.
        if (fixedMax != 0) {
            autoMax = fixedMax;
        }

        if (fixedMin != Float.MAX_VALUE) {
            autoMin = fixedMin;
        }
        // Rounds the max to 10, 100 or 1000 depending on its band. 110.25 becomes 110, and 499
        // rounds up to 500. The later passes leave both unchanged because 500 lies in neither
        // band, since the bounds are exclusive. Values of 50 or below, and 50000 or above, pass
        // through unrounded.
        if (zoomDirty) {
            double base = autoMax;
            for (int i = 5; i < 17; i++) {
                if (base > 50 && base < 500) {
                    double newBase = base % 10d;
                    if (newBase < 5) {
                        base = base - newBase;
                    } else {
                        base = base - newBase + 10;
                    }
                } else if (base > 500 && base < 5000) {
                    double newBase = base % 100d;
                    if (newBase < 50) {
                        base = base - newBase;
                    } else {
                        base = base - newBase + 100;
                    }
                } else if (base > 5000 && base < 50000) {
                    double newBase = base % 1000d;
                    if (newBase < 500) {
                        base = base - newBase;
                    } else {
                        base = base - newBase + 1000;
                    }
                }
            }

            autoMax = (float) base;
            zoomDirty = false;
        }


        // A value with age 0 still moves the range but does not start an animation.
        if (valueTime != 0) {
            targetValue = value;
        }
    }

    @Override
    public final void setScale(float scale) {
        this.textScale = scale;
        redrawNeeded = true;
    }

    @Override
    public final void setShowBorder(boolean showBorders) {
        this.showBorder = showBorders;
        redrawNeeded = true;
    }


    @Override
    public final void setTitle(String title) {
        this.title = title;
        PaintPalette.whiteTextBigPaint.getTextBounds(title, 0, this.title.length(), this.titleBounds);
        PaintPalette.whiteText18Paint.getTextBounds(title, 0, this.title.length(), this.titleBoundsAlt);
        PaintPalette.whiteText12Paint.getTextBounds(title, 0, this.title.length(), this.titleBoundsExtra);
        redrawNeeded = true;
    }


    @Override
    public final void setX(int x) {
        this.x = x;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Set the zoom level
     */
    @Override
    public final void setSizeCode(String zoom) {
        this.zoom = zoom;
        // A change in size drops the background, so loadBitmap decodes it again at the new pixel
        // size. An unchanged size keeps the current bitmap.
        int oldSize = mapSize;
        if (zoom.equals("7")) {
            mapSize = 150;
            Paint centerPaint = PaintPalette.blackFillPaint;
        } else if (zoom.equals("11")) {
            mapSize = 235;
            Paint centerPaint = PaintPalette.blackFillPaint;
        } else {
            mapSize = 310;
            Paint centerPaint = PaintPalette.blackFillPaint;
        }
        if (mapSize != oldSize) graphBitmap = null;
        loadBitmap();
    }

    /**
     * Posts a TaskRunnable2 with code 26 and this widget to the main thread. Failures are logged,
     * not thrown.
     */
    public final void postToMainLooper() {
        if (AppState.context != null) {
            try {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new TaskRunnable2(26, this));
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }
    }

    @Override
    public final void animate() {
        if (displayValue != targetValue) {

            invalidate();
            double diff = Math.abs(displayValue - targetValue);

            if (diff >= 0.2f) {
                if (displayValue < targetValue) {
                    displayValue = displayValue + (diff / (25D - easing));
                } else {
                    displayValue = displayValue - (diff / (25D - easing));
                }
            } else {
                displayValue = targetValue;
            }
        }

        // Polls at most every 100 ms. The first ID supplies latitude and the second longitude.
        // Recentering is flagged only when a map view exists and the position has changed, and the
        // forced recenter is pushed 3 seconds later.
        if (lastUpdateTime + 100 < System.currentTimeMillis()) {
            // Latitude and longitude values
            if (AppState.getPidValue(16715782) != null) {
                double newLat = ((Number) AppState.getPidValue(16715782)).doubleValue();
                double newLon = ((Number) AppState.getPidValue(16715781)).doubleValue();
                if ((newLon != centerLon || newLat != centerLat) && mapView != null) {
                    this.recenterDeadline = SystemClock.elapsedRealtime() + 3000L;
                    this.needsCenterUpdate = true;
                    this.centerLat = newLat;
                    this.centerLon = newLon;
                }
            }
            lastUpdateTime = System.currentTimeMillis();
        }

        // Forces a recenter at least every 3 seconds of elapsed realtime, even when the position
        // is unchanged.
        if (SystemClock.elapsedRealtime() > this.recenterDeadline) {
            this.needsCenterUpdate = true;
            recenterDeadline = SystemClock.elapsedRealtime() + 3000L;
        }


        frameCount++;

        if (rotation != targetRotation) {
            invalidate();

            // frameCount is also incremented above, so while the rotation differs this snap window
            // closes after fewer than 55 calls. After that the rotation eases by a tenth of the
            // gap per call and snaps within 0.1.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float diff = Math.abs(rotation - targetRotation);

            if (diff >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation = rotation + (diff / 10F);
                } else {
                    rotation = rotation - (diff / 10F);
                }
            } else {
                rotation = targetRotation;
            }

        }
    }

    /**
     * x is the horizontal centre and y is the baseline. The text size is set from density on every
     * call, and the fill colour is set to light grey here, replacing the constructor's white.
     */
    public final void drawCopyright(Canvas canvas, float x, float y, String text) {
        outlinePaint.setTextSize(density * 8);
        textPaint.setTextSize(density * 8);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textPaint.setColor(Color.LTGRAY);
        canvas.drawText(text, 1 * x - textBounds.width() / 2, 1 * y, outlinePaint);
        canvas.drawText(text, 1 * x - textBounds.width() / 2, 1 * y, textPaint);
    }

    /**
     * Reused by draw for both the map area and the border rectangle.
     */
    public final RectF mapBounds = new RectF();

    /**
     * Scratch bounds that drawCopyright uses to centre the text.
     */
    public final Rect textBounds = new Rect();

}
