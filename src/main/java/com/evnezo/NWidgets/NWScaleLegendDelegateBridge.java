package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NString;

/**
 * Object that a scale legend holds as its delegate; it passes each question on to the Java
 * delegate it wraps.
 */
public class NWScaleLegendDelegateBridge extends NObject implements NWScaleLegendDelegate {
	public NWScaleLegendDelegateBridge(NWScaleLegendDelegate delegate, NObjectNonExistent ose) {
		super(ose);
		m_delegate = delegate;
	}

	@Override
	public NString scaleLegendEntryForValues(NWScaleLegend scaleLegend, NNumber value3PrimaryAxis, NNumber value3SiblingAxis) {
		return m_delegate.scaleLegendEntryForValues(scaleLegend, value3PrimaryAxis, value3SiblingAxis);
	}

	private final NWScaleLegendDelegate m_delegate;
}
