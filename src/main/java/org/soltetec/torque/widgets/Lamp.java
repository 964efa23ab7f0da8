/*
 * Lamp is a widget that does nothing: it ignores value, position, title, size code and drawing,
 * and reports an empty label at the origin with zero size.
 */
package org.soltetec.torque.widgets;

import android.graphics.Canvas;

public class Lamp extends Widget{

	@Override
	public final void setValue(double value, long time) {
		// ignore
	}

	@Override
	public final void draw(Canvas canvas) {
		// ignore
	}

	@Override
	public final void setX(int x) {
		// ignore
	}

	@Override
	public final void setY(int y) {
		// ignore
	}

	/**
	 * The fixed zero position and size mean the widget occupies no area whatever was set.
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
	public final int getWidth() {
		return 0;
	}

	@Override
	public final int getHeight() {
		return 0;
	}

	@Override
	public final void setTitle(String title) {
		// ignore
	}

	@Override
	public final String getLabel() {
		return "";
	}

	@Override
	public final String getSubtitle() {
		return "";
	}

	@Override
	public final void setCategory(String callingFunction) {
		
	}

	@Override
	public final void setScale(float opacity) {
		
	}

	@Override
	public final void setHighlighted(boolean highlighted) {
		// ignore
	}

	@Override
	public final String getSizeCode() {
		return "";
	}

	@Override
	public final void setSizeCode(String Code) {
		
	}

	@Override
	public final float getScale() {
		// Scale is fixed at 1, and setScale has no effect.
		return 1;
	}

	@Override
	public final void animate() {
		// ignore
	}

}
