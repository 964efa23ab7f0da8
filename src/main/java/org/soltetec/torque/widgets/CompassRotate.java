/*
 * Draws a compass widget whose face turns while the needle stays fixed. It paints the dial
 * background, a face rotated against the bearing with cardinal and diagonal letters on it, a
 * bearing caption and an unrotated needle. Each frame, draw reads the latest heading from AppState
 * into targetBearing, and animate eases bearing toward it between frames. The face is rotated by
 * the negative of bearing so the heading comes to the top, while drawLabel turns each letter back
 * by bearing so the lettering stays upright. setSizeCode sets the square size and centre offsets,
 * then reloads the images at that size.
 */
package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.AndroidUtils;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.MeterTheme;
import unnamed.PaintPalette;

public final class CompassRotate extends Widget {
    /**
     * Angle in degrees the face is turned against. animate moves it toward targetBearing and can
     * leave it outside 0 to 360 after a wraparound step.
     */
    public double bearing;
    /**
     * Latest heading read in draw. It keeps its last value when neither reading is available.
     */
    public double targetBearing;
    public Bitmap faceBitmap;
    public Bitmap needleBitmap;
    public Bitmap dialBitmap;

    public int offsetX, offsetY;
    public int width, height;
    public String sizeCode = "7";

    public final float density;
    public boolean showBorder = false;
    public final RectF bounds = new RectF();
    public final NumberFormat numberFormat;

    public String subtitle = "";
    public final Rect textBounds = new Rect();
    public final Rect subtitleBounds = new Rect();
    public final Rect subtitleBoundsSmall = new Rect();

    public String title = "";
    public final Rect titleBounds = new Rect();
    public final Rect titleBoundsBold = new Rect();
    public final Rect titleBoundsSmall = new Rect();
    /**
     * Cardinal letters use white text at 37 reference dp and diagonal letters yellow text at 22.
     * Each is a copy, so setting the size leaves the shared palette paint unchanged.
     */
    public final Paint cardinalPaint;
    public final Paint diagonalPaint;

    public CompassRotate() {
        // Starting size of 100 by 60 dp in pixels, used until setSizeCode replaces it with a
        // square.
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        numberFormat = NumberFormat.getInstance();
        density = FrontPage.displayDensity;

        this.bearing = 0;
        this.targetBearing = 0;

        // Exactly one decimal place, so a heading of 45 prints as 45.0.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        cardinalPaint = new Paint(PaintPalette.whiteText17Paint);
        cardinalPaint.setTextSize(37 * density);

        diagonalPaint = new Paint(PaintPalette.yellowText17Paint);
        diagonalPaint.setTextSize(22 * density);
    }

    @Override
    public void releaseBitmap() {
        faceBitmap = null;
        needleBitmap = null;
        dialBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {


        float density = this.density;

        Rect textBounds = this.textBounds;

        // -9999 marks an unplaced widget. The centred position is written back into x and y, so
        // later frames keep it.
        if (x == -9999) {
            // Autocenter
            y = (canvas.getHeight() / 2) - (height / 2);
            x = (canvas.getWidth() / 2) - (width / 2);
        }
        canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, x + offsetX, y + offsetY);
        }

        RectF bounds = this.bounds;
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        // Without a dial, for example when backgroundDisabled left dialBitmap null, the face and
        // all its letters are skipped.
        if (dialBitmap != null && !dialBitmap.isRecycled()) {
            canvas.drawBitmap(dialBitmap, x, y, null);
            canvas.save();
            // Turn the compass face against the bearing
            canvas.rotate((float) -bearing, x + offsetX, y + offsetY);
            // The rotation pivots on the widget centre before translating there, so face and
            // letters share one pivot. A bearing of 90 turns the face a quarter turn
            // anticlockwise, bringing E to the top.
            canvas.translate(x + offsetX, y + offsetY);


            if (faceBitmap != null) {
                canvas.drawBitmap(faceBitmap, -(faceBitmap.getWidth() / 2), -(faceBitmap.getHeight() / 2), null);
            }

            float baseWidth = 300 * density;
            // Letters are placed in a 300 dp reference square scaled to the widget size.
            canvas.scale((float) width / baseWidth, (float) height / baseWidth);

            // Cardinal letters sit 96 reference dp from the centre. At size "7" the 0.5 scale puts
            // them 48 dp out.
            float p = 32 * density * 3;
            drawLabel(canvas, 0.0f, -p, "N", cardinalPaint);
            drawLabel(canvas, 0.0f, p, "S", cardinalPaint);
            drawLabel(canvas, p, 0.0f, "E", cardinalPaint);
            drawLabel(canvas, -p, 0.0f, "W", cardinalPaint);
            // An offset of 68 on each axis is about 96 along the diagonal, so the diagonal letters
            // lie on the same circle as the cardinals.
            float t = 68*density;
            drawLabel(canvas, -t, -t, "NW", diagonalPaint);
            drawLabel(canvas, t, -t, "NE", diagonalPaint);
            drawLabel(canvas, -t, t, "SW", diagonalPaint);
            drawLabel(canvas, t, t, "SE", diagonalPaint);

            // Undoes the face rotation, translation and scale before the caption is drawn.
            canvas.restore();
        }


