package org.soltetec.torque.widgets;

/**
 * A {@link HalfMeter} with {@code arcHidden} enabled.
 *
 */
public class HalfDial extends HalfMeter
{

	/**
	 * The only change from HalfMeter is arcHidden set true.
	 */
	public HalfDial() {
		arcHidden = true;
	}
	
}
