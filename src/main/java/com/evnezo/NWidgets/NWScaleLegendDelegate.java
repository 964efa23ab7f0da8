package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NString;

/**
 * Gives a scale legend the text of its entries.
 */
public interface NWScaleLegendDelegate {
	/** Text of the entry for the given value on the primary axis and on its sibling axis. */
	NString scaleLegendEntryForValues(NWScaleLegend scaleLegend, NNumber value3PrimaryAxis, NNumber value3SiblingAxis);
}