        try {
            // Write the bearing; the GPS bearing is preferred over the compass heading
            canvas.save();
            canvas.translate(x + offsetX, y + offsetY);
            String bearingType;
            // Only a present value replaces targetBearing, and it is cast to Double.
            if (AppState.getPidValue(16716347) != null) {
                bearingType = "GPS";
                targetBearing = (Double) AppState.getPidValue(16716347);
            } else if (AppState.getPidValue(16716400) != null) {
                bearingType = "Compass";
                targetBearing = (Double) AppState.getPidValue(16716400);
            } else {
                bearingType = "GPS";
            }

            // Shows the value with a degree sign when either reading exists, otherwise an
            // ellipsis. A reading of 123.46 shows as 123.5° in the default locale's number format.
            String bearingString = "Bearing(" + bearingType + "): " + (AppState.getPidValue(16716347) != null || AppState.getPidValue(16716400) != null ? numberFormat.format(targetBearing) + "°" : "...");
            PaintPalette.whiteText17Paint.getTextBounds(bearingString, 0, bearingString.length(), textBounds);
            float baseWidth = 300 * density;
            // Uses the same reference-square scaling as the letters, with factor 1 at size "8" and
            // 0.5 at "7".
            canvas.scale((float) width / baseWidth, (float) height / baseWidth);
            // Centred horizontally on the widget centre, with its baseline 48 reference dp below
            // it.
            canvas.drawText(bearingString, -textBounds.width() / 2, density * 48, PaintPalette.whiteText17Paint);
            canvas.restore();

         } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }


        // The needle gets only the widget rotation and no bearing rotation, so it keeps pointing
        // up while the face turns beneath it.
        canvas.save();
        canvas.translate(x + offsetX, y + offsetY);

        if (needleBitmap != null) {
            canvas.drawBitmap(needleBitmap, -(needleBitmap.getWidth() / 2), -(needleBitmap.getHeight() / 2), null);
        }
        canvas.restore();

        canvas.restore();

        // Drawn after the outer restore, so the border is not rotated. It is filled and then
        // stroked over x, y, width and height.
        if (showBorder) {
            bounds.left = x;
            bounds.right = x + width;
            bounds.top = y;
            bounds.bottom = y + height;

            canvas.drawRoundRect(bounds, 4, 4, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4, 4, PaintPalette.orangeStrokePaint);
        }

    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public float getScale() {
        return 1;
    }

    @Override
    public String getSizeCode() {
        return sizeCode;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void loadBitmap() {
        // Decoded once per size. releaseBitmap clears it, so setSizeCode forces a fresh decode.
        if (dialBitmap == null) {
            Bitmap b = null;
            int w = this.width;
            int h = this.height;
            if (!backgroundDisabled) {
                MeterTheme theme = AppState.currentMeterTheme;
                // A theme background file is tried first. If it yields no bitmap, the bundled
                // default dial is used.
                if (theme != null && theme.dialBackgroundFile != null) {
                    Resources res = AndroidUtils.appContext.getResources();
                    b = BitmapUtils.decodeFile(theme.dialBackgroundFile, BitmapUtils.defaultConfig, w, h, false);
                }
                if (b == null) {
                    b = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultdial, BitmapUtils.defaultConfig, w, h, false);
                }
            }
            // Stays null when backgroundDisabled is set, and draw then skips the dial, face and
            // letters.
            dialBitmap = b;
        }


        // Face and needle are decoded together at 80 percent of the widget size, for example 240
        // by 240 px for a 300 px widget.
        if (faceBitmap == null) {
            Resources res = AndroidUtils.appContext.getResources();
            Bitmap.Config config = BitmapUtils.defaultConfig;
            faceBitmap = BitmapUtils.decodeResource(res, R.drawable.compassblank, config, (int) (width * 0.80), (int) (height * 0.80), false);
            needleBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.compassneedle, config, (int) (width * 0.80), (int) (height * 0.80), false);
        }

    }


    @Override
    public void setTitle(String title) {
        this.title = title;
        // Caches the title's bounds under three text paints.
        PaintPalette.whiteText55Paint.getTextBounds(this.title, 0, this.title.length(), titleBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.title, 0, this.title.length(), titleBoundsBold);
        PaintPalette.whiteText24BPaint.getTextBounds(this.title, 0, this.title.length(), titleBoundsSmall);
    }

    @Override
    public void setRotation(float rotation) {
        // Rotation changes are ignored by this widget
    }

    @Override
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    @Override
    public void setSizeCode(String size) {
        sizeCode = size;
        // Codes "7", "11" and "8" give squares of 150, 220 and 300 dp.
        if (size.equals("7")) {
            height = 150;
            width = 150;
        } else if (size.equals("11")) {
            height = 220;
            width = 220;
        } else if (size.equals("8")) {
            height = 300;
            width = 300;
        }
        // Converted to pixels: "11" at density 2 gives 440 px and a centre offset of 220.
        height = (int) (height * FrontPage.displayDensity);
        width = (int) (width * FrontPage.displayDensity);
        offsetX = width / 2;
        offsetY = height / 2;
        // Old images are dropped and decoded again at the new size.
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // The first bounds go into textBounds, which draw and drawLabel overwrite.
        PaintPalette.whiteText55Paint.getTextBounds(this.subtitle, 0, this.subtitle.length(), textBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleBoundsSmall);
    }

    @Override
    public void setValue(double d, long lastFix) {
    }

    @Override
    public void setX(int x) {
        this.x = x;
        Widget.redrawNeeded = true;
    }

    @Override
    public void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public void animate() {
        // Counts every call. The rotation branch below increments it a second time.
        frameCount++;

        // Bring the bearing into line with the target bearing
        if (bearing != targetBearing) {
            invalidate();

            // Handle a wraparound
            if (bearing - targetBearing > 180) {
                bearing -= 360;
            } else if (bearing - targetBearing < -180) {
                bearing += 360;
            }

            // Ease the bearing towards the target
            double diff = Math.abs(bearing - targetBearing);
            // Each frame closes a twentieth of the gap, so going from 0 toward 100 the bearing
            // reads 5, 9.75, 14.26 and so on. Under 0.02 it snaps to the target.
            if (diff >= 0.02f) {
                if (bearing < targetBearing) {
                    bearing += (diff / 20);
                } else {
                    bearing -= (diff / 20);
                }
            } else {
                bearing = targetBearing;
            }
        }

        if (rotation != targetRotation) {
            invalidate();

            // The post-increment compares the old count, so this holds while fewer than 55 counts
            // have been made, including the extra counts from this branch.
            if (frameCount++ < 55) {
                // During the first frames snap straight to the target rotation
                rotation = targetRotation;
            }

            // Ease the rotation towards the target
            float diff = Math.abs(rotation - targetRotation);
            // After a snap the gap is zero and the else branch sets the same value. Otherwise a
            // tenth of the gap closes each frame.
            if (diff >= 0.1) {
                if (rotation < targetRotation) {
                    rotation += (diff / 10);
                } else {
                    rotation -= (diff / 10);
                }
            } else {
                rotation = targetRotation;
            }
        }

    }

    // Draws a label centred on (x, y), turned back upright against the face rotation
    public void drawLabel(Canvas canvas, float x, float y, String text, Paint paint) {
        canvas.save();
        // Rotating by bearing about the label's own point cancels the face's -bearing rotation.
        // The letter then reads upright while its position still turns with the face.
        canvas.rotate((float) bearing, x, y);
        // Writes into the shared textBounds, replacing whatever setSubtitle or the previous label
        // left there.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText takes a baseline position, so subtracting half the width and adding half the
        // height roughly centres the text bounds on the point.
        canvas.drawText(text, x - textBounds.width()/2f, y + textBounds.height()/2f, paint);
        canvas.restore();
    }


}
