package com.evnezo.NChart;

import android.graphics.PointF;

import com.evnezo.Chart3D.Chart3D;
import com.evnezo.Chart3D.Chart3DPoint;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWLinearGradientBrush;
import com.evnezo.NWidgets.NWSolidColorBrush;
import com.evnezo.NWidgets.NWTextureBrush;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/** This class is the core class of the NChart library. It wraps a Chart3D object and exposes its settings, series, axes and legends.
*/
public class NChart
{
	///Wraps a native brush into the matching NChartBrush type
	public static NChartBrush createBrushForBrush3D(NWBrush brush)
	{
		// A null brush and any brush of a type not tested below both give null, so callers must
		// handle null even when they pass a non-null brush.
		if (brush == null)
			return null;
		if (brush instanceof NWSolidColorBrush)
			return new NChartSolidColorBrush(brush);
		if (brush instanceof NWLinearGradientBrush)
			return new NChartLinearGradientBrush(brush);
		if (brush instanceof NWTextureBrush)
			return new NChartTextureBrush(brush);
		return null;
	}

    ///Loads the native chart library
    public static void initNativeLibrary()
    {
        // On Android this name resolves to libnchart3d.so. It has to run before any Chart3D object
        // is used. Loading an already loaded library again has no effect.
        System.loadLibrary("nchart3d");
    }

/** Cartesian system of the chart
*/

public NChartCartesianSystem getCartesianSystem()
	{
	return cartesianSystem;
	}

/** Axis object for the time axis of the chart
*/

public NChartTimeAxis getTimeAxis()
	{
	return timeAxis;
	}

/** Underlying native chart object
*/

public Chart3D getChart3D()
	{
	return chart3D;
	}

/** Initial y angle in degrees
@return the initial y angle
*/

public float getInitialYAngle()
	{
	return chart3D.initialYAngle();
	}

/** Initial y angle in degrees
@param value the initial y angle
*/

public void setInitialYAngle(float value)
	{
	chart3D.setInitialYAngle(value);
	}

/** Object of the NChartLegend class to configure the chart's legend
*/

public NChartLegend getLegend()
	{
	return legend;
	}

/** Angle of the polar axes in degrees
@return the current polar angle
*/

public float getPolarAngle()
	{
	return chart3D.polarAngle();
	}

/** Angle of the polar axes in degrees
@param value the polar angle
*/

public void setPolarAngle(float value)
	{
	chart3D.setPolarAngle(value);
	}

/** Object of the NChartSizeAxis class to configure the chart's size axis
@see NChartSizeAxis
*/

public NChartSizeAxis getSizeAxis()
	{
	return sizeAxis;
	}

/** Indicates if the pan gesture returns the chart to the original position by bouncing
@return true if pan bouncing is enabled
*/

public boolean shouldBouncePan()
	{
	return chart3D.shouldBouncePan();
	}

/** Indicates if the pan gesture returns the chart to the original position by bouncing
@param value true if pan bouncing should be enabled, false otherwise
*/

public void setShouldBouncePan(boolean value)
	{
	chart3D.setShouldBouncePan(value);
	}

/** Indicates if anti aliasing is enabled
@return true if the chart anti aliasing is enabled
*/

public boolean shouldAntialias()
	{
	return chart3D.shouldAntialias();
	}

/** Indicates if anti aliasing is enabled
@param value true if the anti aliasing should be enabled, false otherwise
*/

public void setShouldAntialias(boolean value)
	{
	chart3D.setShouldAntialias(value);
	}

/** Indicates if the pan gesture stops the chart at the center
@return true if the chart stops at the center
*/

public boolean shouldStopAtCenter()
	{
	return chart3D.shouldStopAtCenter();
	}

/** Indicates if the pan gesture stops the chart at the center
@param value true if the chart should stop at the center, false otherwise
*/

public void setShouldStopAtCenter(boolean value)
	{
	chart3D.setShouldStopAtCenter(value);
	}

/** Enables and disables the incremental min-max calculation
*/

public void setIncrementalMinMaxMode(boolean value)
	{
	chart3D.setIncrementalMinMaxMode(value);
	}

/** Indicates if the zoom gesture brings the chart back by bouncing
@return true if zoom bouncing is enabled
*/

public boolean shouldBounceZoom()
	{
	return chart3D.shouldBounceZoom();
	}

/** Indicates if the zoom gesture brings the chart back by bouncing
@param value true if zoom bouncing should be enabled, false otherwise
*/

public void setShouldBounceZoom(boolean value)
	{
	chart3D.setShouldBounceZoom(value);
	}

/** Minimum zoom scale factor for the chart
*/

public float getMinZoom()
	{
	return chart3D.minZoom();
	}

/** Minimum zoom scale factor for the chart
*/

public void setMinZoom(float value)
	{
	chart3D.setMinZoom(value);
	}

/** Maximum zoom scale factor for the chart
*/

public float getMaxZoom()
	{
	return chart3D.maxZoom();
	}

/** Maximum zoom scale factor for the chart
*/

public void setMaxZoom(float value)
	{
	chart3D.setMaxZoom(value);
	}

/** Indicates if the zoom is converted to the allowed zoom
@return true if the zoom is converted to the allowed zoom
*/

public boolean shouldConvertZoomToAllowed()
	{
	return chart3D.shouldConvertAllZoomToAllowed();
	}

/** Indicates if the zoom is converted to the allowed zoom
@param value true if the zoom should be converted to the allowed zoom
*/

public void setShouldConvertZoomToAllowed(boolean value)
	{
	chart3D.setShouldConvertAllZoomToAllowed(value);
	}

/** Indicates if the rotation around X axis is limited
*/

public boolean shouldLimitRotationX()
	{
	return chart3D.shouldLimitRotationX();
	}

/** Indicates if the rotation around X axis is limited
*/

public void setShouldLimitRotationX(boolean value)
	{
	chart3D.setShouldLimitRotationX(value);
	}

/** Indicates if the pan gesture toggles the autoscroll mode
@return true if pan toggles autoscroll
*/

public boolean shouldToggleAutoScrollByPan()
	{
	return chart3D.shouldToggleAutoScrollByPan();
	}

/** Indicates if the pan gesture toggles the autoscroll mode
@param value true if autoscroll should be toggled on pan
*/

public void setShouldToggleAutoScrollByPan(boolean value)
	{
	chart3D.setShouldToggleAutoScrollByPan(value);
	}

/** Indicates if the 2D zoom bounds are calculated automatically
@return true if the 2D zoom bounds are calculated automatically
*/

public boolean shouldCalculate2DZoomBoundsAutomatically()
	{
	return chart3D.shouldCalculate2DZoomBoundsAutomatically();
	}

/** Indicates if the 2D zoom bounds are calculated automatically
*/

public void setShouldCalculate2DZoomBoundsAutomatically(boolean value)
	{
	chart3D.setShouldCalculate2DZoomBoundsAutomatically(value);
	}

/** Enables and disables the zoom to point mode
@param value true if zooming should occur to the touched point
*/

public void setZoomToPointMode(boolean value)
	{
	chart3D.setZoomToPointMode(value);
	}

/** This method marks the start point of a transaction. Changes made within the transaction are applied at its end
@see endTransaction
*/

public void beginTransaction()
	{
	chart3D.beginTransaction();
	}

/** Delegate of the chart
@return the delegate for this chart, or null if none is set
*/

public NChartDelegate getDelegate()
	{
	// The delegate is held only weakly, so this returns null once the delegate has been garbage
	// collected. The caller must keep its own strong reference to it.
	return delegate == null ? null : delegate.get();
	}

/** Delegate of the chart, held by a weak reference
*/

public void setDelegate(NChartDelegate value)
	{
	// Passing null stores a reference to null. After that, getDelegate and every callback treat
	// the chart as having no delegate.
	delegate = new WeakReference<NChartDelegate>(value);
	}

/** Zoom mode of the chart
*/

public NChartZoomMode getZoomMode()
	{
	// The native value is used directly as an ordinal, so the NChartZoomMode constants must stay
	// in the native order. A value outside the enum throws ArrayIndexOutOfBoundsException.
	return NChartZoomMode.values()[chart3D.zoomMode()];
	}

/** Zoom mode of the chart
*/

public void setZoomMode(NChartZoomMode value)
	{
	// Sends the ordinal, so reordering the enum constants changes what the native side receives.
	chart3D.setZoomMode(value.ordinal());
	}

