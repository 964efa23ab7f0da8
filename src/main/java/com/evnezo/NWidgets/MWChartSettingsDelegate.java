package com.evnezo.NWidgets;

import com.evnezo.NGraphics.GL.NGLRenderManager;

/**
 * Chart-wide settings a widget asks for, such as the render manager that knows the screen size.
 */
public interface MWChartSettingsDelegate {
	NGLRenderManager chartSettingsRenderManager();
}
