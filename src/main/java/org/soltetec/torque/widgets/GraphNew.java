/*
 * Draws a scrolling graph of a smoothed reading, clipped to a rounded rectangle over a background
 * image. setValue stores each reading in sampleBuffer and refreshes the units about once a second.
 * It also converts and formats valueText and sets alertUntil when the converted value is negative.
 * animate runs each frame: it eases the rotation and creates the trace bitmap on first use. On a
 * timer it shifts that bitmap one pixel left and paints a new right-hand column whose height comes
 * from the filtered value. draw composites the background and the clipped trace, plus an optional
 * outline; the trace bitmap is sized from width, height and inset on the first animate and
 * setSizeCode does not rebuild it.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.TimeDomainSmoother;
import unnamed.Translator;
import unnamed.UnitConverter;

/**
 * A user defined widget on the main screen. This draws a scrolling graph trace
 * of the value over a background image.
 *
 */
public final class GraphNew extends Widget
{

	/** Set 5 seconds ahead whenever a negative value arrives */
	public long alertUntil = 0;

	/** Formatter for whole units */
	public final NumberFormat wholeFormat;

	/** Number formatter for finely displaying values */
	public final NumberFormat fineFormat;

	/** Number formatter with one decimal place */
	public final NumberFormat decimalFormat;

	/**
	 * Last converted value that produced valueText; setValue reformats only when a new value
	 * differs. It starts at Float.MIN_VALUE, the smallest positive float, so a first reading of 0
	 * still counts as a change.
	 */
	public double lastValue = Float.MIN_VALUE;

	/** Pre-lowercased version of the units string for comparison */
	public String unitsLower = "";

	/** The units in string form */
	public String units = "";

	/**
	 * Bounds of the units text at three text sizes, refreshed by setUnit.
	 */
	public final Rect unitsBounds = new Rect();
	public final Rect unitsBoundsMid = new Rect();
	public final Rect unitsBoundsSmall = new Rect();
	public String label = "";
	/**
	 * Despite the name, setLabel fills these from the caption text, not from valueText.
	 */
	public final Rect valueBounds = new Rect();
	public final Rect valueBoundsMid = new Rect();
	public final Rect valueBoundsSmall = new Rect();
	public String valueText = "-";

	/** Device screen scaling factor */
	public final float density;

	/**
	 * Shown in place of the value whenever setValue receives Float.MAX_VALUE.
	 */
	public final String notReadyText;

	/**
	 * Pixel sizes after density scaling; inset is the margin around the trace area and stays 0
	 * until setSizeCode runs.
	 */
	public int width, height, inset;

	/**
	 * Collects timestamped readings; animate plots its filtered value rather than the raw reading.
	 */
	public final TimeDomainSmoother sampleBuffer;

	/**
	 * Source unit text, reread at most once a second and passed to UnitConverter.convert for every
	 * reading.
	 */
	public String rawValue;
	public String lastSmoothed = "";
	public long lastUpdate;
	public long now;

	/**
	 * clearPaint uses CLEAR mode, so its line erases a column to transparent; fadePaint is used
	 * when the trace bitmap is redrawn onto itself.
	 */
	public final Paint clearPaint;
	public final Paint fadePaint;

	public Canvas traceCanvas;
	public Bitmap traceBitmap;

	public final Paint tracePaint;

	/**
	 * Half the widget size, used as the rotation pivot.
	 */
	public int offsetX, offsetY;
	/**
	 * Rounded clip for the trace, rebuilt in draw only when the position changes.
	 */
	public Path clipPath;

	public int lastX, lastY;

	/**
	 * Counted down in animate only after alertUntil has passed; reaching zero clears alertUntil.
	 */
	public float holdFrames;

	public Bitmap backgroundBitmap;

	public String sizeCode;

	public boolean outlined;

	/**
	 * Reused for the outline so draw allocates no rectangle per frame.
	 */
	public final RectF boundsRect = new RectF();

