/*
 * Draws a dashboard widget titled "Air Status". It reads an integer PID value from AppState and
 * shows a translated label picked from that value's set bits. It shows "No data" instead when
 * there is no value, and "Waiting OBD" when there is no connected OBD link. setSizeCode fixes a
 * square pixel size and reloads the themed background through releaseBitmap and loadBitmap. draw
 * paints that bitmap, rotates the content by level (which animate eases toward targetLevel) and
 * centres text on halfWidth. setValue converts incoming numbers according to unit preferences and
 * caches the formatted text and its bounds.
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

public final class AirStatusWidget extends Widget {
   public String label = "";
   public final Rect labelBounds = new Rect();
   public final Rect labelLargeBounds = new Rect();
   public final Rect labelSmallBounds = new Rect();
   /**
    * These defaults of 100 by 60 density-scaled pixels last only until setSizeCode replaces them
    * with a square size.
    */
   public int width = (int)(100.0F * FrontPage.displayDensity);
   public int height = (int)(FrontPage.displayDensity * 60.0F);
   public String size = "7";
   public Bitmap cachedBitmap;
   public boolean showBorder = false;
   public final RectF bounds = new RectF();
   public String unit = "";
   public final Rect titleBounds = new Rect();
   public final Rect unitBounds = new Rect();
   public final Rect unitSmallBounds = new Rect();
   /**
    * Half sizes are set only in setSizeCode, and draw uses them as the rotation pivot and the text
    * centre, so they are 0 until a size code has been set.
    */
   public int halfWidth;
   public int halfHeight;
   public final NumberFormat numberFormat = NumberFormat.getInstance();
   public String valueText = "-";
   public final Rect valueBounds = new Rect();
   public final Rect valueLargeBounds = new Rect();
   public final Rect valueSmallBounds = new Rect();
   public float multiplier;
   public float offset;
   public float textY;
   /**
    * draw indexes this array by bit position: for a value below 256, entry i is shown when bit i
    * is the highest set bit among bits 0 to 7.
    */
   public final String[] statusLabels;
   /**
    * lastValue starts at 0.0, so if the first converted value is exactly 0, valueText stays "-"
    * because setValue only reformats when the value changes.
    */
   public double lastValue;
   public final float scale;

   public AirStatusWidget() {
      this.scale = FrontPage.displayDensity;
      this.statusLabels = new String[]{Translator.translate("Upstream of\ncatalytic\nconverter"), Translator.translate("Downstream of\ncatalitic\nconverter"), Translator.translate("From outside\natmosphere or\noff"), Translator.translate("Unassigned\nvalue (3)"), Translator.translate("Unassigned\nvalue (4)"), Translator.translate("Unassigned\nvalue (5)"), Translator.translate("Unassigned\nvalue (6)"), Translator.translate("Unassigned\nvalue (7)")};
      this.multiplier = 1.0F;
      this.offset = 0.0F;
      // Setting both the minimum and the maximum to one fraction digit makes every value read like
      // 12.0 or 3.5.
      this.numberFormat.setMaximumFractionDigits(1);
      this.numberFormat.setMinimumFractionDigits(1);
   }

   @Override
   public final void animate() {
      ++this.frameCount;
      if(this.level != this.targetLevel) {
         this.invalidate();
         // frameCount is incremented here as well as on entry, so it rises by two per call while
         // the level differs. Until it reaches 55 the level jumps straight to the target, and the
         // easing below then snaps because the gap is 0.
         if(this.frameCount++ < 55) {
            this.level = this.targetLevel;
         }

         // Easing moves a tenth of the remaining gap per call: from 0 toward 10 the level goes
         // 1.0, 1.9, 2.71 and so on, and it snaps to the target once the gap falls below 0.1.
         float levelChange = Math.abs(this.level - this.targetLevel);
         if(levelChange >= 0.1F) {
            if(this.level < this.targetLevel) {
               this.level += levelChange / 10.0F;
            } else {
               this.level -= levelChange / 10.0F;
            }
         } else {
            this.level = this.targetLevel;
         }
      }

   }

   @Override
   public final void releaseBitmap() {
      this.cachedBitmap = null;
   }

   @Override
   public final void draw(Canvas canvas) {
      // -9999 marks an unplaced widget. It is centred on the canvas once, and from then on x and y
      // keep the computed position.
      if(this.x == -9999) {
         this.y = canvas.getHeight() / 2 - this.height / 2;
         this.x = canvas.getWidth() / 2 - this.width / 2;
      }

      canvas.save();
      // The rotation pivots on the widget centre and is skipped entirely while level is 0.
      if(this.level != 0.0F) {
         canvas.rotate(this.level, (float)(this.x + this.halfWidth), (float)(this.y + this.halfHeight));
      }

      this.bounds.left = (float)this.x;
      this.bounds.right = (float)(this.x + this.width);
      this.bounds.top = (float)this.y;
      this.bounds.bottom = (float)(this.y + this.height);
      // The background is drawn before translate, so it uses absolute x and y. A missing or
      // recycled bitmap simply leaves the background out.
      if(this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
         canvas.drawBitmap(this.cachedBitmap, (float)this.x, (float)this.y, (Paint)null);
      }

      // From here on everything is drawn relative to the widget's top-left corner, so the title
      // baseline sits 28 dp down.
      canvas.translate((float)this.x, (float)this.y);
      String title = Translator.translate("Air Status");
      PaintPalette.whiteText17Paint.getTextBounds(title, 0, title.length(), this.titleBounds);
      canvas.drawText(title, Helpers.rectWidthOffset(this.titleBounds, 2, this.halfWidth), 28.0F * this.scale, PaintPalette.whiteText17Paint);
      this.textY = 38.0F * this.scale;
      if(AppState.connection != null && AppState.connection.isConnected()) {
         // -999 means no reading, so both a null PID value and a null cast lead to "No data".
         Integer obj = -999;
         if(AppState.getPidValue(16716332) != null) {
            obj = (Integer)AppState.getPidValue(16716332);
         }

         String status;
         if(obj != null && obj.intValue() != -999) {
            status = "-";
            // The highest set bit of the low byte selects the status label
            for(int i = 0; i < 8; ++i) {
               // The binary text is left-padded with zeros to eight characters so that substring(7
               // - i, 8 - i) reads bit i. For 6, "110" becomes "00000110", bits 1 and 2 are set,
               // and the later one wins, giving statusLabels[2]. A value of 0 leaves "-".
               String t = Integer.toBinaryString(obj.intValue());
               if(t.length() < 8) {
                  int l = t.length();

                  for(int j = l; j < 8; t = Helpers.concatTwo("0", t)) {
                     ++j;
                  }
               }

               if(1 == Integer.parseInt(t.substring(7 - i, 8 - i), 2)) {
                  status = this.statusLabels[i];
               }
            }
         } else {
            status = Translator.translate("No data");
         }

         // The first status line lands 18 dp below the 38 dp start, at 56 dp.
         this.textY += 18.0F * FrontPage.displayDensity;
         if(status.contains("\n")) {
            // Labels contain line breaks. Each segment before a newline is drawn on its own line,
            // moving down 18 dp each time, and the remainder after the last newline is drawn below
            // them.
            while(status.contains("\n")) {
               String s = status.substring(0, status.indexOf("\n"));
               status = status.substring(status.indexOf("\n") + 1, status.length());
               PaintPalette.whiteText17Paint.getTextBounds(s, 0, s.length(), this.titleBounds);
               canvas.drawText(s, Helpers.rectWidthOffset(this.titleBounds, 2, this.halfWidth), this.textY, PaintPalette.yellowText17Paint);
               this.textY += 18.0F * FrontPage.displayDensity;
            }

            if(status.length() > 0) {
               PaintPalette.whiteText17Paint.getTextBounds(status, 0, status.length(), this.titleBounds);
               canvas.drawText(status, Helpers.rectWidthOffset(this.titleBounds, 2, this.halfWidth), this.textY, PaintPalette.yellowText17Paint);
            }
         } else {
            PaintPalette.whiteText17Paint.getTextBounds(status, 0, status.length(), this.titleBounds);
            canvas.drawText(status, Helpers.rectWidthOffset(this.titleBounds, 2, this.halfWidth), this.textY, PaintPalette.yellowText17Paint);
         }
      } else {
         // With no connection, only the title and this text at 76 dp are shown.
         String waitingText = Translator.translate("Waiting OBD");
         PaintPalette.whiteText17Paint.getTextBounds(waitingText, 0, waitingText.length(), this.titleBounds);
         canvas.drawText(waitingText, Helpers.rectWidthOffset(this.titleBounds, 2, this.halfWidth), 76.0F * this.scale, PaintPalette.whiteText17Paint);
      }

      // Restoring undoes both the rotation and the translation.
      canvas.restore();
      // The border uses absolute, unrotated coordinates because it is drawn after restore. The
      // fill is painted first and the stroke on top of it.
      if(this.showBorder) {
         this.bounds.left = (float)this.x;
         this.bounds.right = (float)(this.x + this.width);
         this.bounds.top = (float)this.y;
         this.bounds.bottom = (float)(this.y + this.height);
         canvas.drawRoundRect(this.bounds, 4.0F, 4.0F, PaintPalette.navyFillPaint);
         canvas.drawRoundRect(this.bounds, 4.0F, 4.0F, PaintPalette.orangeStrokePaint);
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
      // This returns a constant 1 rather than the density held in scale.
      return 1.0F;
   }

   @Override
   public final String getSizeCode() {
      return this.size;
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
   public final void loadBitmap() {
      // A bitmap is built only when none is cached. A hidden widget stores null, so a later call
      // tries again.
      if(this.cachedBitmap == null) {
         int w = this.width;
         int h = this.height;
         Bitmap bmp = null;
         if(!this.hidden) {
            MeterTheme theme = AppState.currentMeterTheme;
            // The theme's background file is decoded at the widget size. If there is no file or
            // decoding yields null, the default drawable is used instead.
            if(theme != null && theme.displayBackgroundFile != null) {
               AndroidUtils.appContext.getResources();
               bmp = BitmapUtils.decodeFile(theme.displayBackgroundFile, BitmapUtils.defaultConfig, w, h, false);
            }

            if(bmp == null) {
               bmp = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, w, h, false);
            }
         }

         this.cachedBitmap = bmp;
      }
   }

   @Override
   public final void setLabel(String label) {
      this.label = label;
      // The label is measured in three text sizes so the bounds are ready for later layout.
      PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), this.labelBounds);
      PaintPalette.whiteTextLargePaint.getTextBounds(label, 0, label.length(), this.labelLargeBounds);
      PaintPalette.whiteText24BPaint.getTextBounds(label, 0, label.length(), this.labelSmallBounds);
   }

   @Override
   public final void setLevel(float level) {
   }

   @Override
   public final void setShowBorder(boolean showBorder) {
      this.showBorder = showBorder;
   }

   @Override
   public final void setSizeCode(String size) {
      this.size = size;
      // Sizes are in dp and are turned into pixels below; with density 2, code "11" gives 440 by
      // 440 and halfWidth 220. Any other code keeps the current width and height and multiplies
      // them by density again.
      if(size.equals("7")) {
         this.width = 150;
         this.height = 150;
      } else if(size.equals("11")) {
         this.width = 220;
         this.height = 220;
      } else if(size.equals("8")) {
         this.width = 300;
         this.height = 300;
      }

      this.width = (int)((float)this.width * FrontPage.displayDensity);
      this.height = (int)((float)this.height * FrontPage.displayDensity);
      this.halfWidth = this.width / 2;
      this.halfHeight = this.height / 2;
      // loadBitmap does nothing while a bitmap is cached, so the bitmap is released first to get a
      // background at the new size.
      this.releaseBitmap();
      this.loadBitmap();
   }

   @Override
   public final void setUnit(String unit) {
      this.unit = unit;
      PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), this.titleBounds);
      PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), this.unitBounds);
      PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), this.unitSmallBounds);
   }

   @Override
   public final void setValue(double value, long delay) {
      // Each unit group below changes the unit label to match its preference and picks multiplier
      // and offset. Units outside these groups keep whatever multiplier and offset are current.
      if(this.unit.toLowerCase().equals("km/h") || this.unit.toLowerCase().equals("mph")) {
         if(FrontPage.getBooleanPref("mphPref", false)) {
            if(this.unit.toLowerCase().equals("km/h")) {
               this.setUnit("mph");
            }

            // With this multiplier, 100 km/h is shown as 62.1 mph.
            this.multiplier = 0.6213712F;
            this.offset = 0.0F;
         } else if(!FrontPage.getBooleanPref("mphPref", false)) {
            if(this.unit.toLowerCase().equals("mph")) {
               this.setUnit("km/h");
            }

            this.multiplier = 1.0F;
            this.offset = 0.0F;
         }
      }

      if("ft".equals(this.unit.toLowerCase()) || "m".equals(this.unit.toLowerCase())) {
         if(FrontPage.getBooleanPref("feetPref", false)) {
            if("m".equals(this.unit.toLowerCase())) {
               this.setUnit("ft");
            }

            this.multiplier = 3.28084F;
            this.offset = 0.0F;
         } else if(!FrontPage.getBooleanPref("feetPref", false)) {
            if("ft".equals(this.unit.toLowerCase())) {
               this.setUnit("m");
            }

            this.multiplier = 1.0F;
            this.offset = 0.0F;
         }
      }

      if(this.unit.toLowerCase().equals("°c") || this.unit.toLowerCase().equals("°f")) {
         if(!FrontPage.getBooleanPref("celsius", true)) {
            if(this.unit.toLowerCase().equals("°c")) {
               this.setUnit("°F");
            }

            // 20 °C gives 20 * 1.8 + 32 = 68.0 °F.
            this.offset = 32.0F;
            this.multiplier = 1.8F;
         } else if(FrontPage.getBooleanPref("celsius", true)) {
            if(this.unit.toLowerCase().equals("°f")) {
               this.setUnit("°C");
            }

            this.multiplier = 1.0F;
            this.offset = 0.0F;
         }
      }

      if("psi".equals(this.unit.toLowerCase()) || "bar".equals(this.unit.toLowerCase())) {
         // psiSetting defaults to true, so psi is used unless the setting is turned off; then 30
         // is shown as 2.1 bar.
         if(FrontPage.getBooleanPref("psiSetting", true)) {
            if("bar".equals(this.unit.toLowerCase())) {
               this.setUnit("psi");
            }

            this.multiplier = 1.0F;
            this.offset = 0.0F;
         } else if(!FrontPage.getBooleanPref("psiSetting", true)) {
            if("psi".equals(this.unit.toLowerCase())) {
               this.setUnit("bar");
            }

            this.multiplier = 0.068947576F;
            this.offset = 0.0F;
         }
      }

      double converted = value * (double)this.multiplier + (double)this.offset;
      // The text and its bounds in three sizes are rebuilt, and a redraw requested, only when the
      // converted value changes.
      if(converted != this.lastValue) {
         this.valueText = this.numberFormat.format(converted);
         PaintPalette.yellowTextXLPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueBounds);
         PaintPalette.yellowTextLargePaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueLargeBounds);
         PaintPalette.yellowTextPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueSmallBounds);
         this.lastValue = converted;
         this.invalidate();
      }

   }

   @Override
   public final void setX(int x) {
      this.x = x;
      // Moving the widget sets the shared static flag rather than invalidating only this widget.
      Widget.redrawNeeded = true;
   }

   @Override
   public final void setY(int y) {
      this.y = y;
      Widget.redrawNeeded = true;
   }
}
