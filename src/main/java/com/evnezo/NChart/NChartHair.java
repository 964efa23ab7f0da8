/*
 * Wraps a Chart3DHair (one line of a crosshair) and forwards most properties to it: value,
 * visibility, dragging, axis hosting, tick snapping and tooltip position. The two half colors and
 * the tooltip wrapper are also kept here, because the 3D hair only receives converted colors and
 * the tooltip's 3D object. The cached colors start at 0 and are not read back from the 3D hair, so
 * the getters return 0 until a color setter runs.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DHair;

public class NChartHair {

	/***************************************************************************
	 *
	 * Fields
	 *
	 **************************************************************************/

	private int m_firstHalfColor;

	/**
	 * Set only by the public constructor; every accessor except the color and tooltip getters
	 * dereferences it, so it must not be null.
	 */
	private Chart3DHair m_hair3D;

	private int m_secondHalfColor;

	/**
	 * Lets getTooltip return the same wrapper passed to setTooltip, while the 3D hair holds only
	 * that wrapper's 3D tooltip.
	 */
	private NChartTooltip tooltip;

	/***************************************************************************
	 *
	 * Constructors
	 *
	 **************************************************************************/

	private NChartHair()
	{
	} // NChartHair

	public NChartHair(Chart3DHair hair)
	{
		super();
		this.m_hair3D = hair;
	} // NChartHair

	/***************************************************************************
	 *
	 * Getters/Setters
	 *
	 **************************************************************************/

	public Chart3DHair getChartHair3D()
	{
		return this.m_hair3D;
	} // hair3D

	public int getFirstHalfColor()
	{
		// Returns the cached value, not the 3D hair's color, so it is 0 until setFirstHalfColor or
		// setColor has run.
		return this.m_firstHalfColor;
	} // firstHalfColor

	public int getSecondHalfColor()
	{
		return this.m_secondHalfColor;
	} // secondHalfColor

	public NChartTooltip getTooltip()
	{
		return this.tooltip;
	} // getTooltip

	public NChartCrosshairTooltipPosition getTooltipPosition()
	{
		// Maps the 3D int code to the enum by ordinal, which relies on
		// NChartCrosshairTooltipPosition being declared in the same order as those codes; a code
		// outside the enum's range throws ArrayIndexOutOfBoundsException.
		return NChartCrosshairTooltipPosition.values()[this.m_hair3D.tooltipPosition()];
	} // tooltipPosition

	public double getValue()
	{
		return this.m_hair3D.value();
	} // value

	public boolean isDraggable()
	{
		return this.m_hair3D.isDraggable();
	} // isDraggable

	public boolean isHostsOnSAxis()
	{
		return this.m_hair3D.hostsOnSAxis();
	} // hostsOnSAxis

	public boolean isSnapToMajorTicks()
	{
		return this.m_hair3D.snapToMajorTicks();
	} // snapToMajorTicks

	public boolean isSnapToMinorTicks()
	{
		return this.m_hair3D.snapToMinorTicks();
	} // snapToMinorTicks

	public boolean isVisible()
	{
		return this.m_hair3D.visible();
	} // visible

	public void setColor(int color)
	{
		// Goes through both setters so each cache and 3D color stay in step; after
		// setColor(Color.RED) both getFirstHalfColor and getSecondHalfColor return Color.RED.
		this.setFirstHalfColor(color);
		this.setSecondHalfColor(color);
	} // setColor

	public void setDraggable(boolean draggable)
	{
		this.m_hair3D.setIsDraggable(draggable);
	} // setIsDraggable

	public void setFirstHalfColor(int firstHalfColor)
	{
		this.m_firstHalfColor = firstHalfColor;
		// The Android int is stored first and then converted for the 3D hair, so the cache keeps
		// the caller's exact value.
		this.m_hair3D.setFirstHalfColor(NChartTypesConverter.convertColor(this.m_firstHalfColor));
	} // setFirstHalfColor

	public void setHostsOnSAxis(boolean hostsOnSAxis)
	{
		this.m_hair3D.setHostsOnSAxis(hostsOnSAxis);
	} // setHostsOnSAxis

	public void setSecondHalfColor(int secondHalfColor)
	{
		this.m_secondHalfColor = secondHalfColor;
		this.m_hair3D.setSecondHalfColor(NChartTypesConverter.convertColor(this.m_secondHalfColor));
	} // setSecondHalfColor

	public void setSnapToMajorTicks(boolean snapToMajorTicks)
	{
		this.m_hair3D.setSnapToMajorTicks(snapToMajorTicks);
	} // setSnapToMajorTicks

	public void setSnapToMinorTicks(boolean snapToMinorTicks)
	{
		this.m_hair3D.setSnapToMinorTicks(snapToMinorTicks);
	} // setSnapToMinorTicks

	public void setTooltip(NChartTooltip tooltip)
	{
		this.tooltip = tooltip;
		// Passing null clears the tooltip on the 3D hair as well as in the cache.
		this.m_hair3D.setTooltip((tooltip == null) ? null : tooltip.getTooltip3D());
	} // setTooltip

	public void setTooltipPosition(NChartCrosshairTooltipPosition position)
	{
		// Inverse of getTooltipPosition: the enum's ordinal is sent as the 3D code, and a null
		// position throws NullPointerException.
		this.m_hair3D.setTooltipPosition(position.ordinal());
	} // setTooltipPosition

	public void setValue(double value)
	{
		this.m_hair3D.setValue(value);
	} // setValue

	public void setVisible(boolean visible)
	{
		this.m_hair3D.setVisible(visible);
	} // setVisible
} // NChartHair
