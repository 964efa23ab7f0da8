/*
 * Finds peaks among chart points using the native Chart3DPeakDetector. The points go into a native
 * array, the detector returns the points it selects, and these are matched back to the caller's
 * own NChartPoint objects. The threshold, the window width and whether to look for maxima, minima
 * or both are read from and written to the native detector.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DPeakDetector;
import com.evnezo.Chart3D.Chart3DPoint;
import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;

import java.util.ArrayList;

public class NChartPeakDetector extends NChartPointAnalyzer {

	public NChartPeakDetector() {
		Chart3DPeakDetector peakDetector = Chart3DPeakDetector
				.peakDetector();

		assignAnalyzer3D(peakDetector);
	}

	@Override
	public NChartPoint[] analyzePoints(NChartPoint[] pointsToAnalyze) {
		NArray nativeArray = convertFromDroidArray(pointsToAnalyze);
		// When no state is given, -1L is passed in place of the state argument.
		NArray analyzedPoints = ((Chart3DPeakDetector) analizer)
				.analyzePoints(nativeArray, -1L);

		return convertToDroidArray(analyzedPoints, pointsToAnalyze);
	}

	@Override
	public NChartPoint[] analyzePoints(NChartPoint[] pointsToAnalyze, int state) {
		NArray nativeArray = convertFromDroidArray(pointsToAnalyze);
		NArray analyzedPoints = ((Chart3DPeakDetector) analizer)
				.analyzePoints(nativeArray, state);

		return convertToDroidArray(analyzedPoints, pointsToAnalyze);
	}

	public NArray convertFromDroidArray(NChartPoint[] pointsToAnalyze) {
		NMutableArray nativeArray = NMutableArray.mutableArray();

		for (NChartPoint p : pointsToAnalyze) {
			// Only non-null points whose class is exactly NChartPoint are sent; subclasses are
			// skipped.
			if (p == null || !p.getClass().equals(NChartPoint.class))
				continue;

			nativeArray.addObject(p.point3D);
		}

		return nativeArray;
	}

	public NChartPoint[] convertToDroidArray(NArray analyzedPoints,
			NChartPoint[] pointsToAnalyze) {
		ArrayList<NChartPoint> result = new ArrayList<NChartPoint>();

		int count = (int) analyzedPoints.count();

		// map the analyzed native points back to the original points
		for (int i = 0; i < count; ++i) {
			Chart3DPoint analyzedPoint3D = (Chart3DPoint) analyzedPoints
					.objectAtIndex(i);

			// Each detected point triggers a linear search, and the first original whose native
			// point isEqual to it wins. For input [A, B, C] and detected points equal to C and
			// then A, the result is [C, A], in detector order. A detected point with no match is
			// dropped, and if two originals are equal, the first one is returned each time.
			for (NChartPoint original : pointsToAnalyze) {
				if (original != null && original.point3D.isEqual(analyzedPoint3D)) {
					result.add(original);
					break;
				}
			}
		}

		return result.toArray(new NChartPoint[result.size()]);
	}

	public double getThreshold() {
		return ((Chart3DPeakDetector) analizer).threshold();
	}

	public int getWindowWidth() {
		return (int) ((Chart3DPeakDetector) analizer).windowWidth();
	}

	public boolean isAbsoluteThreshold() {
		return ((Chart3DPeakDetector) analizer).absoluteThreshold();
	}

	public boolean isFindMax() {
		return ((Chart3DPeakDetector) analizer).findMax();
	}

	public boolean isFindMin() {
		return ((Chart3DPeakDetector) analizer).findMin();
	}

	public void setAbsoluteThreshold(boolean absoluteThreshold) {
		((Chart3DPeakDetector) analizer)
				.setAbsoluteThreshold(absoluteThreshold);
	}

	public void setFindMax(boolean findMax) {
		((Chart3DPeakDetector) analizer).setFindMax(findMax);
	}

	public void setFindMin(boolean findMin) {
		((Chart3DPeakDetector) analizer).setFindMin(findMin);
	}

	public void setThreshold(double threshold) {
		((Chart3DPeakDetector) analizer).setThreshold(threshold);
	}

	public void setWindowWidth(int windowWidth) {
		((Chart3DPeakDetector) analizer).setWindowWidth(windowWidth);
	}

}