	/**
	 * Multiplies the minimum and maximum of the range used to scale the trace height.
	 */
	public float scale = 1.0f;

	/**
	 * Alpha level computed from the age of the last received data.
	 */
	public int alpha = 0;

	/**
	 * Starts at a 100 by 60 density-scaled size; setSizeCode later replaces it.
	 */
	public GraphNew() {

		Paint paint = PaintPalette.whiteText24Paint;
		sizeCode = "8";
		outlined = false;
		width = (int) ( FrontPage.displayDensity * 100);
		height = (int) ( FrontPage.displayDensity * 60 );

		fineFormat = NumberFormat.getInstance();
		NumberFormat twoPlaceFormat = NumberFormat.getInstance();
		wholeFormat = NumberFormat.getInstance();
		NumberFormat intFormat = NumberFormat.getInstance();
		decimalFormat = NumberFormat.getInstance();
		NumberFormat noseparatorFormat = NumberFormat.getInstance();

		fineFormat.setMaximumFractionDigits(1);
		fineFormat.setMinimumFractionDigits(1);

		wholeFormat.setMaximumFractionDigits(0);
		wholeFormat.setMinimumFractionDigits(0);

		fineFormat.setGroupingUsed(false);
		wholeFormat.setGroupingUsed(false);
		noseparatorFormat.setGroupingUsed(false);
		twoPlaceFormat.setGroupingUsed(false);

		twoPlaceFormat.setMaximumFractionDigits(2);
		twoPlaceFormat.setMinimumFractionDigits(2);

		intFormat.setMaximumFractionDigits(0);
		intFormat.setMinimumFractionDigits(0);
		intFormat.setMaximumIntegerDigits(2);
		intFormat.setMinimumIntegerDigits(2);

		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setMinimumFractionDigits(1);

		theme = AppState.currentMeterTheme;
		Translator.translate("no data");
		notReadyText = Translator.translate("not ready");

		Rect dashBounds = new Rect();
		Rect dashBoundsMid = new Rect();
		Rect dashBoundsSmall = new Rect();
		PaintPalette.yellowTextXXLPaint.getTextBounds(valueText, 0, valueText.length(), dashBounds);
        PaintPalette.yellowTextXLargePaint.getTextBounds(valueText, 0, valueText.length(), dashBoundsMid);
        PaintPalette.yellowTextMediumPaint.getTextBounds(valueText, 0, valueText.length(), dashBoundsSmall);

		density = FrontPage.displayDensity;

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		RectF drawRect = new RectF(16 * density, -45 * density, 22 * density, -49 * density);
        RectF tankRect = new RectF(20 * density, -68 * density, 28 * density, -74 * density);
        RectF batteryRect = new RectF(25 * density, -88 * density, 35 * density, -96 * density);

		tracePaint = new Paint(PaintPalette.redFillPaint);
		sampleBuffer = new TimeDomainSmoother();

		hasGraph = true;

		clearPaint = new Paint();
		clearPaint.setColor(Color.BLACK);
		clearPaint.setStrokeCap(Paint.Cap.BUTT);
		clearPaint.setStrokeWidth(1);
		// CLEAR mode makes any line drawn with this paint wipe pixels instead of painting black.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setAntiAlias(false);

		fadePaint = new  Paint();
		fadePaint.setColor(Color.BLACK);
		fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		fadePaint.setAntiAlias(false);


		// One-pixel butt-capped lines without anti-aliasing give crisp columns; the gradient
		// shader is attached when the trace bitmap is created.
		tracePaint.setStrokeWidth(1);
		tracePaint.setStrokeCap(Paint.Cap.BUTT);
		tracePaint.setAntiAlias(false);

	}

	@Override
	public final boolean supportsRotation(){
		// Returns false for the listed PID codes and true for every other code.
		switch(pidCode){
		case 16716334:
		case 16716407:
		case 16716408:
		case 16716367:
		case 16716333:
		case 16716335:
		case 16716336:
		case 16716382:
		case 16716384:
		case 16716383:
		case 16716385:
		case 16716405:
		case 16716388:
		case 16716406:
		case 16716416:
		case 16716389:
		case 16716390:
		case 16716391:
		case 16716392:
		case 31:
		case 16716290:
			// Not offered for these PIDs
			return false;
		}
		return true;
	}

