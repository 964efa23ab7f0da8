/*
 * Width and height as double values, fixed at construction and read through getters.
 */
package com.evnezo.NFoundation;

public class NSize 
{
	public NSize(double w, double h) 
	{
		m_w = w;
		m_h = h;
	}

	public double width() 
	{
		return m_w;
	}

	public double height() 
	{
		return m_h;
	}

	private double m_w;
	private double m_h;
}
