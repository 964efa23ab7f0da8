/*
 * Renders a recorded GPS route onto map tiles, coloring it by speed along a green-yellow-red
 * gradient. The constructor runs computePoints, which reads the route's point list once. It caches
 * each point's projected position and bearing, the projected great-circle midpoint of each
 * consecutive pair, and each pair's speed. getTile then paints one density-scaled ARGB bitmap per
 * tile through drawRoute and returns it as PNG bytes. drawRoute holds a static lock, so tiles from
 * every instance render one at a time. It takes its loop bounds from the live list but its data
 * from the cached arrays, so computePoints must have run against the current list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.geometry.Point;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.soltetec.torque.landing.FrontPage;

public final class RouteTileProvider implements TileProvider {
    public static final Object LOCK = new Object();
    public final Context context;
    public final float density;
    public final int[] gradientColors;
    public float[] microRouteAngles;
    public Point[] microRoutePoints;
    public Point[] microRouteMidPoints;
    public LatLng[] microRouteQuickRef;
    public double[] microRouteSpeeds;
    public final ConnectionManager projection;
    public CompatHelper route;
    public final int tileSize;
    public final NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Scale factor for the speed-label tick offsets, taken from FrontPage.boostedRatio in the
     * constructor.
     */
    public float BOOSTED_RATIO = 1.0f;
    public double speedForZeroColor = 0.0d;
    /**
     * Speeds at or above this value normalize to 1.0, which is the last gradient color (red)
     * rather than green.
     */
    public double speedForGreenColor = 13.88888888888889d;

    public RouteTileProvider(Context context, CompatHelper routeManager) {
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setMinimumFractionDigits(0);
        this.BOOSTED_RATIO = FrontPage.boostedRatio;
        this.context = context;
        this.route = routeManager;
        int[] iArr = new int[3];
        iArr[0] = Color.GREEN;
        iArr[1] = Color.YELLOW;
        iArr[2] = Color.RED;
        this.gradientColors = iArr;
        this.density = context.getResources().getDisplayMetrics().density;
        // Tiles are 256 logical pixels, so a density of 2.0 gives 512-pixel bitmaps.
        this.tileSize = (int) (256.0f * this.density);
        this.projection = new ConnectionManager(13);
        computePoints();
    }

    /**
     * Gives each color a triangular weight of 1 − |w − i|, where w = t·(n−1), and sums the
     * weighted channels. With three colors and t=0.25, w=0.5, so green and yellow each weigh 0.5:
     * red is (int)(255·0.5)=127, green 127+127=254, blue 0. For t in 0–1 the weights sum to 1,
     * which keeps channels within range.
     */
    public static int interpolate(int[] colors, float t) {
        float wR = colors.length - 1;
        float w = wR * t;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = 0; i < colors.length; i++) {
            float wCurrent = 1.0f - Math.abs(w - i);
            float wCurrent2 = Math.max(wCurrent, 0.0f);
            r += (int) (Color.red(colors[i]) * wCurrent2);
            g += (int) (Color.green(colors[i]) * wCurrent2);
            b += (int) (Color.blue(colors[i]) * wCurrent2);
        }
        return Color.rgb(r, g, b);
    }

    @Override // com.google.android.gms.maps.model.TileProvider
    public final Tile getTile(int x, int y, int zoom) {
        int i = this.tileSize;
        float f = this.density;
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            Paint gradientPaint = new Paint();
            gradientPaint.setStyle(Paint.Style.STROKE);
            gradientPaint.setStrokeWidth(3.0f * f);
            gradientPaint.setStrokeCap(Paint.Cap.BUTT);
            gradientPaint.setStrokeJoin(Paint.Join.ROUND);
            gradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The gradient runs from x=0 to x=1 in shader space, with CLAMP beyond those ends.
            // drawSegment repositions it per segment through the local matrix.
            gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, 1.0f, 0.0f, this.gradientColors, null, Shader.TileMode.CLAMP));
            gradientPaint.getShader().setLocalMatrix(matrix);
            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(3.0f * f);
            fillPaint.setStrokeCap(Paint.Cap.BUTT);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            double d = f;
            // The scale passed on is 2^zoom·density, so a tile at zoom 13 on a density-2 screen
            // uses 8192·2 = 16384.
            drawRoute(canvas, matrix, gradientPaint, fillPaint, (float) (Math.pow(2.0d, zoom) * d), x, y, zoom);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        // A tile is returned even after a failure; if drawing throws before compress runs, its
        // data is an empty byte array.
        return new Tile(i, i, ostream.toByteArray());
    }

    public final void computePoints() {
        // For n route points, positions, bearings and lookup coordinates get n slots, while
        // midpoints and speeds get n−1 (never below 0). Slot i−1 describes the pair (i−1, i).
        this.microRouteQuickRef = new LatLng[((ArrayList) this.route.value).size()];
        this.microRoutePoints = new Point[((ArrayList) this.route.value).size()];
        this.microRouteMidPoints = new Point[Math.max(((ArrayList) this.route.value).size() - 1, 0)];
        this.microRouteSpeeds = new double[Math.max(((ArrayList) this.route.value).size() - 1, 0)];
        this.microRouteAngles = new float[((ArrayList) this.route.value).size()];
        ArrayList points = (ArrayList) this.route.value;
        for (int i = 0; i < points.size(); i++) {
            GpsPoint fullPoint = (GpsPoint) points.get(i);
            LatLng latLng = fullPoint.position;
            this.microRouteQuickRef[i] = latLng;
            this.microRoutePoints[i] = this.projection.project(latLng);
            this.microRouteAngles[i] = (float) fullPoint.bearing;
            if (i > 0) {
                GpsPoint previousFullPoint = (GpsPoint) points.get(i - 1);
                LatLng previousLatLng = previousFullPoint.position;
                // Great-circle midpoint between the previous point and this one
                double fromLat = Math.toRadians(previousLatLng.latitude);
                double fromLng = Math.toRadians(previousLatLng.longitude);
                double toLat = Math.toRadians(latLng.latitude);
                double toLng = Math.toRadians(latLng.longitude);
                double cosFromLat = Math.cos(fromLat);
                double cosToLat = Math.cos(toLat);
                double sinHalfDLat = Math.sin((fromLat - toLat) * 0.5d);
                double sinHalfDLng = Math.sin((fromLng - toLng) * 0.5d);
                // This is the haversine central angle between the two points, in radians.
                double angle = Math.asin(Math.sqrt(Math.cos(toLat) * (Math.cos(fromLat) * (sinHalfDLng * sinHalfDLng)) + sinHalfDLat * sinHalfDLat)) * 2.0d;
                double sinAngle = Math.sin(angle);
                LatLng midPoint;
                // For coincident or near-coincident points, sin(angle) is almost 0 and the weights
                // would divide by it, so the plain average of degrees is used instead. Identical
                // points give back the same point.
                if (sinAngle < 1e-06d) {
                    midPoint = new LatLng((latLng.latitude - previousLatLng.latitude) * 0.5d + previousLatLng.latitude,
                            (latLng.longitude - previousLatLng.longitude) * 0.5d + previousLatLng.longitude);
                } else {
                    double halfAngle = 0.5d * angle;
                    // At the halfway fraction the spherical interpolation weights for both ends
                    // are equal, sin(angle/2)/sin(angle).
                    double fromWeight = Math.sin(halfAngle) / sinAngle;
                    double toWeight = Math.sin(halfAngle) / sinAngle;
                    double fromFactor = cosFromLat * fromWeight;
                    double toFactor = cosToLat * toWeight;
                    double cx = Math.cos(toLng) * toFactor + Math.cos(fromLng) * fromFactor;
                    double cy = Math.sin(toLng) * toFactor + Math.sin(fromLng) * fromFactor;
                    double cz = Math.sin(toLat) * toWeight + Math.sin(fromLat) * fromWeight;
                    // Turns the weighted unit-sphere vector back into latitude and longitude.
                    double midLat = Math.atan2(cz, Math.sqrt(cy * cy + cx * cx));
                    double midLng = Math.atan2(cy, cx);
                    midPoint = new LatLng(Math.toDegrees(midLat), Math.toDegrees(midLng));
                }
                this.microRouteMidPoints[i - 1] = this.projection.project(midPoint);
                double speed = fullPoint.speed;
                // A speed equal to this exact value is stored as 0, so it gets the zero color
                // instead of clamping to the top of the gradient.
                if (speed == 3.4028234663852886E38d) {
                    speed = 0.0d;
                }
                // Each pair's speed is the speed recorded at its later point.
                this.microRouteSpeeds[i - 1] = speed;
            }
        }
    }

    public final void drawSegment(Canvas canvas, Matrix m, Paint gradientPaint, Paint colorPaint, ScreenPoint pa, ScreenPoint pb, float ratioA, float ratioB) {
        // Equal end ratios need no gradient, so a solid line in the interpolated color is drawn
        // instead.
        if (ratioA == ratioB) {
            colorPaint.setColor(interpolate(this.gradientColors, ratioA));
            canvas.drawLine((float) pa.x, (float) pa.y, (float) pb.x, (float) pb.y, colorPaint);
            return;
        }
        // The pre-operations build a matrix that maps shader x to ratioA at pa and to ratioB at
        // pb. Shader x is shifted by −ratioA, scaled by 1/(ratioB−ratioA) and by the length l,
        // moved to pa, then rotated about pa toward pb. With ratioA 0.2, ratioB 0.6 and l=100,
        // shader x 0.4 lands 50 pixels along the line. A reversed pair gives a negative scale but
        // still maps each ratio to its own end.
        m.reset();
        m.preRotate((float) Math.toDegrees(Math.atan2(pb.y - pa.y, pb.x - pa.x)), (float) pa.x, (float) pa.y);
        m.preTranslate((float) pa.x, (float) pa.y);
        double l = Math.sqrt(Math.pow(pb.x - pa.x, 2.0d) + Math.pow(pb.y - pa.y, 2.0d));
        m.preScale((float) l, (float) l);
        float innerRatio = 1.0f / (ratioB - ratioA);
        m.preScale(innerRatio, innerRatio);
        m.preTranslate(-ratioA, 0.0f);
        gradientPaint.getShader().setLocalMatrix(m);
        canvas.drawLine((float) pa.x, (float) pa.y, (float) pb.x, (float) pb.y, gradientPaint);
    }

    public final float normalize(double value) {
        // Clamps the value to the zero and top speeds, then divides by the top speed. With the
        // defaults, 6.944 gives 0.5 (yellow) and any negative speed gives 0.
        return (float) (Math.max(Math.min(value, this.speedForGreenColor), this.speedForZeroColor) / this.speedForGreenColor);
    }

    public final void drawRoute(Canvas canvas, Matrix m, Paint gradientPaint, Paint colorPaint, float scale, int xTile, int yTile, int zoom) {
        // The static lock serialises drawing across all instances. An exception is logged and
        // leaves the tile partly drawn.
        synchronized (LOCK) {
            try {
                Rect bounds = new Rect();
                ArrayList points = (ArrayList) this.route.value;
                if (points.size() == 0) {
                    return;
                }
                // ScreenPoint.set turns a cached projected point into pixel coordinates within
                // this tile, using the scale, tile indices and tileSize.
                ScreenPoint pOld = new ScreenPoint(1);
                ScreenPoint pNew = new ScreenPoint(1);
                ScreenPoint pMiniPre = new ScreenPoint(1);
                ScreenPoint pPre = new ScreenPoint(1);
                ScreenPoint pPost = new ScreenPoint(1);
                // A single point is drawn as a dot in the color for speed 0. The paint goes back
                // to STROKE afterwards, since later calls expect that style.
                if (points.size() == 1) {
                    pOld.set(this.microRoutePoints[0], scale, xTile, yTile, this.tileSize);
                    float color = normalize(0.0d);
                    colorPaint.setStyle(Paint.Style.FILL);
                    colorPaint.setColor(interpolate(this.gradientColors, color));
                    canvas.drawCircle((float) pOld.x, (float) pOld.y, colorPaint.getStrokeWidth() / 2.0f, colorPaint);
                    colorPaint.setStyle(Paint.Style.STROKE);
                    return;
                }
                // Two points make one pair, drawn as a solid line in that pair's speed color.
                if (points.size() == 2) {
                    pOld.set(this.microRoutePoints[0], scale, xTile, yTile, this.tileSize);
                    pNew.set(this.microRoutePoints[1], scale, xTile, yTile, this.tileSize);
                    float color2 = normalize(this.microRouteSpeeds[0]);
                    colorPaint.setColor(interpolate(this.gradientColors, color2));
                    canvas.drawLine((float) pOld.x, (float) pOld.y, (float) pNew.x, (float) pNew.y, colorPaint);
                    return;
                }
                int count = 0;
                // Each step is centred on interior point j−1 and draws the half of pair j−2 from
                // its midpoint, plus the half of pair j−1 up to its midpoint. Each pair's color
                // therefore equals its own speed at its midpoint and blends to the average of
                // neighbouring speeds at the shared point. For three points, the single step draws
                // point 0 to 1 (speed s0 to average) and point 1 to 2 (average to s1).
                for (int j = 2; j < points.size(); j++) {
                    pOld.set(this.microRoutePoints[j - 2], scale, xTile, yTile, this.tileSize);
                    pNew.set(this.microRoutePoints[j - 1], scale, xTile, yTile, this.tileSize);
                    pMiniPre.set(this.microRoutePoints[j], scale, xTile, yTile, this.tileSize);
                    pPre.set(this.microRouteMidPoints[j - 2], scale, xTile, yTile, this.tileSize);
                    pPost.set(this.microRouteMidPoints[j - 1], scale, xTile, yTile, this.tileSize);
                    double speedPre = this.microRouteSpeeds[j - 2];
                    double speedPost = this.microRouteSpeeds[j - 1];
                    float colorPre = normalize(speedPre);
                    float colorMid = normalize((speedPre + speedPost) / 2.0d);
                    float colorPost = normalize(speedPost);
                    colorPaint.setStyle(Paint.Style.FILL);
                    colorPaint.setColor(interpolate(this.gradientColors, colorMid));
                    // A dot in the averaged color fills the gap between the two butt-capped
                    // strokes that meet at the point.
                    canvas.drawCircle((float) pNew.x, (float) pNew.y, colorPaint.getStrokeWidth() / 2.0f, colorPaint);
                    colorPaint.setStyle(Paint.Style.STROKE);
                    // The first step starts at the route's first point instead of a midpoint, and
                    // the last step ends at the route's last point, so the route ends are fully
                    // covered.
                    ScreenPoint firstPoint = j - 2 == 0 ? pOld : pPre;
                    drawSegment(canvas, m, gradientPaint, colorPaint, firstPoint, pNew, colorPre, colorMid);
                    drawSegment(canvas, m, gradientPaint, colorPaint, pNew, j == points.size() - 1 ? pMiniPre : pPost, colorMid, colorPost);
                    // Speed labels appear only above zoom 19. NumberFormat is not thread-safe,
                    // hence the lock on it. With 0–2 fraction digits, 13.8888 formats as 13.89 in
                    // the locale's style.
                    if (zoom > 19) {
                        String number;
                        synchronized (this.numberFormat) {
                            number = this.numberFormat.format(this.microRouteSpeeds[j - 1]);
                        }
                        canvas.save();
                        Paint textPaint = PaintPalette.boldShadowTextPaint;
                        textPaint.getTextBounds(number, 0, number.length(), bounds);
                        canvas.translate((float) pNew.x, (float) pNew.y);
                        canvas.rotate(this.microRouteAngles[j - 1]);
                        // Labels alternate sides of the route using count, which restarts for each
                        // tile. An odd count moves 20 units along the bearing and draws a tick
                        // back to the point. An even count moves −25 units and draws a tick from
                        // −5 to −15 relative to the point.
                        if (count % 2 == 1) {
                            canvas.translate(20.0f * this.BOOSTED_RATIO, 0.0f);
                            canvas.drawLine(0.0f, 0.0f, (-20.0f) * this.BOOSTED_RATIO, 0.0f, textPaint);
                        } else {
                            canvas.translate((-25.0f) * this.BOOSTED_RATIO, 0.0f);
                            canvas.drawLine(20.0f * this.BOOSTED_RATIO, 0.0f, this.BOOSTED_RATIO * 10.0f, 0.0f, textPaint);
                        }
                        count++;
                        // Undoing the bearing rotation keeps the text upright. It is then centred
                        // horizontally on the offset position.
                        canvas.rotate(-this.microRouteAngles[j - 1]);
                        canvas.drawText(number, -bounds.exactCenterX(), bounds.exactCenterY() / 2.0f, textPaint);
                        canvas.restore();
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
    }
}
