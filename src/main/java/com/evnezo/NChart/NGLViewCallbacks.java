package com.evnezo.NChart;

import com.evnezo.NFoundation.NPoint;

/**
 * Callbacks of a GL-hosting view: surface life cycle, rendering, and the gestures its recognizers
 * report. Phases are 0 began, 1 changed, 2 ended.
 */
public interface NGLViewCallbacks {
    void NGLDroidViewCreated();

    void NGLDroidViewChanged(int width, int height);

    void NGLDroidViewDeleted();

    void NGLDroidViewRendering();

    void NGLDroidViewTap(NPoint location);

    void NGLDroidViewPan(int phase, NPoint location, int touchCount, NPoint moveDelta, NPoint wheelDelta);

    void NGLDroidViewPinch(int phase, NPoint location, int touchCount, float scaleX, float scaleY, float scaleAngle);

    void NGLDroidViewRawTouch(int phase, float x, float y);

    /** Recent pan speeds, averaged to give the wheel (momentum) delta of a pan. */
    NGLView.SpeedQueue getPanSpeedQueue();
}