	public void alignCenter(float relPos)       
	{
		chart3D.alignCenter(relPos);
	}
/** Rotate the chart in animated way so that the current y angle is animated to the given angle
@param degrees rotation angle around Y axis in degrees
@param duration animation duration
@param delay animation delay
*/

public void rotateAroundYToAngle(float degrees,  float duration,  float delay)
	{
	chart3D.setYAngleAnimated(degrees, duration, delay);
	}

	public float getAutoScrollDuration()
	{
		return chart3D.autoScrollDuration();
	}
	public void setAutoScrollDuration(float autoScrollDuration)
	{
		chart3D.setAutoScrollDuration(autoScrollDuration);
	}

/** Reset the transition animation 
@see playTransition
@see stopTransition
*/

public void resetTransition()
	{
	chart3D.resetTransition();
	}

/** Syncs the series settings and updates the series
@see updateData
*/

public void updateSeries()
	{
	// Re-syncs settings only. No values or extremums are assembled, so changed data needs
	// updateData, rebuildSeries, streamData or extendData instead.
	syncSettings();
	chart3D.updateSeries();
	}

/** Syncs the series settings, assembles the values and rebuilds the series
*/

public void rebuildSeries()
	{
	// Values are assembled again but extremums are not, unlike updateData.
	syncSettings();
	dataSource.assembleValues();
	chart3D.rebuildSeries();
	}

/** Resets the transformations of the chart
*/

public void resetTransformations(float duration)
	{
	chart3D.resetTransformations(duration);
	}

/** Returns the series settings of the given class, creating and adding them if absent
@param type class object used as the key of the settings
@return the series settings object
*/

public NChartSeriesSettings seriesSettings(Class type)
	{
	// Settings are keyed by class. On a miss, a new instance is built through the class's
	// no-argument constructor and registered, so later calls with the same class return that same
	// object.
	NChartSeriesSettings s = seriesSettings.get(type);
	if (s == null)
		{
		try
			{
			Class<?> t = type;
			s = (NChartSeriesSettings)(t.newInstance());
			}
		catch(Exception _e)
			{
			throw new RuntimeException(_e);
			}
		addSeriesSettings(s);
		}
	return s;
	}

public void zoomTo(float newZoom,  float duration,  float delay)
	{
	chart3D.setZoomAnimated(newZoom, duration, delay);
	}

/** Enables and disables auto scroll
@param value true if auto scroll should be enabled
*/

public void setShouldAutoScroll(boolean value)
	{
	chart3D.setShouldAutoScroll(value);
	}

public void relayout()
	{
	chart3D.relayout();
	}

/** Object of the NChartAutoScrollLabel class to configure the autoscroll label
@see NChartAutoScrollLabel
*/

public NChartAutoScrollLabel getAutoScrollLabel()
	{
	return m_autoScrollLabel;
	}

/** Object of the NChartAutoScrollLabel class to configure the autoscroll label
@see NChartAutoScrollLabel
*/

public void setAutoScrollLabel(NChartAutoScrollLabel value)
	{
	m_autoScrollLabel = value;
	// The wrapper is kept for getAutoScrollLabel. The native side gets its native label, or null
	// to clear it.
	chart3D.setAutoScrollLabel(m_autoScrollLabel == null ? null : m_autoScrollLabel.autoScrollLabel3D());
	}

/** Represents the current way of interaction with the chart
*/

public int getUserInteractionMode()
	{
	return (int)chart3D.userInteractionMode();
	}

/** Represents the current way of interaction with the chart
*/

public void setUserInteractionMode(int value)
	{
	chart3D.setUserInteractionMode(value);
	}

/** Indicates if the chart rotates permanently around Y axis
@see getPermanentRotationYSpeed
*/

public boolean getPermanentRotationY()
	{
	return chart3D.permanentRotationY();
	}

/** Indicates if the chart rotates permanently around Y axis
@see setPermanentRotationYSpeed
*/

public void setPermanentRotationY(boolean value)
	{
	chart3D.setPermanentRotationY(value);
	}

/** Indicates if the chart rotates permanently around X axis
@see getPermanentRotationXSpeed
*/

public boolean getPermanentRotationX()
	{
	return chart3D.permanentRotationX();
	}

/** Indicates if the chart rotates permanently around X axis
@see setPermanentRotationXSpeed
*/

public void setPermanentRotationX(boolean value)
	{
	chart3D.setPermanentRotationX(value);
	}

/** Y angle in degrees of the chart rotation
@return the current y angle
*/

public float getYAngle()
	{
	return chart3D.yAngle();
	}

/** Y angle in degrees of the chart rotation
@param value the y angle
*/

public void setYAngle(float value)
	{
	chart3D.setYAngle(value);
	}

/** Indicates if zooming occurs to the touched point
*/

public boolean isZoomToPointMode()
	{
	return chart3D.zoomToPointMode();
	}

