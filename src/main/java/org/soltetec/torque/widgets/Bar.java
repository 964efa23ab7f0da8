/*
 * Provides a Widget subclass in which every method is either empty or returns a fixed zero or
 * null. It therefore draws nothing, ignores every setter, and reports zero size, position and
 * scale along with a null label, unit and size code.
 */
package org.soltetec.torque.widgets;

import android.graphics.Canvas;

public class Bar extends Widget {

   @Override
   public final void animate() {
   }

   @Override
   public final void draw(Canvas canvas) {
   }

   @Override
   public final int getHeight() {
      return 0;
   }

   @Override
   public final String getLabel() {
      return null;
   }

   @Override
   public final float getScale() {
      return 0.0F;
   }

   @Override
   public final String getSizeCode() {
      return null;
   }

   @Override
   public final String getUnit() {
      return null;
   }

   @Override
   public final int getWidth() {
      return 0;
   }

   /**
    * getX and getY return 0 no matter what was passed to setX and setY, since those setters store
    * nothing.
    */
   @Override
   public final int getX() {
      return 0;
   }

   @Override
   public final int getY() {
      return 0;
   }

   @Override
   public final void setLabel(String label) {
   }

   @Override
   public final void setLevel(float level) {
   }

   @Override
   public final void setShowBorder(boolean showBorder) {
   }

   @Override
   public final void setSizeCode(String size) {
   }

   @Override
   public final void setUnit(String unit) {
   }

   @Override
   public final void setValue(double obd, long pid) {
   }

   @Override
   public final void setX(int x) {
   }

   @Override
   public final void setY(int y) {
   }
}
