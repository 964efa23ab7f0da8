/*
 * Draws a g-force meter. Each draw reads two values from AppState, negates and smooths them with
 * time-window averages, clamps them to the current range and maps them to pixel offsets around the
 * dial centre. It marks the running extremes on each axis with red ticks and labels, keeps a
 * fading trail in a 120-slot ring buffer, and draws a cursor dot. setSizeCode sets the pixel size
 * and pivot, then releases and reloads the dial bitmap. animate eases settleAngle toward zero and
 * rotation toward targetRotation between frames, invalidating while either is still moving.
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

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.TimeWindowAverage;

/**
 * Built in accelerator widget using accelerometer measurements.
 * 
 */
public final class Accelerator extends Widget {
	
	
	/**
	 * Size code; setSizeCode maps "7", "11" and "8" to square sizes of 150, 220 and 300
	 * density-independent units.
	 */
	public String dialType = "7";
	public boolean showBorder = false;
	
	public final RectF box = new RectF();
	
	public Bitmap dialBitmap;
	/**
	 * Starting size of 100 by 60 density-scaled pixels, replaced by a square size when setSizeCode
	 * runs.
	 */
	public int width = (int)(100 * FrontPage.displayDensity);
	public int height = (int)(60 * FrontPage.displayDensity);
	/**
	 * Widget centre relative to x and y, set only in setSizeCode (0 until then). It is both the
	 * rotation pivot and the origin of the plot.
	 */
	public int pivotX, pivotY;
	
	
	/**
	 * NumberFormat.getInstance() follows the default locale, so the decimal separator in labels
	 * does too.
	 */
	public final NumberFormat twoDecimalFormat = NumberFormat.getInstance();
	public final NumberFormat oneDecimalFormat = NumberFormat.getInstance();
	public final NumberFormat wholeFormat = NumberFormat.getInstance();
	
	{
		twoDecimalFormat.setMaximumFractionDigits(2);
		twoDecimalFormat.setMinimumFractionDigits(2);
		oneDecimalFormat.setMaximumFractionDigits(1);
		oneDecimalFormat.setMinimumFractionDigits(1);
		wholeFormat.setMaximumFractionDigits(0);
		wholeFormat.setMinimumFractionDigits(0);
	}
	
	public String title = "";
	public final Rect titleBounds1 = new Rect();
	public final Rect titleBounds2 = new Rect();
	public final Rect titleBounds3 = new Rect();
	
	public String valueText = "";
	public final Rect valueBounds1 = new Rect();
	public final Rect valueBounds2 = new Rect();
	public final Rect valueBounds3 = new Rect();

	// The label for gauge labels
	public String labelText;
	public final Rect labelBounds = new  Rect();

	// The text Bounds
	public final Rect textBounds = new  Rect();
	public final Rect tttextBounds = new  Rect();
	
	/**
	 * Display density captured at construction; all plot lengths are expressed in a 300*scale
	 * design space.
	 */
	public final float scale;
	
	/**
	 * Cursor position from the previous draw, compared with the new one to decide whether another
	 * frame is needed.
	 */
	public double lastX,lastY;

	public final TimeWindowAverage yFilter, xFilter;

	/**
	 * Ring buffers of cursor pixel positions, written at sampleIndex % 120; unwritten slots stay
	 * 0, the plot centre.
	 */
	public final float xHistory[] = new float[120];
	public final float yHistory[] = new float[120];
	public int sampleIndex = 0;
	
	/**
	 * Full-scale g at the outer ring. It starts at 1 and becomes 2 the first time a smoothed value
	 * exceeds 1; nothing in this class sets it back.
	 */
	public double range = 1;

	/** The farthest marks reached on each axis, in pixels from the centre, and their g values. */
	public float minX, minY, maxX, maxY;
	public double minXValue, maxXValue, minYValue, maxYValue;
	
	public final Paint trailPaint = new Paint();
	
	public Accelerator() {
		scale = FrontPage.displayDensity;

		xFilter = new TimeWindowAverage(0.2);
		yFilter = new TimeWindowAverage(0.2);
	}
	
	@Override
	public void setValue(double value, long timestamp) {
		// Not used
	}

