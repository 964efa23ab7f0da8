package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAreaSeries;

/** Area series based on NChartSolidSeries
	*/

public class NChartAreaSeries extends NChartSolidSeries
	{

/** The marker object of the series
*/

public NChartMarker getMarker()
	{
	return marker;
	}

/** Enables and disables the uniform area series gradient
@return true if the series gradient is uniform
*/

public boolean isGradientUniform()
	{
	// The cast holds because the constructor assigns an area series. A subclass that puts another
	// native type in series3D would make these calls throw ClassCastException.
	return ((Chart3DAreaSeries)series3D).uniformGradient();
	}

/** Enables and disables the uniform area series gradient
@param value true if the gradient should be uniform, false otherwise
*/

public void setGradientUniform(boolean value)
	{
	((Chart3DAreaSeries)series3D).setUniformGradient(value);
	}

/** The marker object of the series
*/

public void setMarker(NChartMarker value)
	{
	// The wrapper is kept for getMarker. The native series gets its marker, or null to clear it.
	marker = value;
	((Chart3DAreaSeries)series3D).setMarker(marker == null ? null : marker.getMarker3D());
	}

private NChartMarker marker;
public NChartAreaSeries()
{
	// Each instance owns a fresh native area series from the factory.
	series3D = Chart3DAreaSeries.areaSeries();
}

}
