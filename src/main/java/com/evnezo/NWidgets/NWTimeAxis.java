/*
 * Declares a widget class, a subclass of NWPlaced, that keeps no instance state in Java. Every
 * accessor, setter and action is a native method, so calls pass straight to native code. The class
 * also defines named int constants for label position, tick shape, animation type and label
 * layout. The no-argument constructor calls the superclass with a null NObjectNonExistent and then
 * calls ctor0. The NObjectNonExistent constructor only forwards to the superclass and never calls
 * ctor0.
 */
package com.evnezo.NWidgets;

import com.evnezo.NFoundation.NDictionary;
import com.evnezo.NFoundation.NMutableDictionary;
import com.evnezo.NFoundation.NObjectNonExistent;
import com.evnezo.NFoundation.NSize;
import com.evnezo.NGraphics.GL.NGLHiLevelEvent;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;

public class NWTimeAxis extends NWPlaced
{
	
	/**
	 * These are plain ints. setLabelsPosition is native, so nothing on the Java side rejects a
	 * value other than 0 or 1.
	 */
	public static final int LabelsAbove = 0;
	public static final int LabelsBeneath = 1;
	/**
	 * Tick shape values are plain ints with no Java-side range check, as with the label constants.
	 */
	public static final int TickShapeLine = 0;
	public static final int TickShapeTriangle = 1;
	/**
	 * The numbers are not ordered by speed: None is 2 and Normal is 3, between Fastest and Slow.
	 * Compare against the named constant rather than treating a larger value as slower.
	 */
	public static final int AnimateTypeFast = 0;
	public static final int AnimateTypeFastest = 1;
	public static final int AnimateTypeNone = 2;
	public static final int AnimateTypeNormal = 3;
	public static final int AnimateTypeSlow = 4;
	public static final int AnimateTypeSlowest = 5;
	/**
	 * Label layout values are 0 and 1, matching the int accepted by setLabelsLayout.
	 */
	public static final int ShowAllLabels = 0;
	public static final int ShowFirstLastLabelsOnly = 1;
	
	/**
	 * The superclass is built first with a null argument, then ctor0 runs, so ctor0 can rely on
	 * the superclass constructor having completed.
	 */
	public NWTimeAxis() {
		super((NObjectNonExistent)null);
		ctor0();
	}

    /**
     * Unlike the no-argument constructor, this one never calls ctor0 and hands the given argument
     * to the superclass as is.
     */
    public NWTimeAxis(NObjectNonExistent nothing) {
        super(nothing);
    }
    
    
    native private void ctor0();
    native public float animationTime();
    native public boolean autohideTooltip();
    native public int currentIndex();
    native public int delayTime();
    native public MWTimeAxisDrivenDelegate delegateTimeAxis();
    native public void deserializeFromDict(NDictionary d);
    native public NFont font();
    /**
     * Tick navigation takes no index argument; setCurrentIndex sets a position directly, and
     * minIndex and maxIndex report the index range.
     */
    native public void goToFirstTick();
    native public void goToLastTick();
    native public void goToNextTick();
    native public void goToPreviousTick();
    native public void handleHiLevelEvent(NGLHiLevelEvent event);
    native public float height();
    native public int jumpTime();
    native public NColor labelsColor();
    native public int labelsLayout();
    native public float labelsOffset();
    native public int labelsPosition();
    native public int maxIndex();
    native public int minIndex();
    native public float minTickSpacing();
    native public float minimalWidth();
    native public boolean playTimelineStepByStep();
    native public void serializeToDict(NMutableDictionary d);
    native public void setAnimationTime(float animationTime);
    native public void setAutohideTooltip(boolean autohideTooltip);
    native public void setBarBitmapWithTexCoord(NBitmap bitmap, float tw, float th, float verticalShift, float height);
    native public void setBeginButtonBitmaps(NBitmap normal, NBitmap selected);
    /**
     * Ten bitmaps are taken in fixed positional order. Swapping two arguments still compiles,
     * because all share the NBitmap type, but it assigns the wrong image.
     */
    native public void setBitmaps(NBitmap arrowLeft, NBitmap arrowRightBegin, NBitmap arrowRightEnd, NBitmap endNormal, NBitmap endSelected, NBitmap beginNormal, NBitmap beginSelected, NBitmap playNormal, NBitmap playSelected, NBitmap pauseNormal);
    native public void setCurrentIndex(int currentIndex);
    native public void setDelayTime(int delayTime);
    native public void setDelegates(MWChartSettingsDelegate chartDelegate, MWTimeAxisDrivenDelegate delegate);
    native public void setEndButtonBitmaps(NBitmap normal, NBitmap selected);
    native public void setFont(NFont font);
    native public void setHandlerBitmap(NBitmap handler);
    native public void setJumpTime(int jumpTime);
    native public void setLabelsColor(NColor labelsColor);
    native public void setLabelsLayout(int labelsLayout);
    native public void setLabelsOffset(float labelsOffset);
    native public void setLabelsPosition(int labelsPosition);
    native public void setMinTickSpacing(float minTickSpacing);
    native public void setPauseButtonBitmaps(NBitmap normal, NBitmap selected);
    native public void setPlayButtonBitmaps(NBitmap normal, NBitmap selected);
    native public void setPlayTimelineStepByStep(boolean play);
    native public void setTickColor(NColor tickColor);
    native public void setTickOffset(float tickOffset);
    native public void setTickShape(int tickShape);
    native public void setTickSize(NSize tickSize);
    native public void setTooltip(NWTooltip tooltip);
    native public void startPlaying();
    native public void stopPlaying();
    native public NColor tickColor();
    native public float tickOffset();
    native public int tickShape();
    native public NSize tickSize();
    native public NWTooltip tooltip();
    native public void updateData();

}
