/*
 * Draws the information layer over the map, with all sizes in density-independent units scaled by
 * mapTrack.density. The layer holds a full-screen dim when trackDirty is set, a fixed label drawn
 * twice near the bottom-right with two paints, and a bitmap left of it. Over the top is a
 * translucent bar with the trip name centred and duration and distance on separate rows, then the
 * map scale. Every value comes from the MapTrack passed in, and any drawing error is logged so one
 * bad frame does not throw out of onDraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.soltetec.torque.map.MapTrack;

public final class MapOverlayView extends View {
    public final RectF bounds;
    public final MapTrack mapTrack;
    public final Rect textBounds;

    /**
     * The second activity is the view's context; the first supplies the state that is drawn.
     */
    public MapOverlayView(MapTrack mapTrack, MapTrack mapTrack2) {
        super(mapTrack2);
        this.bounds = new RectF();
        this.textBounds = new Rect();
        this.mapTrack = mapTrack;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Rect rect = this.textBounds;
        MapTrack mapTrack = this.mapTrack;
        try {
            super.onDraw(canvas);
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            RectF rectF = this.bounds;
            // trackDirty is set only for the basic map type, and then the whole canvas is dimmed
            // first.
            if (mapTrack.trackDirty) {
                rectF.left = 0.0f;
                rectF.right = width;
                rectF.top = 0.0f;
                rectF.bottom = height;
                canvas.drawRect(rectF, PaintPalette.translucentBlackAltPaint);
            }
            int width2 = canvas.getWidth();
            canvas.getHeight();
            Paint paint = PaintPalette.titleTextPaint;
            // Measuring the six-character label lets its right edge sit 16 dp from the canvas
            // edge: at density 2 with a 100 px label on a 1080 px canvas, x = 1080 - (32 + 100) =
            // 948.
            paint.getTextBounds("Torque", 0, 6, rect);
            float width3 = width2;
            canvas.drawText("Torque", width3 - (16.0f * mapTrack.density + rect.width()), height - (mapTrack.density * 12.0f), paint);
            Paint paint2 = PaintPalette.serifTextPaint;
            // Re-measuring with the second paint overwrites the bounds, so the bitmap below is
            // placed from this paint's width.
            paint2.getTextBounds("Torque", 0, 6, rect);
            canvas.drawText("Torque", width3 - (16.0f * mapTrack.density + rect.width()), height - (mapTrack.density * 12.0f), paint2);
            // The bitmap's left edge is 44 dp plus the label width from the right, 28 dp left of
            // where the label starts, with its top 30 dp above the bottom.
            canvas.drawBitmap(mapTrack.markerBitmap, width3 - (44.0f * mapTrack.density + rect.width()), height - (mapTrack.density * 30.0f), PaintPalette.filterBitmapPaint);
            rectF.left = 0.0f;
            rectF.right = width;
            rectF.top = 0.0f;
            // The top bar is 66 dp tall, holding text rows at 12, 31 and 52 dp.
            rectF.bottom = mapTrack.density * 66.0f;
            canvas.drawRect(rectF, PaintPalette.translucentBlackFilterPaint);
            // The trip name's x is the integer middle of the canvas, e.g. 540 on a 1080 px canvas.
            int i = width2 / 2;
            float f = mapTrack.density * 12.0f;
            mapTrack.drawText(canvas, i, f, mapTrack.tripName, PaintPalette.boldTypefacePaint, true);
            float f2 = mapTrack.density * 8.0f;
            float f3 = mapTrack.density * 31.0f;
            mapTrack.drawText(canvas, f2, f3, mapTrack.durationText, PaintPalette.whiteText17BoldPaint, false);
            float f4 = mapTrack.density * 8.0f;
            float f5 = mapTrack.density * 52.0f;
            mapTrack.drawText(canvas, f4, f5, mapTrack.distanceText, PaintPalette.whiteText17BoldPaint, false);
            mapTrack.drawScale(canvas);
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
    }
}
