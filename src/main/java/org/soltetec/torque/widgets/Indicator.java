/*
 * Indicator is a widget that shows one asset image, tinted with one of two colours depending on
 * how its current value compares with a threshold. It can blink and can be drawn rotated.
 * setExtraConfig parses the saved colours, image, threshold and modes, and getExtraConfig writes
 * them back in the same semicolon-separated order. setSizeCode fixes the pixel size and half-sizes
 * and loads the image. loadImage decodes the bitmap and builds both tint paints, and draw reads
 * all of this state on each frame.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import org.soltetec.torque.landing.FrontPage;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;

public final class Indicator extends Widget {

    public Bitmap bitmap;
    public boolean highlighted = false;
    public final RectF bounds = new RectF();
    public String sizeCode = "8";
    public double value = 0;
	public int width, height;
    public int halfWidth, halfHeight;
    public String label;
    public int primaryColor;
    public int secondaryColor;
	public double threshold;
	public String imageName;
	/**
	 * Selects the test in draw: 0 is equal, 1 is not equal (beyond 1e-7), 2 is greater than and 3
	 * is less than the threshold; any other value always shows the secondary look.
	 */
	public int compareMode;
	/**
	 * When 1, the primary look is suppressed during the second half of every wall-clock second.
	 */
	public int blinkMode;
	/** The app state the indicator was made in (AppState.LOADED_STATE once the app is up). */
	public int stateCode;
	/**
	 * Both paints are null until loadImage succeeds, and they are rebuilt on every load, so colour
	 * changes show only after the next load.
	 */
	public Paint primaryPaint;
	public Paint secondaryPaint;
	
    /**
     * Sizes start at 100 density-scaled pixels, but halfWidth, halfHeight and bitmap stay unset
     * until setSizeCode runs, so draw shows only the red placeholder before then.
     */
    public Indicator() {
    	this.width = (int)(100*FrontPage.displayDensity);
    	this.height = (int)(100*FrontPage.displayDensity);
    	
 	    label = "";
 	    primaryColor = 0xffffffff;
 	    secondaryColor = 0xff000000;
 	    threshold = 0;
 	    compareMode = 0;
 	    blinkMode = 0;
 	    
 	    imageName = "wovl_brake.png";
        
        stateCode = AppState.LOADED_STATE;
    }
    
    @Override
    // Drop the bitmap so it can be garbage collected
    public final void releaseBitmap(){
		bitmap = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        // -9999 marks an unplaced widget; for example, a 400-pixel widget on a 1080-wide canvas
        // gets x = 540 - 200 = 340.
        if (x == -9999) {// Not placed yet, centre on the canvas
            x = canvas.getWidth()/2 - width/2;
            y = canvas.getHeight()/2 - height/2;
        }
 	    canvas.save();
 	    if(rotation != 0){
 	    	// Rotation pivots on the widget centre; the translate that follows puts the origin
 	    	// there, so the bitmap is drawn centred by offsetting half its own size.
 	    	canvas.rotate(rotation, x+halfWidth, y+halfHeight);
 	    }

        canvas.translate(x + halfWidth, y + halfHeight);


		if (bitmap != null) {
			// Primary look when the comparison matches, unless in the off phase of blinking
			if (!(blinkMode == 1 && System.currentTimeMillis() % 1000 > 500)
					&& (compareMode == 0 && value == threshold
					|| compareMode == 1 && Math.abs(value - threshold) > 0.0000001
					|| compareMode == 2 && value > threshold
					|| compareMode == 3 && value < threshold)) {
				// A colour whose alpha is zero draws nothing in that state, hiding the image
				// rather than showing it untinted.
				if (Color.alpha(primaryColor) > 0) {
					canvas.drawBitmap(bitmap, -(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2), primaryPaint);
				}
			} else {
				if (Color.alpha(secondaryColor) > 0) {
					canvas.drawBitmap(bitmap, -(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2), secondaryPaint);
				}
			}
		} else {
			// Without a bitmap, the whole current clip is filled with translucent red as a visible
			// placeholder.
			canvas.drawColor(Color.argb(90, 200, 0, 0));
		}

		canvas.restore();
		
        // Do we want to display a highlight over the widget?
        if (highlighted) {
            bounds.left = x;
            bounds.right = bounds.left + width;
            bounds.top = y;
            bounds.bottom = bounds.top + height;
            float rounding = 4.0F;
            canvas.drawRoundRect(bounds, rounding, rounding, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, rounding, rounding, PaintPalette.orangeStrokePaint);
        }


    }

    @Override
    public final String getLabel() {
        return label;
    }
    @Override
    public final String getSubtitle() {
        return "";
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
    public final int getWidth() {
        return width;
    }
    @Override
    public final int getHeight() {
        return height;
    }
    @Override
    public final float getScale() {
        return 1.0F;
    }

    /**
     * With the constructor defaults this yields "-1;-16777216;wovl_brake.png;0.0;0;0", the exact
     * order setExtraConfig reads back.
     */
    @Override
	public final String getExtraConfig() {

		StringBuilder sb = new StringBuilder();

		sb.append(Integer.toString(primaryColor));
		sb.append(";");
		sb.append(Integer.toString(secondaryColor));
		sb.append(";");
		sb.append(imageName);
		sb.append(";");
		sb.append(Double.toString(threshold));
		sb.append(";");
		sb.append(Integer.toString(compareMode));
		sb.append(";");
		sb.append(Integer.toString(blinkMode));

		return sb.toString();
	}


    @Override
	public final void setExtraConfig(String savedState) {
		try{
			// The English locale makes nextDouble accept the "." that Double.toString writes,
			// whatever the device locale.
			Scanner s = new Scanner(savedState).useLocale(Locale.ENGLISH);
			s.useDelimiter(";");

			this.primaryColor = s.nextInt();
	    	this.secondaryColor = s.nextInt();
	    	this.imageName = s.next();

	    	// Older saved states may lack these fields
	    	try{
	    		// If these trailing fields are absent, any that are unread keep their current
	    		// values, and parsing still goes on to loadImage.
	    		this.threshold = s.nextDouble();
	    		this.compareMode = s.nextInt();
	    		this.blinkMode = s.nextInt();
	    	} catch(Throwable t){

			}

			loadImage();
		}  catch(Throwable t){
			// A failure in the first three fields skips loadImage, yet the raw string is still
			// stored below.
			ErrorReporter.logWithMessage(savedState, t);
		}

		this.extraConfig = savedState;
	}

    @Override
    public final void setTitle(String title) {
    }

    @Override
    public final void setScale(float opacity) {
	}

    @Override
    public final void setHighlighted(boolean h) {
        this.highlighted = h;
    }

    @Override
 	public final String getSizeCode() {
 		return sizeCode;
 	}
    @Override
 	public final void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        // The codes map to 150, 220 or 300 dp before density scaling; for example, "11" at density
        // 2.0 gives 440 pixels and halves of 220.
        if (sizeCode.equals("7")) {
            height = 150;
            width = 150;
        }
        if (sizeCode.equals("11")) {
            height = 220;
            width = 220;
        }
        if (sizeCode.equals("8")) {
            height = 300;
            width = 300;
        }
 	    this.width = (int) (FrontPage.displayDensity*width);
 	    this.height = (int) (FrontPage.displayDensity*height);


        halfWidth = width / 2;
        halfHeight = height / 2;
        redrawNeeded = true;

        loadImage();
 	}

    @Override
    public final void loadBitmap() {
        loadImage();
    }

    @Override
    public final void setCategory(String callingFunction) {
        redrawNeeded = true;
    }

    @Override
    public final void setValue(double value, long time) {
        this.valueTime = time;
        this.value = value;
    }

    @Override
    public final void setX(int x) {
        this.x = x;
        redrawNeeded = true;
    }

    @Override
    public final void setY(int y) {
    	this.y = y;
        redrawNeeded = true;
    }

	@Override
	public final void animate() {
        frameCount++;
		if(rotation != targetRotation){
        	invalidate();
        	if(frameCount++ < 55){
        		rotation = targetRotation;
        	}
    		float diff = Math.abs(rotation-targetRotation);
    		if(diff >= 0.1){
    			if(rotation < targetRotation){
    				rotation = (float) (rotation + diff/10);
    			} else{
    				rotation = rotation - diff/10;
    			}
    		} else{
    			rotation = targetRotation;
    		}

        }
	}

	public final void loadImage(){

		try (InputStream is = AndroidUtils.appContext.getAssets().open("indicator/"+this.imageName)) {
			Bitmap.Config bitmapConfig = BitmapUtils.defaultConfig;
			AndroidUtils.appContext.getResources();
			// The image is decoded at two thirds of the widget size, so a 440-pixel widget asks
			// for 293 by 293.
			this.bitmap = BitmapUtils.decodeStream(is, bitmapConfig, (int)(width/1.5), (int)(height/1.5), false);

			primaryPaint = new Paint();
			// SRC_ATOP paints the colour only where the image is opaque, keeping its shape and
			// alpha while replacing its colours.
			primaryPaint.setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP));
			secondaryPaint = new Paint();
			secondaryPaint.setColorFilter(new PorterDuffColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP));
		}  catch(Throwable t){
        	ErrorReporter.logThrowable(t);
        }
	}

}
