/*
 * A semi-transparent overlay that draws a bitmap resource centred in the upper part of the canvas,
 * optionally spinning, with up to two lines of message text beneath it, and runs a supplied
 * Runnable on click. The bitmap is decoded in onDraw, sized from the canvas, and cached until
 * setBitmap names a different resource. setRotate starts or stops a Timer running an ActionTask
 * built with this view, and onDraw reads rotation as the angle to draw at. Drawing errors are
 * logged rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;

public final class LoadingOverlayView extends ImageView implements View.OnClickListener {
    /**
     * Run by onClick when set; while null, clicks do nothing.
     */
    public Runnable clickRunnable;

    public String message = "";

    /**
     * Last id passed to setBitmap, used to ignore repeated calls with the same id.
     */
    public int currentBitmapId;
    /**
     * Cached decoded bitmap; null makes the next onDraw decode bitmapResId again.
     */
    public Bitmap bitmap;
    public int bitmapResId;
    public boolean rotating = false;
    /**
     * Read once at construction, so text size, stroke and line spacing scale by this value.
     */
    public final float density = FrontPage.displayDensity;
    public int rotation = 0;
    public Timer timer;

    /**
     * Static, so all instances share one paint that each constructor reconfigures.
     */
    public static final Paint paint = new Paint();
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
            | Paint.DITHER_FLAG);
    public final Rect textBounds = new Rect();

    public LoadingOverlayView(Activity act) {
        super(act);
        currentBitmapId = 0;
        setOnClickListener(this);
        // Alpha 100 out of 255 gives a partly transparent black backdrop.
        setBackgroundColor(Color.argb(100, 0, 0, 0));

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(2.0f, 3.0f, 3.0f, Color.BLACK);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
    }

    public void setBitmap(int bitmapResId) {
        // A repeated id returns early and keeps the cached bitmap instead of forcing another
        // decode.
        if (currentBitmapId == bitmapResId) {
            return;

        }
        currentBitmapId = bitmapResId;
        this.bitmapResId = bitmapResId;
        this.bitmap = null;
    }

    @Override
    public final void onClick(View view) {
        if (clickRunnable != null) {
            clickRunnable.run();
        }
    }


    public void setClickRunnable(Runnable runnable) {
        clickRunnable = runnable;
    }

    public void setMessage(String message) {
        this.message = message;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas c) {
        try {
            final int x = c.getWidth();
            // Dividing the height by 1.2 raises the drawing centre y/2. On a 1200 px tall canvas,
            // y is 1000, so the centre sits at 500 instead of 600.
            int y = (int) (c.getHeight() / 1.2f);

            // Zero width means the view has not been laid out yet, so nothing is drawn.
            if (x == 0) {
                return;
            }

            if (bitmap == null && bitmapResId != 0) {
                // Example: on an 800 by 1200 canvas, x/2 is 400 and y is 1000, so y/2 is 500. The
                // smaller value, 400, is then capped to 200.
                int xy = x / 2;
                if ((y / 2) < xy) {
                    xy = y / 2;
                }

                // Function of half of the smallest size, if its larger than 200 then just draw at 200
                if (xy > 200) {
                    xy = 200;
                }

                // Decoded only while bitmap is null, and the result is cached for later draws.
                bitmap = BitmapUtils.drawOn(BitmapUtils.decodeResource(getContext().getResources(), bitmapResId, BitmapUtils.defaultConfig, xy, xy, false), c);
            }


            if (bitmap != null) {
                c.setDrawFilter(drawFilter);

                // Rotates about the same point the bitmap is centred on. save and restore keep the
                // rotation from affecting the text drawn afterwards.
                if (rotating) {
                    c.save();
                    c.rotate(rotation, x / 2.0f, y / 2.0f);
                    c.drawBitmap(bitmap, x / 2.0f - bitmap.getWidth() / 2.0f, y / 2.0f - bitmap.getHeight() / 2.0f, null);
                    c.restore();
                } else {
                    c.drawBitmap(bitmap, x / 2.0f - bitmap.getWidth() / 2.0f, y / 2.0f - bitmap.getHeight() / 2.0f, null);
                }
            }

            if (message != null && message.length() > 0) {
                String line1 = message;
                String line2 = null;
                // Splits only at the first newline, so anything after a second newline stays in
                // line2. A newline at index 0 does not split, because spl must be above 0.
                int spl = line1.indexOf("\n");
                if (spl > 0) {
                    line1 = message.substring(0, spl);
                    line2 = message.substring(spl + 1);
                }
                // Text lines start at the bitmap's bottom edge, or at the centre when there is no
                // bitmap.
                final int bitmapHalfHeight = bitmap != null ? bitmap.getHeight() / 2 : 0;
                // Both lines share the same anchor; the depth argument (0, then 1) pushes the
                // second line lower.
                drawTextLine(x / 2, y / 2 + bitmapHalfHeight, c, line1, 0);

                if (line2 != null) {
                    drawTextLine(x / 2, y / 2 + bitmapHalfHeight, c, line2, 1);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * Centres the text horizontally on xPos and puts its baseline (depth + 1) text heights below
     * yPos, plus 5 density units per depth. For example, text height 20, density 2 and depth 1
     * give yPos + 40 + 10.
     */
    public final void drawTextLine(float xPos, float yPos, Canvas canvas, String message, int depth) {
        paint.getTextBounds(message, 0, message.length(), textBounds);

        float x = xPos - (textBounds.width() / 2);
        float y = yPos + 0 + (textBounds.height() * (depth + 1));
        y = y + (depth * (density * 5));
        canvas.drawText(message, x, y, paint);
    }

    public void setRotate(boolean rotate) {
        this.rotating = rotate;
        // Turning rotation off resets the angle to 0 so the next draw is upright.
        if (!rotate) {
            rotation = 0;
        }
        updateRotationTimer();
    }


    public final void updateRotationTimer() {
        // The old timer is cancelled first, so repeated setRotate(true) calls never leave two
        // timers running.
        if (timer != null) {
            timer.cancel();
        }
        if (rotating) {
            timer = new Timer();
            // First run after 200 ms, then every 40 ms, which is 25 runs per second.
            timer.schedule(new ActionTask(6, this), 200, 40);
        }
    }
}