	@Override
	public final void setSizeCode(String newSize) {

		// Unrecognised codes keep the current size, which is then multiplied by density again.
		// Example: "11" at density 2 gives 440 by 440 px, inset (440/2/12)*2 = 36, and offsets of
		// 220.
		sizeCode = newSize;

		if (newSize.equals("7")) {
			height = 150;
			width = 150;
		} else if (newSize.equals("11")) {
			height = 220;
			width = 220;
		} else if (newSize.equals("8")) {
			height = 300;
			width = 300;
		}

		width *= FrontPage.displayDensity;
		height *= FrontPage.displayDensity;

		inset = (int) ((width / density / 12) * density);

		offsetX = width / 2;
		offsetY = height / 2;

		redrawNeeded = true;
		// This only loads when no bitmap is held, so the background is released first for a new size
		// to take effect.
		releaseBitmap();
		loadBitmap();

	}

	@Override
	public final void setLabel(String label) {

		// Measures the caption field after applyTitle, not the label string itself.
		this.label = label;

		applyTitle( label );
		PaintPalette.whiteText55Paint.getTextBounds(caption, 0, caption.length(), valueBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(caption, 0, caption.length(), valueBoundsMid);
        PaintPalette.whiteText24BPaint.getTextBounds(caption, 0, caption.length(), valueBoundsSmall);

		redrawNeeded = true;

	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public final void setUnit(String units) {

		// Also stores a lowercase copy, which setValue checks for psi or bar.
		this.units = units;
		PaintPalette.whiteText55Paint.getTextBounds(units, 0, units.length(), unitsBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(units, 0, units.length(), unitsBoundsMid);
        PaintPalette.whiteText24BPaint.getTextBounds(units, 0, units.length(), unitsBoundsSmall);
		this.unitsLower = units.toLowerCase();

		redrawNeeded = true;
	}

	@Override
	public final void setValue(double value, long dataTime) {


		// Float.MAX_VALUE marks a not-ready reading. It is buffered and formatted as 0, and its
		// text is replaced at the end; inputValue keeps the unconverted number for this.value.
		boolean notReady = false;
		if (value == Float.MAX_VALUE) {
			notReady = true;
			value = 0;
		}
		double inputValue = value;

		/*
		 * Update the sample graph data
		 */
		now = System.currentTimeMillis();
		valueTime = dataTime;
		sampleBuffer.addValue(value, dataTime);

		// Update units once every second or so
		if( lastUpdate < now - 1000 ){
		    lastUpdate = now;
		    rawValue = this.readSourceText();
		    if( rawValue != null ){
		    	String smoothed = UnitConverter.getDisplayUnit(rawValue);
		    	if( ! smoothed.equals(lastSmoothed)){
		    		lastSmoothed = smoothed;
                    setUnit( smoothed );
                }
            }
        }

		/*
		 * Negative reading in psi or bar: show the negated value of PID 16716298 instead
		 */
		boolean converted = false;
		// For this PID, a negative reading shown in psi or bar (unless the noVacuum preference is
		// set) is replaced by the negated reading of PID 16716298, skipping unit conversion.
		// Example: 14.5 there becomes -14.5 here.
		if (pidCode == 16716290 && value < 0 && (unitsLower.contains("psi") || unitsLower.contains("bar")) && FrontPage.getBooleanPref("noVacuum", false) == false) {
			Number v = (Number)AppState.getPidValue(16716298);
			if (v != null) {
				double baroVal = v.floatValue();
				value = -baroVal;
				converted = true;
			}
		}

		if (!converted) {
			value = UnitConverter.convert(rawValue, units, value);
		}

		// A nonzero time means the device supplied a value.
		if( valueTime != 0 ) { // There is a value
			if( value != lastValue){ // Value has changed?

				this.value = inputValue;

				/*
				 * Round off the values
				 */
				if( pidCode == 12 || pidCode == 16715792 || value > 9999 || value < -9999){
					valueText = wholeFormat.format(value);
				} else if( pidCode == 16716326 || pidCode == 16716403 || pidCode == 16716325){
					valueText = decimalFormat.format(value); // One decimal place
				} else {
					fineFormat.setMaximumFractionDigits(1);
					fineFormat.setMinimumFractionDigits(1);
					valueText = fineFormat.format(value); // One decimal place

						// Pick the decimal places from the span of the scale: 0 above 5000, 1 below 10 down to .3, 2 below .3 down to .03, 3 below .03
						double minVal, maxVal, span;
						minVal = fixedMin > 0 ? fixedMin : defaultMin;
						maxVal = fixedMax != Float.MAX_VALUE ? fixedMax : defaultMax;
						
						// Example: min 0 and max 0.25 give span 0.25, so 0.1234 shows as "0.12".
						// Spans from 10 up to 5000 keep the one decimal set just above. fixedMin
						// here applies only when positive.
						span = (float)Math.abs(minVal - maxVal);
						if(span > 5000) {  // No decimals
							fineFormat.setMaximumFractionDigits(0);
							fineFormat.setMinimumFractionDigits(0);
							valueText = fineFormat.format(value); 
						}
						else if(span < 10 && span >= .3) { // 1 decimal
							fineFormat.setMaximumFractionDigits(1);
							fineFormat.setMinimumFractionDigits(1);
							valueText = fineFormat.format(value);
						}
						else if(span < .3 && span >= .03) { // 2 decimals
							fineFormat.setMaximumFractionDigits(2);
							fineFormat.setMinimumFractionDigits(2);
							valueText = fineFormat.format(value);
						}
						else if(span < .03 ) { // 3 decimals
							fineFormat.setMaximumFractionDigits(3);
							fineFormat.setMinimumFractionDigits(3);
							valueText = fineFormat.format(value);
						}

					// Hack to remove -0.0 values
					if( valueText.equals("-0.0") ){
						valueText = "0.0";
						value = 0;
					}
					// Hack to remove -0 values
					if( valueText.equals("-0") ){
						valueText = "0";
						value = 0;
					}
					// Hack to remove -0 values
					if( valueText.equals("-0,0") ){
						valueText = "0,0";
						value = 0;
					}
				// Hack to remove -0 values
					if( valueText.equals("-0,00") ){
						valueText = "0,00";
						value = 0;
					}
				// Hack to remove -0 values
					if( valueText.equals("-0,000") ){
						valueText = "0,000";
						value = 0;
					}
					if( valueText.equals("-0.00") ){
						valueText = "0.00";
						value = 0;
					}
					if( valueText.equals("-0.000") ){
						valueText = "0.000";
						value = 0;
					}
				}

				// Repeats the minus-zero reset for the whole-number and one-decimal branches,
				// which skip the block above.
				if ("-0.00".equals(valueText)) {
					valueText = "0.00";
					value = 0;
				} else
				if( "-0.0".equals(valueText) ){
					valueText = "0.0";
					value = 0;
				} else
				if( "-0".equals(valueText) ){
					valueText = "0";
					value = 0;
				}

				lastValue = value;
				invalidate();
			}

			// A reading reset to 0 by the minus-zero handling no longer counts as negative here.
			if( value < 0){
				alertUntil = now + 5000;
			}
		} else { // No data from the device
			// Only the first zero-time, zero-value call changes the text, to "..." while loading
			// or "-" otherwise; repeats match lastValue and do not invalidate.
			if( dataTime == 0 && value == 0 && lastValue != value ){
				lastValue = value;
				valueText = loading ? "..." : "-";
				this.value = Float.MIN_VALUE;
				invalidate();
			}
		}
		// Applied last so it overrides any formatted text.
		if( notReady ){
			valueText = notReadyText;
		}
	}

	@Override
	public final int getHeight() {
		return height;
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final void setX(int newX) {
		this.x = newX;
		redrawNeeded = true;
	}

	@Override
	public final void setY(int newY) {
		this.y = newY;
		redrawNeeded = true;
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
	public final float getScale() {
		return scale;
	}

	@Override
	public final void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public final String getSizeCode() {
		return sizeCode;
	}

	@Override
	public final String getUnit() {
		return units;
	}

	@Override
	public final void setShowBorder(boolean outlined) {
		this.outlined = outlined;
	}

    /**
     * Loads the background bitmap if it isn't loaded yet.
     *
     */
    @Override
    public final void loadBitmap(){

    	// Returns early when a bitmap is held; when backgroundDisabled is set, the bitmap stays
    	// null and draw shows no background.
    	if( backgroundBitmap != null )
    		return;

        int w = width;
        int h = height;
        Bitmap bm = null;

        if (backgroundDisabled == false) {
	        theme = AppState.currentMeterTheme;
	 	   	if ( theme != null && theme.getDisplayBackgroundFile(pidCode,"readout", pid) != null ) {
	 	   		AndroidUtils.appContext.getResources();
	 	   		// The theme's readout background is decoded at the current width and height; the
	 	   		// default square resource is used when the theme has none or decoding yields null.
	 	   		bm = BitmapUtils.decodeFile(theme.getDisplayBackgroundFile(pidCode,"readout", pid), BitmapUtils.defaultConfig, w,h, false);
	 	   	}
	 	   	if( bm == null )
	 	   		bm = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, w, h, false);
        }
        backgroundBitmap = bm;
    }

	@Override
	public final void releaseBitmap() {
		// Only drops the reference, so the next loadBitmap decodes again.
		backgroundBitmap = null;
	}
	
	@Override
	public final void draw(Canvas c) {
		try {
			
			if( valueTime != 0 ){
				// Falls by one level per 6 ms of data age. Example: data 600 ms old gives 255 -
				// 100 = 155; after about 1.5 s it clamps to 0.
				alpha = 255 - (int)(( System.currentTimeMillis() - valueTime) / 6);
				if( alpha < 0 )
					alpha = 0;
				if( alpha > 255 )
					alpha = 255;
			}
			
			
			// Live data requests another redraw on every draw.
			if( isLiveData() ){
	            invalidate();
	        }

			// An x of -9999 centres the widget on the canvas; a 1080 px wide canvas with a 440 px
			// widget gives x 320.
			if( x == -9999 ){
                y = (c.getHeight() / 2 ) - (height/2 );
                x = (c.getWidth() / 2 ) - (width / 2 );
            }

			if( clipPath == null || lastX != x || lastY != y ){
                
        		clipPath = new Path();
                RectF r = new RectF(x + inset, y + inset, x + width - inset, y + height - inset);
                clipPath.reset();
				// Corners are 1.3 times the inset; an inset of 36 gives 46 px.
				float corner = (int) (inset * 1.3);
				clipPath.addRoundRect(r, corner, corner, Path.Direction.CCW);
				
				lastX = x;
				lastY = y;
			}
			
            // Saved so that the rotation about the widget centre applies only to the background
            // and trace.
            c.save();


	        // Rotate the widget
	        if( rotation != 0 )
	            c.rotate( rotation, x + offsetX, y + offsetY );

			/*
			 * Draw the background
			 */
	        
	   	   	if( backgroundBitmap != null && ! backgroundBitmap.isRecycled() )
	   	   		c.drawBitmap(backgroundBitmap, x, y, null);

			if( traceBitmap != null ){
			    c.save();
			    // Nested save and restore keep the rounded clip from affecting later drawing.
			    c.clipPath(clipPath);
		   	    c.drawBitmap( traceBitmap, x, y, null );
		   	    c.restore();
			}

	        c.translate(x+offsetX, y+offsetY);
	        	        
	        c.restore();

	        // Drawn after restore, so the outline is never rotated.
	        if( outlined ){ // Draw the tiny little outline
	        	RectF rect = boundsRect;
                rect.left = x;
                rect.right = x + width;
                rect.top = y;
                rect.bottom = y + height;
                float p = 4;
	            c.drawRoundRect(rect, p, p, PaintPalette.navyFillPaint );
	            c.drawRoundRect(rect, p, p, PaintPalette.orangeStrokePaint );
	        }


		} catch (Throwable t) {
			// Any throwable is logged and swallowed, so draw always returns normally.
			ErrorReporter.logThrowable(t);
		}
	}

	@Override
	public final void animate() {

		frameCount++;

		// The countdown waits until the alert time set by setValue has passed.
		if( holdFrames > 0 && now > alertUntil ){
			holdFrames--;
			if( holdFrames <= 0 )
				alertUntil = 0;
		}

		/*
		 * Handle any rotation tweening
		 */
		if( rotation != targetRotation ){
			invalidate();
			// frameCount is incremented twice per frame while rotating, so for roughly the first
			// 27 frames rotation snaps straight to the target.
			if( frameCount++ < 55){
				rotation = targetRotation;
			}
			float diff = Math.abs( rotation - targetRotation );
			// Otherwise rotation moves a tenth of the remaining gap per frame; a 90 degree gap
			// moves 9 degrees, then 8.1. It snaps once the gap is under 0.1 degree.
			if(  diff >= .1f ){
				if( rotation < targetRotation ){
					rotation += (diff / 10);
				} else {
					rotation -= (diff / 10);
				}
			} else {
				rotation = targetRotation;
			}
		}
		
		/*
		 * Create the trace bitmap on first use
		 */
		if( traceBitmap == null ){
			// Sized width - inset by height - inset from whatever size is current on first use.
			// The gradient runs from transparent at the bottom to cyan at the top.
			traceBitmap = Bitmap.createBitmap(width - inset, height - inset, Bitmap.Config.ARGB_8888 );
			traceCanvas = new Canvas(traceBitmap);
			tracePaint.setShader( new LinearGradient(  0, height, 0, 0, Color.TRANSPARENT, Color.CYAN, Shader.TileMode.MIRROR));
		}
		
	    double maxVal, minVal, val;
	    val = sampleBuffer.getFilteredValue();
		
		minVal = defaultMin;
		maxVal = defaultMax;
		
		// Here any nonzero fixedMin is used, whereas setValue's decimal choice uses it only when
		// positive.
		if(fixedMin != 0 )
			minVal = fixedMin;
		if(fixedMax != Float.MAX_VALUE)
			maxVal = fixedMax;
		
		// The bar height is val clamped to the scaled range, measured from the scaled minimum.
		double upper = Math.min( scale * maxVal, val );
		double lower = Math.max( scale * minVal, upper );
		double span = lower - scale * minVal;
		int yCoord = (int)(((double)(traceCanvas.getHeight() - inset ) / (Math.abs(minVal*scale) + Math.abs(maxVal*scale))) * span);

		long elapsed = SystemClock.elapsedRealtime();
		// The trace advances only once per graphUpdateTime interval, however often animate runs.
		if( elapsed > lastGraphUpdate ){
		
			// Shifts the history one pixel left, erases the right-hand column, then draws the new
			// bar up from the bottom, yCoord pixels tall.
			traceCanvas.drawBitmap(traceBitmap, -1, 0, fadePaint);
			traceCanvas.drawLine( traceCanvas.getWidth() - (1 * density), traceCanvas.getHeight(), traceCanvas.getWidth() - (1*density), 0 , clearPaint);
			traceCanvas.drawLine( traceCanvas.getWidth() - (1 * density), traceCanvas.getHeight(), traceCanvas.getWidth() - (1*density), traceCanvas.getHeight()-yCoord , tracePaint);
			lastGraphUpdate = elapsed + graphUpdateTime;
		}
							

	}

}