	public void performScale(PointF pos1,  PointF pos2,  float scale,  float velocity,  NChartEventPhase phase)
	{
		// Android PointF values and the event phase are converted to native types before
		// forwarding.
		chart3D.performScale(NChartTypesConverter.convertPoint(pos1), NChartTypesConverter.convertPoint(pos2), scale, velocity, NChartTypesConverter.convertEventPhase(phase));
	}

/** Add an NChartStaticLine object to be displayed
@see removeAllStaticLines
@see getStaticLines
*/

public void addStaticLine(NChartStaticLine line)
	{
	// Null is ignored. The line is linked to this chart before its native counterpart is added.
	if (line != null)
		{
		line.setChart(this);
		staticLines.add(line);
		chart3D.addStaticLine(line.staticLine3D);
		}
	}

/** The length of the history of points
@return the currently set length of the points history
*/

public int getPointsHistoryLength()
	{
	return (int)chart3D.pointsHistoryLength();
	}

/** The length of the history of points
@param value  the length of the points history
*/

public void setPointsHistoryLength(int value)
	{
	chart3D.setPointsHistoryLength(value);
	}

/** The kind of shading to apply to the series lines and surfaces. Value is taken from NChartShadingModel enum
*/

public NChartShadingModel getShadingModel()
	{
	// Same ordinal rule as getZoomMode, here for NChartShadingModel.
	return NChartShadingModel.values()[chart3D.shadingModel()];
	}

/** The kind of shading to apply to the series lines and surfaces. Value is taken from NChartShadingModel enum
*/

public void setShadingModel(NChartShadingModel value)
	{
	chart3D.setShadingModel(value.ordinal());
	}

/** Background brush of the chart
*/

public NChartBrush getBackground()
	{
	// Returns the last value passed to setBackground, null until then. It is not read from the
	// native chart.
	return background;
	}

/** Use this method to fit the chart to the screen
*/

public void fitToScreen(float fitCoefficient)
	{
	chart3D.fitToScreen(fitCoefficient);
	}

public PointF getPivot()
	{
	return NChartTypesConverter.convertPoint(chart3D.pivot());
	}

public void setPivot(PointF pivot)
	{
	chart3D.setPivot(NChartTypesConverter.convertPoint(pivot));
	}

/** Zoom of the chart
*/

public float getZoom()
	{
	return chart3D.zoom();
	}

/** Zoom of the chart
*/

public void setZoom(float value)
	{
	chart3D.setZoom(value);
	}

/** Removes a series from the chart
@see addSeries
@see removeAllSeries
@param series the series object to remove
*/

public void removeSeries(NChartSeries series)
	{
	// Null is ignored. The parameter shadows the field, so the field has to be named through
	// NChart.this.
	if (series != null)
		{
		chart3D.removeSeries(series.series3D);
		series.setChart(null);
		NChart.this.series.remove(series);
		}
	}

/** Object of the NChartPolarSystem class to configure the chart polar system
@see NChartPolarSystem
*/

public NChartPolarSystem getPolarSystem()
	{
	return polarSystem;
	}

/** Indicates if the incremental min-max calculation is enabled
*/

public boolean isIncrementalMinMaxMode()
	{
	return chart3D.incrementalMinMaxMode();
	}

public void updateData()
	{
	// Full refresh. Settings come first, then values and extremums from the data source, then the
	// native update.
	syncSettings();
	dataSource.assembleValues();
	dataSource.assembleExtremums();
	chart3D.updateData();
	}

/** Indicates if auto scroll is enabled
@return true if auto scroll is enabled
*/

public boolean shouldAutoScroll()
	{
	return chart3D.shouldAutoScroll();
	}

/** Invoked when range parameters are changed
*/

public void rangeChanged()
	{
	if (delegate != null && delegate.get() != null)
		delegate.get().rangeChanged(this);
	}

/** Update the extremes and stream the data to the chart
*/

public void streamData()
	{
	syncSettings();
	// Only extremums are assembled here; values are not.
	dataSource.assembleExtremums();
	chart3D.streamData();
	}

/** Enables and disables point selection
*/

public boolean isPointSelectionEnabled()
	{
	return chart3D.pointSelectionEnabled();
	}

/** Enables and disables point selection
*/

public void setPointSelectionEnabled(boolean value)
	{
	chart3D.setPointSelectionEnabled(value);
	}

/** Speed of the permanent rotation around Y axis
*/

public float getPermanentRotationYSpeed()
	{
	return chart3D.permanentRotationYSpeed();
	}

/** Speed of the permanent rotation around Y axis
*/

public void setPermanentRotationYSpeed(float value)
	{
	chart3D.setPermanentRotationYSpeed(value);
	}

/** Adds an NChartSeries to the current NChart object
@see removeSeries
@see removeAllSeries
@param series is the series object to display on the chart
*/

public void addSeries(NChartSeries series)
	{
	if (series != null)
		{
		// Null is ignored. The list keeps insertion order, which defines legend entry numbering in
		// legendEntryClicked and the search order of wrapPoint.
		chart3D.addSeries(series.series3D);
		series.setChart(this);
		NChart.this.series.add(series);
		}
	}

/** Initial x angle in degrees
@return the initial x angle
*/

public float getInitialXAngle()
	{
	return chart3D.initialXAngle();
	}

/** Initial x angle in degrees
@param value the initial x angle
*/

public void setInitialXAngle(float value)
	{
	chart3D.setInitialXAngle(value);
	}

/** Returns currently placed scale legends
*/

public com.evnezo.NChart.NChartScaleLegend [] getScaleLegends()
	{
	// toArray fills a new array, so changes to the returned array never alter the chart's own
	// list.
	return scaleLegends.toArray(new NChartScaleLegend[scaleLegends.size()]);
	}

public void extendData()
	{
	// Uses the extend variants of the data source calls, where updateData assembles everything
	// again.
	syncSettings();
	dataSource.extendValues();
	dataSource.extendExtremums();
	chart3D.extendData();
	}

/** Indicates if the adaptive antialiasing should be used
*/

public boolean isAdaptiveAntialiasing()
	{
	return chart3D.adaptiveAntialiasing();
	}

/** Indicates if the adaptive antialiasing should be used
*/

public void setAdaptiveAntialiasing(boolean value)
	{
	chart3D.setAdaptiveAntialiasing(value);
	}

public NChartSeries [] getSeries()
	{
	// A new array, as with getScaleLegends.
	return series.toArray(new NChartSeries[series.size()]);
	}

public void removeAllScaleLegends()
	{
	// Each legend is unlinked and its native delegate cleared before the list and the native
	// collection are emptied.
	for (NChartScaleLegend scaleLegend : scaleLegends)
		{
		scaleLegend.setChart(null);
		scaleLegend.getScaleLegend3D().setDelegate(null);
		}
	scaleLegends.clear();
	chart3D.removeAllScaleLegends();
	}

/** Plays the transition animation
*/

public void playTransition(float speed,  boolean showEverything)
	{
	chart3D.playTransition(speed, showEverything);
	}

/** Indicates if the chart is drawn in 3D
*/

public boolean isDrawIn3D()
	{
	return chart3D.drawIn3D();
	}

/** Indicates if the chart is drawn in 3D
*/

public void setDrawIn3D(boolean value)
	{
	chart3D.setDrawIn3D(value);
	}

/** Notifies the legend delegate about the clicked series; the entry index counts only the series that have a name
*/

public void legendEntryClicked(long entryIdx)
	{
	// The long is narrowed to int, keeping its low 32 bits. The index counts only series with a
	// non-null name, in list order. Example: with A (named), B (no name) and C (named), entry 1
	// maps to C. A negative index, or one at or past the number of named series, notifies no one.
	int idx = (int)entryIdx;
	if (legend.getDelegate() != null)
		{
		// As in removeAllSeries, the expression after the colon is the field, not the loop
		// variable.
		for (NChartSeries series : series)
			{
			if (series.getName() != null)
				{
				if (idx == 0)
					{
					legend.getDelegate().seriesClicked(series, legend);
					return;
					}
				--idx;
				}
			}
		}
	}

/** Indicates if parallel projection is used
*/

public boolean isUseParallelProjection()
	{
	return chart3D.useParallelProjection();
	}

/** Indicates if parallel projection is used
*/

public void setUseParallelProjection(boolean value)
	{
	chart3D.setUseParallelProjection(value);
	}

/** Indicates if the streaming mode is enabled
*/

public boolean isStreamingMode()
	{
	return chart3D.streamingMode();
	}

/** Indicates if the streaming mode is enabled
*/

public void setStreamingMode(boolean value)
	{
	chart3D.setStreamingMode(value);
	}

/** Initial polar angle in degrees
*/

public float getInitialPolarAngle()
	{
	return chart3D.initialPolarAngle();
	}

/** Initial polar angle in degrees
*/

public void setInitialPolarAngle(float value)
	{
	chart3D.setInitialPolarAngle(value);
	}

/** Indicates if zoom and position are always preserved
*/

public boolean isAlwaysPreserveZoomAndPosition()
	{
	return chart3D.alwaysPreserveZoomAndPosition();
	}

/** Indicates if zoom and position are always preserved
*/

public void setAlwaysPreserveZoomAndPosition(boolean value)
	{
	chart3D.setAlwaysPreserveZoomAndPosition(value);
	}

public void performScroll(PointF pos,  PointF originPos,  PointF wheelData,  int touchCount,  NChartEventPhase phase)
	{
	chart3D.performScroll(NChartTypesConverter.convertPoint(pos), NChartTypesConverter.convertPoint(originPos), NChartTypesConverter.convertPoint(wheelData), touchCount, NChartTypesConverter.convertEventPhase(phase));
	}

/** Rotate the polar axes in animated way to the given angle
@param degrees polar angle in degrees
@param duration animation duration
@param delay animation delay
*/

public void rotatePolarToAngle(float degrees,  float duration,  float delay)
	{
	chart3D.setPolarAngleAnimated(degrees, duration, delay);
	}

/** Stop the transition
@see playTransition
@see resetTransition
*/

public void stopTransition()
	{
	chart3D.stopTransition();
	}

/** Objects of NChartStaticLine class that are situated on the chart
@see addStaticLine
@see removeAllStaticLines
*/

public com.evnezo.NChart.NChartStaticLine [] getStaticLines()
	{
	// A new array, as with getScaleLegends.
	return staticLines.toArray(new NChartStaticLine[staticLines.size()]);
	}

/** Remove all static lines from the chart
@see addStaticLine
*/

public void removeAllStaticLines()
	{
	// Each wrapper is unlinked before both the list and the native collection are emptied.
	for (NChartStaticLine line : staticLines)
		{
		line.setChart(null);
		}
	staticLines.clear();
	chart3D.removeAllStaticLines();
	}

/** Applies the pending chart setting changes immediately
@see endTransaction
@see beginTransaction
*/

public void flushChanges()
	{
	// Runs one main-thread tick of the native settings render manager.
	chart3D.chartSettingsRenderManager().performMainThreadTick();
	}

/** Rotate the chart in animated way so that the current x angle is animated to the given angle
@param degrees rotation angle around X axis in degrees
@param duration animation duration
@param delay animation delay
*/

public void rotateAroundXToAngle(float degrees,  float duration,  float delay)
	{
	chart3D.setXAngleAnimated(degrees, duration, delay);
	}

/** Remove all of the series added to the chart and the links between chart and series
@see addSeries
@see removeSeries
*/

public void removeAllSeries()
	{
	// The expression after the colon still refers to the field, because the loop variable is in
	// scope only in the loop body.
	for (NChartSeries series : series)
		{
		series.setChart(null);
		}
	chart3D.removeAllSeries();
	// This is the field again, since the loop variable is out of scope here.
	series.clear();
	}

/** Remove the series settings object
@param type series settings object class
@see seriesSettings
*/

public void removeSeriesSettings(Class type)
	{
	// Only the map changes here. The native side drops these settings at the next syncSettings,
	// which runs on the next update, rebuild, stream or extend call.
	seriesSettings.remove(type);
	}

/** Remove all series settings objects
@see seriesSettings
*/

public void removeAllSeriesSettings()
	{
	// As with single removal, the native list is emptied only at the next syncSettings.
	seriesSettings.clear();
	}

/** Add a series settings object to the series settings mapping
@param seriesSettings series settings object to add
@see seriesSettings
*/

public void addSeriesSettings(NChartSeriesSettings seriesSettings)
	{
	// The key is the runtime class of the object. Adding a second object of the same class
	// replaces the first, so at most one settings object exists per class.
	this.seriesSettings.put(seriesSettings.getClass(), seriesSettings);
	}

/** Indicates if the transition animation is playing
*/

public boolean isTransitionPlaying()
	{
	return chart3D.isTransitionPlaying();
	}