	@Override
	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}
	
	
	@Override
	public void animate() {
		// Animate the settle rotation
		if (settleAngle != 0) {
			// Each frame wraps the angle into -180..180 so it turns the short way, then moves 1/20
			// of the remaining distance toward zero. For example 40 becomes 38, then 36.1, and
			// snaps to 0 once under 0.02.
			invalidate();
			
			// Ensure we can do arc correctly
			float delta = settleAngle-0;
			if (delta > 180) {
				settleAngle -= 360;
			}
			if (delta < -180) {
				settleAngle += 360;
			}
			
			delta = Math.abs(settleAngle-0);
			if (delta >= 0.02f) {
				if (settleAngle < 0) {
					settleAngle+=delta/20;
				} else {
					settleAngle-=delta/20;
				}
			} else {
				settleAngle = 0;
			}
		}
		
		frameCount++;
		if (rotation != targetRotation) {
			invalidate();
			// While frameCount is below 55, rotation jumps straight to the target instead of
			// easing. The test itself increments frameCount a second time.
			if (frameCount++ < 55) {
				rotation = targetRotation;
			}
			// After that, rotation closes 1/10 of the gap per frame: from 0 toward 90 it goes 9,
			// then 17.1, and snaps once within 0.1.
			float delta = Math.abs(rotation-targetRotation);
			
			if (delta >= 0.1f) {
				if (rotation < targetRotation) {
					rotation+=delta/10;
				} else {
					rotation-=delta/10;
				}
			} else {
				rotation = targetRotation;
			}
		}
	}

	@Override
	public void setX(final int x) {
		this.x = x;
	    redrawNeeded = true;
	}

	@Override
	public void setY(final int y) {
		this.y = y;
	    redrawNeeded = true;
	}
	
	
	@Override
	public void reset() {
		// Clears both the pixel extremes and their g values, so no marks show until readings pass
		// 0.2 again; range is left as it is.
		super.reset();
		minX = minY = 0;
		maxX = maxY = 0;
		minXValue = maxXValue = 0;
		minYValue = maxYValue = 0;
	}
	
	@Override
	public void draw(final Canvas canvas) {
		
		// Default position
		if (x == -9999) {
			// An x of -9999 means unplaced. The widget is centred on this canvas, and since x is
			// overwritten, this happens only once.
			y = canvas.getHeight()/2 - height/2;
			x = canvas.getWidth()/2 - width/2;
		}
		
		// Tell this canvas to rotate
		canvas.save();
		// Turns the whole widget, dial included, about its pivot in canvas coordinates; the outer
		// restore at the end undoes it.
		if (rotation != 0) {
			canvas.rotate(rotation, x+pivotX,y+pivotY);
		}
		
		
		// Save the bounds
		box.left = x;
		box.right = x+width;
		box.top = y;
		box.bottom = y+height;
		
		if (dialBitmap != null && !dialBitmap.isRecycled()) {
			canvas.drawBitmap(dialBitmap, x, y, null);
		}
		
		// If anything below throws, restoreToCount(innerSave) unwinds the translate, scale and
		// rotate, so the final restore pops the outer save as it should.
		final int innerSave = canvas.save();
		try {
			canvas.translate(x+pivotX, y+pivotY);

			// Maps the 300*scale design square onto the widget. With size code "11", width is
			// 220*density, giving a factor of about 0.73, so the outer ring of radius 100*scale
			// appears about 73 units across.
			canvas.scale(width/(300f*scale),  height/(300f*scale));

			// Rings at 50 and 100 units mark half and full range; the labels drawn below sit just
			// inside them.
			canvas.drawCircle(0, 0, 50f*scale, PaintPalette.whiteStrokeAlphaPaint);
			
			canvas.drawCircle(0, 0, 100f*scale, PaintPalette.whiteStrokeAlphaPaint);
			canvas.drawCircle(0, 0, 2f*scale, PaintPalette.whiteRoundFillPaint);
			
			// Both readings are negated, so the dot moves opposite to the value read. Unboxing a
			// null result throws, which is caught below and skips the rest of the plot.
			double yOffset = -(Double)AppState.getPidValue(16716370);
			double xOffset = -(Double)AppState.getPidValue(16716368);
			
			double ySmoothed = yFilter.addAndGetAverage(yOffset);
			double xSmoothed = xFilter.addAndGetAverage(xOffset);
			

			// On the switch to range 2, the stored pixel extremes are halved so they keep their g
			// values on the new scale. A mark at 80*scale units for 0.8g moves to 40*scale.
			if (Math.abs(xSmoothed) > 1 || Math.abs(ySmoothed) > 1) {
				if (range == 1) {
					range = 2;
					maxX/=2;
					maxY/=2;
					minX/=2;
					minY/=2;					
				}
			}

			// Clamping keeps the cursor inside the outer ring: at range 2, 2.5g is pinned to 2.
			if (xSmoothed > range) xSmoothed= range;
			if (xSmoothed < -range) xSmoothed = -range;
			if (ySmoothed > range) ySmoothed = range;
			if (ySmoothed < -range) ySmoothed = -range;

			// 100*scale/range units per g; at range 1, 0.5g lands at 50*scale on the inner ring.
			// These locals shadow the widget's x and y within this block.
			double x = 100f*scale / range * xSmoothed;
			double y = ySmoothed * (100f*scale / range);
			// Pixel and g extremes update together because the mapping is increasing. Starting
			// from 0, minima only record negative values and maxima only positive ones.
			if (x < minX) {
				minX = (float)x;
				minXValue = xSmoothed;
			}
			if (y < minY) {
				minY = (float)y;
				minYValue = ySmoothed;
			}
			if (x > maxX) {
				maxX = (float)x;
				maxXValue = xSmoothed;
			}
			if (y > maxY) {
				maxY = (float)y;
				maxYValue = ySmoothed;
			}
			
			// Draw the interval labels (0.5g and 1g, or 1g and 2g)
			PaintPalette.yellowTextBoldPaint.setTextSize(20f*scale);
			// These static palette paints are resized in place, so the sizes stay set after this
			// draw returns.
			PaintPalette.whiteText24Paint.setTextSize(14f*scale);

				
			if (range == 1) {
				labelText = oneDecimalFormat.format(0.5) + "g";
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, 0 + 40*scale,  0 + 40*scale, PaintPalette.whiteText24Paint);
				
				labelText = oneDecimalFormat.format(1.0) + "g";
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, 0 + 75*scale, 0+75*scale, PaintPalette.whiteText24Paint);
			} else {		
				labelText = wholeFormat.format(1) + "g";
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, 0 + 40*scale,  0 + 40*scale, PaintPalette.whiteText24Paint);
				
				labelText = wholeFormat.format(2) + "g";
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, 0 + 75*scale, 0+75*scale, PaintPalette.whiteText24Paint);
			}			
			// Marks appear only beyond 0.2g in magnitude, so jitter near the centre leaves none.
			// Each X mark is a vertical tick with its value centred above.
			if (minXValue < -0.2) {
				canvas.drawLine(minX, -10*scale, minX, 10*scale, PaintPalette.redStrokePaint);
				labelText = twoDecimalFormat.format(minXValue);
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, minX - labelBounds.width()/2, -15*scale, PaintPalette.yellowTextBoldPaint);
			}
			if (maxXValue > 0.2) {
				canvas.drawLine(maxX, -10*scale, maxX, 10*scale, PaintPalette.redStrokePaint);
				labelText = twoDecimalFormat.format(maxXValue);
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, maxX - labelBounds.width()/2, -15*scale, PaintPalette.yellowTextBoldPaint);
			}
			if (minYValue < -1*0.2) {
				canvas.drawLine(-10*scale, minY, 10*scale, minY, PaintPalette.redStrokePaint);
				labelText = twoDecimalFormat.format(minYValue);
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				canvas.drawText(labelText, -(labelBounds.width()/2f), 11*scale + (minY - labelBounds.height()), PaintPalette.yellowTextBoldPaint);				
			}
			if (maxYValue > 0.2) {
				canvas.drawLine(-10*scale, maxY, 10*scale, maxY, PaintPalette.redStrokePaint);
				labelText = twoDecimalFormat.format(maxYValue);
				PaintPalette.yellowTextBoldPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
				// The upper Y label sits one text height above its mark; the positive-Y label at
				// maxY sits one text height below it.
				canvas.drawText(labelText, -(labelBounds.width()/2f), maxY + labelBounds.height(), PaintPalette.yellowTextBoldPaint);
			}
			
			// Now draw the trail. This is a fading trail of recent acceleration values		

			// Now apply rotation after drawing range markers
			canvas.rotate(settleAngle);
			// The trail and cursor are drawn after the settleAngle rotation, so only they turn;
			// the marks were placed before it.
			xHistory[sampleIndex%xHistory.length] = (float)x;
			yHistory[sampleIndex%yHistory.length] = (float)y;
			
			// Integer division gives 255/120 = 2, so segment i gets alpha 2*i, rising from 0 to
			// 230 as the samples get newer.
			float alpha = 255/yHistory.length;
			
			// Slot p starts at the oldest sample and c is the one after it. With 116 segments, the
			// drawn trail ends at the sample from three draws earlier.
			for (int i = 0; i< yHistory.length-4; i++) {
				int c = (sampleIndex+2+i)%xHistory.length;
				int p = (sampleIndex+1+i)%xHistory.length;
				trailPaint.setAlpha((int)(alpha*i));
				canvas.drawLine(xHistory[p], yHistory[p], 
						xHistory[c], yHistory[c], trailPaint);
			}
			
			// If something new needs to be painted ensure we are invalidated next frame.
			if (lastX != x || lastY != y) {
				invalidate();
			}
			
			lastX = x;
			lastY = y;
			// Advanced after writing, so the next draw overwrites the oldest slot.
			sampleIndex++;
			
			// Now draw cursor
			canvas.drawCircle((float)x, (float)y, 5*scale, PaintPalette.yellowTextBoldPaint);

			canvas.restore();
			
		} catch (Throwable t) {
			canvas.restoreToCount(innerSave);
			ErrorReporter.logThrowable(t);
		}
		
		
		canvas.restore();
		
		
		// Now draw optional perimeter
		if (showBorder) {
			// Drawn after the outer restore, so the border stays axis-aligned even when rotation
			// is non-zero.
			box.left = x;
			box.right = x+width;
			box.top = y;
			box.bottom = y+height;
			canvas.drawRoundRect(box, 4, 4, PaintPalette.navyFillPaint);
			canvas.drawRoundRect(box, 4, 4, PaintPalette.orangeStrokePaint);
		}
		
	}
	
	
	public float settleAngle = 0;
	
	/**
	 * Ignored; size comes only from setSizeCode and the display density, and getScale always
	 * reports 1.
	 */
	@Override
	public void setScale(float scale) {
	}

	@Override
	public void setTitle(final String title) {
		this.title = title;
		// Caches the title's bounds for three text paints; a null title throws on length().
		PaintPalette.whiteText55Paint.getTextBounds(title, 0, title.length(), titleBounds1);
		PaintPalette.whiteTextLargePaint.getTextBounds(title, 0, title.length(), titleBounds2);
		PaintPalette.whiteText24BPaint.getTextBounds(title, 0, title.length(), titleBounds3);
	}
	
	@Override
	public void setSubtitle(final String value) {
		valueText = value;
		PaintPalette.whiteText55Paint.getTextBounds(value, 0, value.length(), valueBounds1);
		PaintPalette.whiteTextLargePaint.getTextBounds(value, 0, value.length(), valueBounds2);
		PaintPalette.whiteText24BPaint.getTextBounds(value, 0, value.length(), valueBounds3);
	}

	@Override
	public void releaseBitmap() {
		// Only drops the reference without recycling. Together with the null check in loadBitmap,
		// this forces a rebuild on the next load.
		dialBitmap = null;
	}

	@Override
	public void loadBitmap() {

		// A dial is only built when none exists, so releaseBitmap() must run first for a new size or
		// theme to take effect.
		if (dialBitmap == null) {
			
			int w = width;
			int h = height;
		    
		    // With the background disabled, dialBitmap stays null and draw simply skips it.
		    if (!backgroundDisabled) {
			    MeterTheme meterTheme = AppState.currentMeterTheme;
			    
			    // Check if the user has defined their own custom background
			    if (meterTheme != null) {
				    if (meterTheme.dialBackgroundFile != null) {
					    Resources res = AndroidUtils.appContext.getResources();
					    dialBitmap = BitmapUtils.decodeFile(meterTheme.dialBackgroundFile,BitmapUtils.defaultConfig, w, h, false);
				    }
			    }
		        // Fall back to the default dial if no custom background could be loaded
		        if (dialBitmap == null) {
				    Resources res = AndroidUtils.appContext.getResources();
		        	dialBitmap = BitmapUtils.decodeResource(res, R.drawable.defaultdial, BitmapUtils.defaultConfig, w, h, false);
		        }
		    }
		}
		
		// Runs on every call, even when no dial is built. Alpha is overwritten per segment in
		// draw.
		trailPaint.setColor(PaintPalette.whiteFillButtPaint.getColor());
		trailPaint.setAntiAlias(true);
		trailPaint.setStrokeWidth(2 * scale);
	}

	/**
	 * @return the title
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * @return the dialType
	 */
	@Override
	public String getSizeCode() {
		return dialType;
	}

	/**
	 * @param dialType the dialType to set
	 */
	@Override
	public void setSizeCode(final String dialType) {
		this.dialType = dialType;
		// A null dialType throws here, before any size changes.
		if (dialType.equals("7")) {
			width = 150;
			height = 150;
		} else if (dialType.equals("11")) {
			width = 220;
			height = 220;
		} else if (dialType.equals("8")) {
			width = 300;
			height = 300;
		}
		// Compound assignment truncates back to int: 150 at density 1.33 gives 199.
		width*=FrontPage.displayDensity;
		height*=FrontPage.displayDensity;
		pivotX = width/2;
		pivotY = height/2;
		// The dial is released first so the size change reaches the bitmap.
		releaseBitmap();
		loadBitmap();
	}

	/**
	 * @return the valueText
	 */
	@Override
	public String getSubtitle() {
		return valueText;
	}

	/**
	 * @return the x
	 */
	@Override
	public int getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	@Override
	public int getY() {
		return y;
	}

	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @return the scale
	 */
	@Override
	public float getScale() {
		// Fixed at 1 regardless of the scale field.
		return 1;
	}


	

	
}
