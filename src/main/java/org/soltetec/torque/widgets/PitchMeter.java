/*
 * Draws an inclinometer dial whose inner disc tilts with a pitch angle that draw reads from
 * AppState, not from setValue. draw passes each reading through angleAverage into this class's
 * targetRotation and prints a heading and the angle. animate moves currentAngle a twentieth of the
 * way toward that target per call, and the next draw rotates the inclinometer bitmap by
 * currentAngle about the centre. setSizeCode sets the size and reloads the dial, inclinometer and
 * pointer bitmaps; draw skips any that are null.
 */
package org.soltetec.torque.widgets;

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
import unnamed.Translator;

public final class PitchMeter
extends Widget {
    public int height = (int)(60.0f * FrontPage.displayDensity);
    public String sizeKey="7";
    public int width = (int)(100.0f * FrontPage.displayDensity);
    public boolean highlighted=false;
    public final RectF frame =new RectF();

    public final NumberFormat format;
    public String unit = "";
    public final Rect unitBounds = new Rect();
    public final Rect unitTextBounds = new Rect();
    public final Rect unitLargeBounds = new Rect();
    public String label = "";
    public final Rect labelBounds = new Rect();
    public final Rect labelTextBounds = new Rect();
    public final Rect labelLargeBounds = new Rect();

    public Bitmap dialBitmap;
    public Bitmap inclinometerBitmap;
    public Bitmap pointerBitmap;

    public int halfWidth, halfHeight;

    
    public final String anglePrefix= Translator.translate("Angle: ");
    public final float uiScale  = FrontPage.displayDensity;
	public final TimeWindowAverage angleAverage;

	/**
	 * This double targetRotation hides Widget's field: here it holds the smoothed pitch in
	 * degrees, while animate reaches the widget's own rotation target through
	 * super.targetRotation.
	 */
	public double currentAngle, targetRotation;

    public PitchMeter() {
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        format.setMinimumFractionDigits(0);

        angleAverage = new TimeWindowAverage(0.2);
        currentAngle = 0;
        targetRotation = 0;
    }
    
    @Override
    public final void releaseBitmap() {
        dialBitmap = null;
    	inclinometerBitmap=null;
    	pointerBitmap=null;    	
    }

    @Override
    public final void draw(Canvas canvas) {
    	
		if (x==-9999) {
			y = canvas.getHeight()/2-height/2;
			x = canvas.getWidth()/2-width/2;
		}
		
		canvas.save();
		
		if (rotation!=0) {
			canvas.rotate(rotation, x+halfWidth, y+halfHeight);
		}
		
		frame.left=x;
		frame.right= x + width ;
		frame.top= y;
		frame.bottom = y + height ;

        if (dialBitmap != null && (!dialBitmap.isRecycled())) {
			canvas.drawBitmap(dialBitmap, x, y, null);
        }

        // A missing PID value makes the Double unboxing throw; the empty catch then skips the
        // text, pointer and rotation for this frame, and the inclinometer below is drawn
        // unrotated.
        try {
        	int mode = AppState.sensorMode;
        	// Modes 0, 1 and 3 read the same PID; in any other mode the last value is kept and fed
        	// to the average again.
        	if (mode == 0) {
        		targetRotation = (Double) AppState.getPidValue(0xff124c);
        	} else if (mode == 1) {
        		targetRotation = (Double) AppState.getPidValue(0xff124c);
        	} else if (mode == 3) {
        		targetRotation = (Double) AppState.getPidValue(0xff124c);
        	}
			targetRotation = angleAverage.addAndGetAverage(targetRotation);
			
			canvas.save();
			{
				canvas.translate(x + halfWidth, y + halfHeight);
				// Text is laid out for a 300 dp widget and scaled to the real size: at 150 dp the
				// factor is 0.5, so the heading set 85 dp above centre lands 42.5 dp above it.
				canvas.scale(width / (300f * uiScale), height / (300f * uiScale));
				
				String headingText = "Pitch Meter";
				Paint textPaint = PaintPalette.whiteText17Paint;
				textPaint.getTextBounds(headingText, 0, headingText.length(), unitBounds);
	            canvas.drawText(headingText, -unitBounds.width() / 2, -85 * uiScale, textPaint);

	            // Zero fraction digits, so a pitch of 3.6 reads "4°" after the translated prefix.
	            String text = anglePrefix + format.format(targetRotation) + "°";
				textPaint = PaintPalette.whiteText17Paint;
	            textPaint.getTextBounds(text, 0, text.length(), unitBounds);
	            canvas.drawText(text, -unitBounds.width() / 2, 95 * uiScale, textPaint);
			}
			canvas.restore();

			if (pointerBitmap!=null) {
				// The pointer is centred and not rotated: a 600 px widget with a 480 px pointer
				// places it 60 px in from each edge.
				canvas.drawBitmap(pointerBitmap, x+(width-pointerBitmap.getWidth())/2, y+(height-pointerBitmap.getHeight())/2, null);
			}
			// This rotation stays in effect for the inclinometer drawn next, so only that disc
			// turns; the final restore undoes it.
			canvas.rotate((float) currentAngle, x + halfWidth, y + halfHeight);
        } catch (Throwable t) {
        }

        canvas.translate(x, y);
        try {
        	if (inclinometerBitmap!=null) {
        		canvas.drawBitmap(inclinometerBitmap, (width-inclinometerBitmap.getWidth())/2, (height-inclinometerBitmap.getHeight())/2, null);
        	}
        } catch (Throwable t) {
        	ErrorReporter.logThrowable(t);
        }
		
		canvas.restore();
		
		// Drawn after restore, so the highlight ignores rotation and covers the dial.
		if (highlighted) {
	        frame.left=x;
	    	frame.right= x + width ;
	    	frame.top=  y;
	    	frame.bottom = y + height ;
	    	
	    	canvas.drawRoundRect(frame, 4f, 4f, PaintPalette.navyFillPaint);
		    canvas.drawRoundRect(frame, 4f, 4f, PaintPalette.orangeStrokePaint);
		}
    }
    
    @Override
    public final int getHeight() {
        return this.height;
    }
    
    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }
    
    @Override
    public final String getSizeCode() {
        return sizeKey;
    }

    @Override
    public final String getUnit() {
        return this.unit;
    }

    @Override
    public final void loadBitmap() {
        // Bitmaps are decoded only while null, so a new size needs releaseBitmap first, as
        // setSizeCode does.
        if (dialBitmap == null) {
        	int width2 = width;
        	int height2 = height;
            Bitmap bm = null;
            if (!backgroundDisabled) {
	            // Try to use the background from the current theme if it has one
	            MeterTheme theme = AppState.currentMeterTheme;
	            // The theme's dial background is preferred at full widget size, with defaultdial
	            // as fallback; with backgroundDisabled dialBitmap stays null.
	            if (theme != null && theme.dialBackgroundFile != null) {
	            	AndroidUtils.appContext.getResources();
	            	bm = BitmapUtils.decodeFile(theme.dialBackgroundFile, BitmapUtils.defaultConfig, width2, height2, false);
	            }
	            if (bm == null) {
	            	bm = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(),
	            		R.drawable.defaultdial, BitmapUtils.defaultConfig, width2, height2, false);
	            }
            }
            dialBitmap = bm;
        }
        
        if (inclinometerBitmap==null) {
        	// Inclinometer and pointer are decoded at 80% of the widget size, and the pointer is
        	// reloaded only together with the inclinometer.
        	inclinometerBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), 
        			R.drawable.inclinometer2, BitmapUtils.defaultConfig, (int)(0.8*width), (int)(0.8*height), false);
        	pointerBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), 
        			R.drawable.inclinometer3, BitmapUtils.defaultConfig, (int)(0.8*width), (int)(0.8*height), false);
        }
    }


    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getX() {
        return this.x;
    }

    @Override
    public final int getY() {
        return this.y;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
        PaintPalette.whiteText55Paint.getTextBounds(this.label, 0, this.label.length(), this.labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), this.labelTextBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), this.labelLargeBounds);
    }

    @Override
    public final void setScale(float scale) {
    }
    
    @Override
    public final void setHighlighted(boolean highlighted) {
        this.highlighted=highlighted;
    }

    @Override
    public final void setSizeCode(String size) {
    	this.sizeKey=size;
    	// "7", "11" and "8" map to 150, 220 and 300 dp squares converted by displayDensity; any
    	// other code multiplies the current pixel size by density again.
    	if (size.equals("7")) {
    		height=150;
    		width=150;
    	} else
    	if (size.equals("11")) {
    		height=220;
    		width=220;
    	} else
    	if (size.equals("8")) {
    		height=300;
    		width=300;
    	}
    	width = (int) (width * FrontPage.displayDensity);
    	height = (int) (height * FrontPage.displayDensity);
    	halfWidth = width/2;
    	halfHeight = height/2;

        // Bitmaps are sized in pixels, so they are dropped and decoded again at the new size.
        releaseBitmap();
        loadBitmap();    	
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        PaintPalette.whiteText55Paint.getTextBounds(this.unit, 0, this.unit.length(), this.unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.unit, 0, this.unit.length(), this.unitTextBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.unit, 0, this.unit.length(), this.unitLargeBounds);
    }

    /**
     * Left empty because the angle is read from AppState during draw.
     */
    @Override
    public final void setValue(double data, long timeStamp) {
    }

    @Override
    public final void setX(int x) {
        this.x = x;
        Widget.redrawNeeded = true;
    }
    
    @Override
    public final void setY(int y) {
    	this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void animate() {
        frameCount++;

        // Each call closes a twentieth of the gap: 0 toward 10 goes to 0.5 and then 0.975, and a
        // gap below 0.02 snaps to the target. redrawNeeded is raised on every step.
        if (currentAngle!=targetRotation) {
            invalidate();
            double diff = Math.abs(currentAngle - targetRotation);
            if (diff>=0.02f) {
            	if (currentAngle < targetRotation) {
            		currentAngle = currentAngle + (diff/20);
            	} else {
            		currentAngle = currentAngle - (diff/20);
            	} 
            } else {
            	currentAngle = targetRotation;
            }
            redrawNeeded=true;
        }
        // The widget rotation eases separately: while frameCount is under 55 it jumps to
        // super.targetRotation; after that it closes a tenth of the gap per call and snaps under
        // 0.1.
        if (rotation!=super.targetRotation) {
            invalidate();
            if (frameCount++ < 55) {
            	rotation=super.targetRotation;
            }
	        	
            float diff = Math.abs(rotation - super.targetRotation);
            if (diff >= 0.1f) {
            	if (rotation < super.targetRotation) {
            		rotation = rotation + (diff/10f);
            	} else {
            		rotation = rotation - (diff/10f);
            	} 
            } else {
            	rotation = super.targetRotation;
            }
        }
    }
}