	public NChartMargin getMargin()
	{
		return NChartTypesConverter.convertMargin(chart3D.margin());
	}

	public void setMargin(NChartMargin margin)
	{
		chart3D.setMarginDroid(NChartTypesConverter.convertMargin(margin));
	}

/** Mark the end point and apply all the changes made to the chart
@see beginTransaction
*/

public void endTransaction()
	{
	chart3D.endTransaction();
	}

/** Sets the background of a chart. Set null to remove the background
*/

public void setBackground(NChartBrush value)
	{
	this.background = value;
	// Same pattern as setAutoScrollLabel: the wrapper is kept, and the native side gets its brush
	// or null.
	chart3D.setBackground(value == null ? null : value.getBrush3D());
	}

/** Object of the caption class to configure caption for the chart
@see NChartCaption
*/

public NChartCaption getCaption()
	{
	return caption;
	}

/** Finds the NChartPoint that wraps the given native point
*/

private NChartPoint wrapPoint(com.evnezo.Chart3D.Chart3DPoint point)
	{
	// Two linear scans: first for the series whose native object is the point's series, then for
	// the wrapper of the point within that series. Returns null when that series is not on this
	// chart or no wrapper matches.
	if (point == null)
		return null;
	NChartSeries retSeries = null;
	for (NChartSeries series : this.series)
		{
		if (point.series() == null ? false : (series == null ? false : point.series().isSameObject(series.series3D)))
			{
			retSeries = series;
			break;
			}
		}
	if (retSeries == null)
		return null;
	NChartPoint retPoint = null;
	for (NChartPoint p : retSeries.points)
		{
		if (p != null ? point.isSameObject(p.point3D) : false)
			{
			retPoint = p;
			break;
			}
		}
	return retPoint;
	}

public void pointSelected(Chart3DPoint point)
	{
	// The delegate receives null when the native point has no wrapper on this chart.
	if (delegate != null && delegate.get() != null)
		delegate.get().pointSelected(this, wrapPoint(point));
	}

public void timeIndexChanged(double time)
	{
	if (delegate != null && delegate.get() != null)
		delegate.get().timeIndexChanged(this, time);
	}

public void didEndAnimating(NObject animatingObject,  int type)
	{
	// type is used as an ordinal of NChartAnimationType, so that enum must follow the native
	// order.
	NChartAnimationType animationType = NChartAnimationType.values()[type];
	Object object = null;
	switch (animationType)
		{
		// Chart-level animations report the chart itself. A highlight reports the wrapped point,
		// or null if the object is not a point or has no wrapper. Any other type reports null.
		case Transition:
		case Zoom:
		case Pan:
		case Wheel:
			object = NChart.this;
			break;
		case Highlight:
			if (animatingObject instanceof Chart3DPoint)
				object = wrapPoint((Chart3DPoint)animatingObject);
			break;
		default:
		}
	if (delegate != null && delegate.get() != null)
		delegate.get().didEndAnimating(this, object, animationType);
	}

public void didMove()
	{
	if (delegate != null && delegate.get() != null)
		delegate.get().didMove(this);
	}

public void didChangeZoomPhase(int eventPhase)
	{
	if (delegate != null && delegate.get() != null)
		delegate.get().didChangeZoomPhase(this, NChartTypesConverter.convertEventPhase(eventPhase));
	}

public void cleanup()
	{
	// Undoes each callback registration made in the constructor by passing null targets. The range
	// callback is removed only when a range exists, matching how it was added.
	chart3D.pointSelectedCB(null, null, true);
	chart3D.timeIndexChangedCB(null, null, true);
	chart3D.didEndAnimatingCB(null, null, true);
	chart3D.didChangeZoomPhaseCB(null, null, true);
	chart3D.didMoveCB(null, null, true);
	if (chart3D.range() != null)
		chart3D.range().rangeChangedCB(null, null, true);
	chart3D.legend().entryClickedCB(null, null, true);
	// Each axis wrapper releases its own bindings after the chart-level callbacks are cleared.
	cartesianSystem.xAxis.cleanup();
	cartesianSystem.yAxis.cleanup();
	cartesianSystem.zAxis.cleanup();
	cartesianSystem.sxAxis.cleanup();
	cartesianSystem.syAxis.cleanup();
	cartesianSystem.szAxis.cleanup();
	polarSystem.azimuthAxis.cleanup();
	polarSystem.radiusAxis.cleanup();
	}

/** X angle in degrees for the 3D chart rotation
@return the current x angle
*/

public float getXAngle()
	{
	return chart3D.xAngle();
	}

/** X angle in degrees for the 3D chart rotation
@param value the x angle
*/

public void setXAngle(float value)
	{
	chart3D.setXAngle(value);
	}

/** Speed of the permanent rotation around X axis
*/

public float getPermanentRotationXSpeed()
	{
	return chart3D.permanentRotationXSpeed();
	}

/** Speed of the permanent rotation around X axis
*/

public void setPermanentRotationXSpeed(float value)
	{
	chart3D.setPermanentRotationXSpeed(value);
	}

/** Removes a scale legend from the chart
*/

public void removeScaleLegend(NChartScaleLegend value)
	{
	if (value != null)
		{
		// The native legend is detached from the bridge set in addScaleLegend before it is removed
		// natively.
		value.setChart(null);
		NChart.this.scaleLegends.remove(value);
		value.getScaleLegend3D().setDelegate(null);
		chart3D.removeScaleLegend(value.getScaleLegend3D());
		}
	}

/** Adds a scale legend to the chart
@see removeScaleLegend
@see removeAllScaleLegends
*/

public void addScaleLegend(NChartScaleLegend value)
	{
	if (value != null)
		{
		value.setChart(this);
		scaleLegends.add(value);
		// The native legend takes its data from the data source's scale-legend bridge; removal
		// resets this delegate to null.
		value.getScaleLegend3D().setDelegate(dataSource.getScaleLegendBridge());
		chart3D.addScaleLegend(value.getScaleLegend3D());
		}
	}

private final Chart3D chart3D;
private final NChartDataSourcePrivate dataSource;
final ArrayList<NChartSeries> series;
private final HashMap<Class, NChartSeriesSettings> seriesSettings;
final NChartCartesianSystem cartesianSystem;
final NChartPolarSystem polarSystem;
private final NChartSizeAxis sizeAxis;
private final NChartTimeAxis timeAxis;
private final NChartLegend legend;
final ArrayList<NChartScaleLegend> scaleLegends;
NChartAutoScrollLabel m_autoScrollLabel;
private NChartBrush background;
private final NChartCaption caption;
final ArrayList<NChartStaticLine> staticLines;
private WeakReference<NChartDelegate> delegate;
private String licenseKey;
private void syncSettings()
{
	// The native list is cleared and refilled from the map on every data call, so it mirrors the
	// map at that moment. Null values are skipped, and the order is HashMap order, not insertion
	// order.
	chart3D.removeAllSeriesSettings();
	for (NChartSeriesSettings s : seriesSettings.values())
	{
		if (s != null)
			chart3D.addSeriesSettings(s.seriesSettings3D);
	}
}

public NChart(Chart3D chart)
{
	chart3D = chart;
	dataSource = new NChartDataSourcePrivate(this);
	// All six cartesian axes and both polar axes share the one value-axis bridge of this data
	// source. The size and time axes get their own bridges.
	chart.sizeAxis().setDataSource(dataSource.getSizeAxisBridge());
	chart.cartesianSystem().xAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.cartesianSystem().sxAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.cartesianSystem().yAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.cartesianSystem().syAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.cartesianSystem().zAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.cartesianSystem().szAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.polarSystem().radiusAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.polarSystem().azimuthAxis().setDataSource(dataSource.getValueAxisBridge());
	chart.timeAxis().setDataSource(dataSource.getTimeAxisBridge());
	// Callbacks are bound by method name strings. Renaming pointSelected, timeIndexChanged,
	// didEndAnimating, didChangeZoomPhase, didMove, rangeChanged or legendEntryClicked breaks
	// event delivery.
	chart.pointSelectedCB(this, "pointSelected", true);
	chart.timeIndexChangedCB(this, "timeIndexChanged", true);
	chart.didEndAnimatingCB(this, "didEndAnimating", true);
	chart.didChangeZoomPhaseCB(this, "didChangeZoomPhase", true);
	chart.didMoveCB(this, "didMove", false);
	// The range object may be absent, so its callback is registered only when it exists.
	if (chart.range() != null)
		chart.range().rangeChangedCB(this, "rangeChanged", false);
	chart.legend().entryClickedCB(this, "legendEntryClicked", true);
	series = new ArrayList<NChartSeries>();
	seriesSettings = new HashMap<Class, NChartSeriesSettings>();
	cartesianSystem = new NChartCartesianSystem(chart.cartesianSystem(), this);
	polarSystem = new NChartPolarSystem(chart.polarSystem(), this);
	sizeAxis = new NChartSizeAxis(chart.sizeAxis(), this);
	timeAxis = new NChartTimeAxis(chart.timeAxis(), this);
	legend = new NChartLegend(chart.legend(), this);
	scaleLegends = new ArrayList<NChartScaleLegend>();
	caption = new NChartCaption(chart.caption(), this);

	staticLines = new ArrayList<NChartStaticLine>();
}

/** License key of the chart
@return the license key as a string
*/

public java.lang.String getLicenseKey()
	{
	return licenseKey;
	}

/** License key of the chart
@param licenseKey the license key as a string
*/

public void setLicenseKey(String licenseKey)
	{
	// getLicenseKey returns this stored string, so it is null until this method is called.
	this.licenseKey = licenseKey;
	chart3D.setLicenseKey(NString.stringWithJString(licenseKey));
	}

/** Version information of the native chart
*/

public String getVersionInfo()
	{
	return chart3D.versionInfo().jString();
	}

/** Indicates rendering frames per second
@return true if NChart displays FPS info
*/

public boolean isShowFPS()
	{
	return chart3D.fpsShown();
	}

/** Indicates rendering frames per second
@param value  true if the FPS need to be shown, false if no FPS info is displayed
*/

public void setShowFPS(boolean value)
	{
	chart3D.setShowFPS(value);
	}

}
