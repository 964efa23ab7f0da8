package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NRect;

/**
 * Base of the drawable layers: holds the frame, the visibility and whether the layer takes touches.
 */
public class NGLLayer extends NObject {
	public NGLLayer(NObjectNonExistent ose) {
		super(ose);
	}

	public NRect frame() {
		return m_frame;
	}

	public void setFrame(NRect frame) {
		m_frame = frame;
	}

	public boolean visible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public boolean userInteractionsEnabled() {
		return m_userInteractionsEnabled;
	}

	public void setUserInteractionsEnabled(boolean enabled) {
		m_userInteractionsEnabled = enabled;
	}

	private NRect m_frame = new NRect(0, 0, 0, 0);
	private boolean m_visible = true;
	private boolean m_userInteractionsEnabled = true;
}
