/*
 * Draws a square panel showing two OBD status values, fuel system status and secondary air status,
 * which it reads from AppState on every draw rather than receiving them through setValue. draw
 * picks, for each status integer, the name of its highest set bit out of eight (using getBit). It
 * lays the title, headings and yellow status lines down a running textY, and drawStatusText splits
 * two-line names and advances that shared textY itself. setSizeCode must run before draw so that
 * width, height, halfWidth, halfHeight and the background bitmap are set. setValue converts units
 * and formats a number into valueText.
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
import unnamed.Helpers;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.Translator;

public class OtherStatus
extends Widget {
    public int height = (int)(60.0f * FrontPage.displayDensity);
    public String sizeKey="8";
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
    public String valueText = "-";
    public final Rect valueBounds = new Rect();
    public final Rect valueTextBounds = new Rect();
    public final Rect valueLargeBounds = new Rect();
    public double lastValue;
    public Bitmap bitmap;
    public float unitScale=1;
    public float unitOffset=0;
    
    public final float uiScale  = FrontPage.displayDensity;
    public float textY;
    public int halfWidth;
    public int halfHeight;
    /**
     * Each array holds one name per bit position 0 to 7 of its status value; a "\n" in a name
     * makes drawStatusText print it on two rows.
     */
    public final String[] fuelSystemStatusNames;
    public final String[] secondaryAirNames;

    public OtherStatus() {
    	// Names are translated once here, so they keep the language that was active when the
    	// widget was built.
    	fuelSystemStatusNames = new String[] {
        		Translator.translate("Open loop due to insufficient\ntemperature"),
        		Translator.translate("Closed loop, using O2 sensor\nfor fuel mix"),
        		Translator.translate("Open loop due to engine load\nor deceleration"),
        		Translator.translate("Open loop due to system failure"),
        		Translator.translate("Closed loop, using 1 O2\nsensor (feedback fault)"),
        		Translator.translate("Unassigned value (5)"),
        		Translator.translate("Unassigned value (6)"),
        		Translator.translate("Unassigned value (7)")
        };
        secondaryAirNames = new String[] {
        		Translator.translate("Upstream of catalytic converter"),
        		Translator.translate("Downstream of catalitic converter"),
        		Translator.translate("From outside atmosphere or off"),
        		Translator.translate("Unassigned value (3)"),
        		Translator.translate("Unassigned value (4)"),
        		Translator.translate("Unassigned value (5)"),
        		Translator.translate("Unassigned value (6)"),
        		Translator.translate("Unassigned value (7)")
        };
        
        // Always exactly one fraction digit in the default locale, so 62.13712 is shown as 62.1
        // with the locale's decimal separator.
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);        
    }
    
    @Override
    public final void releaseBitmap() {
        bitmap = null;
    }

    @Override
    public final void draw(Canvas canvas) {
		// -9999 marks a widget with no position yet; it is centred on the canvas, and that
		// position stays in x and y for later frames.
		if (x==-9999) {
			y = canvas.getHeight()/2-height/2;
			x = canvas.getWidth()/2-width/2;
		}
		
		// Paired with the restore after the status text, so the rotation and translate below do
		// not reach the highlight overlay.
		canvas.save();
		
		if (rotation!=0) {
			canvas.rotate(rotation, x+halfWidth, y+halfHeight);
		}
		
		frame.left = x;
		frame.right = x + width ;
		frame.top = y;
		frame.bottom = y + height;

        // The background is null when backgroundDisabled is set or decoding gave nothing, and a
        // recycled bitmap cannot be drawn, so both cases skip it.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, null);
        }

        canvas.translate(x, y);
        
        Paint paint;

        String title = Translator.translate("Component Status");
		paint = PaintPalette.whiteText17Paint;
		// unitBounds is used as scratch space for measuring, so any bounds setUnit stored there
		// are overwritten each frame.
		paint.getTextBounds(title, 0, title.length(), unitBounds);
		canvas.drawText(title, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), 46 * uiScale, paint);
		textY = 58 * uiScale;
		
		// -999 means no reading; it stays when the PID value is absent, and a null from the cast
		// is treated the same below.
		Integer fuelSystemStatus = -999;
		Integer secondaryAirStatus = -999;
		if (AppState.connection != null && AppState.connection.isConnected()) {
			
			if (AppState.getPidValue(0xff122b) != null) {
				fuelSystemStatus = (Integer) AppState.getPidValue(0xff122b);				
			}
			if (AppState.getPidValue(0xff122c) != null) {
				secondaryAirStatus = (Integer) AppState.getPidValue(0xff122c);			
			}
			
			String fuelSystemStatusText = "-";
			String secondaryAirStatusText  = "-";
	
			if (fuelSystemStatus == null || fuelSystemStatus == -999) {
				fuelSystemStatusText = Translator.translate("No data / Not supported");
			} else {
				// Bits are scanned from 0 to 7 and each set bit overwrites the text, so the
				// highest set bit wins: 2 (00000010) gives index 1, the closed-loop O2 sensor
				// name, and 6 gives index 2. A value with no set bits keeps "-".
				for (int b = 0; b < 8; b++) {
					if (getBit(fuelSystemStatus, b) == 1) {
						fuelSystemStatusText = fuelSystemStatusNames[b];
					}
				}
			}
			if (secondaryAirStatus == null || secondaryAirStatus == -999) {
				secondaryAirStatusText = Translator.translate("No data / Not supported");
			} else {
				for (int b = 0; b < 8; b++) {
					if (getBit(secondaryAirStatus, b) == 1) {
						secondaryAirStatusText = secondaryAirNames[b];
					}
				}			
			}
	
			String fs = Translator.translate("Fuel System Status");
			// Rows are 18 dp apart: from 58 dp the fuel heading lands at 76 and its status at 94,
			// with one blank row before the next heading whether the status took one row or two.
			textY += 18 * FrontPage.displayDensity;
			paint = PaintPalette.whiteText17Paint;
			paint.getTextBounds(fs, 0, fs.length(), unitBounds);
			canvas.drawText(fs, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), textY, paint);

			textY += 18 * FrontPage.displayDensity;
			// textY is passed by value, but drawStatusText adds its second row to the field, so
			// the increment on the next line already starts below it.
			drawStatusText(canvas, fuelSystemStatusText, textY);
			textY += 18 * FrontPage.displayDensity;
			
			String sa = Translator.translate("Secondary Air Status");
			textY += 18 * FrontPage.displayDensity;
			paint = PaintPalette.whiteText17Paint;
			paint.getTextBounds(sa, 0, sa.length(), unitBounds);
			canvas.drawText(sa, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), textY, paint);
	
			textY += 18 * FrontPage.displayDensity;
			drawStatusText(canvas, secondaryAirStatusText, textY);
			textY += 18 * FrontPage.displayDensity;
		} else {
			String waiting = Translator.translate("Waiting for OBD Connection...");
			paint = PaintPalette.whiteText17Paint;
			paint.getTextBounds(waiting, 0, waiting.length(), unitBounds);
			canvas.drawText(waiting, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), 156 * uiScale, paint);
		}

		canvas.restore();
		
		// Drawn after restore, so the highlight is not rotated; the navy fill covers the panel and
		// the orange outline follows, both with 4 px corners.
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
    	// Codes "7", "11" and "8" give 140, 230 and 300 dp squares, converted by displayDensity
    	// (300 dp at density 2 is 600 px); any other code keeps the current pixel size and still
    	// multiplies it by density.
    	this.sizeKey=size;
    	if (size.equals("7")) {
    		height=140;
    		width=140;
    	} else
    	if (size.equals("11")) {
    		height=230;
    		width=230;
    	} else
    	if (size.equals("8")) {
    		height=300;
    		width=300;
    	}
    	width = (int) (width * FrontPage.displayDensity);
    	height = (int) (height * FrontPage.displayDensity);

    	// The halves set the rotation pivot and the text reference in draw, so they must follow
    	// every size change.
    	halfWidth = width/2;
    	halfHeight = height/2;

        Bitmap bm = null;
        // The theme's display background is tried first at the new pixel size, with the bundled
        // defaultsquare as fallback; with backgroundDisabled the bitmap ends up null.
        if (!backgroundDisabled) {
        	// Try to use the background from the current theme if it has one
	        MeterTheme theme = AppState.currentMeterTheme;
	        if (theme != null && theme.displayBackgroundFile != null) {
	        	AndroidUtils.appContext.getResources();
	        	bm = BitmapUtils.decodeFile(theme.displayBackgroundFile,
	        			BitmapUtils.defaultConfig, width, height, false);
	        }
	        if (bm == null) {
	        	bm = BitmapUtils.decodeResource(AndroidUtils.appContext
	        			.getResources(), R.drawable.defaultsquare,
	        			BitmapUtils.defaultConfig, width, height, false);
	        }
        }
        this.bitmap = bm;
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        PaintPalette.whiteText55Paint.getTextBounds(this.unit, 0, this.unit.length(), this.unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.unit, 0, this.unit.length(), this.unitTextBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.unit, 0, this.unit.length(), this.unitLargeBounds);
    }
    
    @Override
    public final void setValue(double data, long timeStamp) {
		// Each block matches the unit case-insensitively, switches it through setUnit to the
		// preferred unit of its pair, and sets scale and offset so the shown value is data *
		// unitScale + unitOffset.
		if (unit.toLowerCase().equals("km/h") || unit.toLowerCase().equals("mph")) {
			if (FrontPage.getBooleanPref("mphPref", false)) {
				if (unit.toLowerCase().equals("km/h")) {
					setUnit("mph");
				}
				// With mphPref on, 100 km/h becomes 100 * 0.6213712 = 62.1 mph.
				unitScale = 0.6213712f;
				unitOffset = 0f;
			} else if (!FrontPage.getBooleanPref("mphPref", false)) {
				if (unit.toLowerCase().equals("mph")) {
					setUnit("km/h");
				}
				unitScale = 1f;
				unitOffset = 0f;
			}
		}
		if ("ft".equals(unit.toLowerCase()) || "m".equals(unit.toLowerCase())) {
			if (FrontPage.getBooleanPref("feetPref", false)) {
				if ("m".equals(unit.toLowerCase())) {
					setUnit("ft");
				}
				unitScale = 3.28084f;
				unitOffset = 0f;
			} else if (!FrontPage.getBooleanPref("feetPref", false)) {
				if ("ft".equals(unit.toLowerCase())) {
					setUnit("m");
				}
				unitScale = 1f;
				unitOffset = 0f;
			}
		}
		if (((unit.toLowerCase().equals("°c")) || (unit.toLowerCase().equals("°f")))) {
			if (!FrontPage.getBooleanPref("celsius", true)) {
				if (unit.toLowerCase().equals("°c")) {
					setUnit("°F");
				}
				// With celsius off, 20 °C becomes 20 * 1.8 + 32 = 68.0 °F.
				unitOffset = 32f;
				unitScale = 1.8f;
			} else if(FrontPage.getBooleanPref("celsius", true)) {
				if (unit.toLowerCase().equals("°f")) {
					setUnit("°C");
				}
				unitScale = 1f;
				unitOffset = 0f;				
			}
		}
		if ("psi".equals(unit.toLowerCase()) || ("bar".equals(unit.toLowerCase()))) {
			// Input is taken as psi: psiSetting on keeps scale 1, off converts to bar, so 30 psi
			// becomes 2.07, shown as 2.1.
			if (FrontPage.getBooleanPref("psiSetting", true)) {
				if ("bar".equals(unit.toLowerCase())) {
					setUnit("psi");
				}
				unitScale = 1f;
				unitOffset = 0f;
			} else if (!FrontPage.getBooleanPref("psiSetting", true)) {
				if ("psi".equals(unit.toLowerCase())) {
					setUnit("bar");
				}
				unitScale = 0.068947576f;
				unitOffset = 0f;
			}
		}
        double newValue = data * this.unitScale + this.unitOffset;
        // Formatting, measuring and invalidate only run when the converted value changes;
        // lastValue starts at 0, so a first reading of exactly 0 leaves valueText at "-".
        if (newValue != this.lastValue) {
            this.valueText = format.format(newValue);
            PaintPalette.yellowTextXLPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueBounds);
            PaintPalette.yellowTextLargePaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueTextBounds);
            PaintPalette.yellowTextPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueLargeBounds);
            this.lastValue = newValue;
            invalidate();
        }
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
        // Eases the widget rotation toward targetRotation. While frameCount is below 55 it jumps
        // straight there (frameCount advances again in that check). After that, each call closes a
        // tenth of the gap, so 0 toward 90 goes to 9 and then 17.1, and a gap under 0.1 snaps to
        // the target.
        frameCount++;
        if (rotation!=targetRotation) {
            invalidate();
            if (frameCount++ < 55) {
            	rotation=targetRotation;
            }
	        	
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1f) {
            	if (rotation < targetRotation) {
            		rotation = rotation + (diff/10f);
            	} else {
            		rotation = rotation - (diff/10f);
            	} 
            } else {
            	rotation = targetRotation;
            }
        }
    }

	/**
	 * Draws a status at textY in yellowText17Paint, measuring widths into unitBounds. A name with
	 * "\n" is split at the first newline and its second part is drawn one 18 dp row lower. The
	 * field textY, not the parameter, then moves down that row.
	 */
	public final void drawStatusText(Canvas c, String status, float textY) {
		Paint paint = PaintPalette.whiteText17Paint;

		if (status.contains("\n")) {
			String first = status.substring(0, status.indexOf("\n"));
			String second = status.substring(status.indexOf("\n")+1, status.length());
			
			paint = PaintPalette.whiteText17Paint;
			paint.getTextBounds(first, 0, first.length(), unitBounds);
			c.drawText(first, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), textY, PaintPalette.yellowText17Paint);

			paint.getTextBounds(second, 0, second.length(), unitBounds);
			c.drawText(second, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), textY + 18*FrontPage.displayDensity, PaintPalette.yellowText17Paint);
			this.textY += 18 * FrontPage.displayDensity;

		} else {
			paint = PaintPalette.whiteText17Paint;
			paint.getTextBounds(status, 0, status.length(), unitBounds);
			c.drawText(status, Helpers.rectWidthOffset(unitBounds, 2,  halfWidth), textY, PaintPalette.yellowText17Paint);
		}
	}

    // Reads one bit from the zero-padded 8-digit binary form, position 0 being the rightmost digit
    public final int getBit(int aByte, int position) {
        // Integer.toBinaryString drops leading zeros, so shorter strings are left-padded to 8
        // digits: 4 gives "100", then "00000100".
        int end = 8 - position;
        String bits = Integer.toBinaryString(aByte);
        if (bits.length() < 8) {
            for (int length = bits.length(); length < 8; length++) {
                bits = Helpers.concatTwo("0", bits);
            }
        }
        // The one-character slice from 7 - position to 8 - position is the bit; for 4 at position
        // 2 that is index 5, "1".
        return Integer.parseInt(bits.substring(7 - position, end), 2);
    }
}
