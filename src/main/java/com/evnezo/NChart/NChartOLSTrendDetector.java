/*
 * Runs the native Chart3DOLSTrendDetector over chart points. The points are packed into a native
 * array and analyzed, and each native point returned is wrapped in a new NChartPoint.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DOLSTrendDetector;
import com.evnezo.Chart3D.Chart3DPoint;
import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NMutableArray;

import java.util.ArrayList;

public class NChartOLSTrendDetector extends NChartPointAnalyzer {

	public NChartOLSTrendDetector() {
		Chart3DOLSTrendDetector olsTrendDetector = Chart3DOLSTrendDetector
				.olsTrendDetector();

		assignAnalyzer3D(olsTrendDetector);
	}

	@Override
	public NChartPoint[] analyzePoints(NChartPoint[] pointsToAnalyze) {
		NArray nativeArray = convertFromDroidArray(pointsToAnalyze);
		NArray analyzedPoints = ((Chart3DOLSTrendDetector) analizer)
				.analyzePoints(nativeArray, -1L);

		return convertToDroidArray(analyzedPoints, pointsToAnalyze);
	}

	@Override
	public NChartPoint[] analyzePoints(NChartPoint[] pointsToAnalyze, int state) {
		NArray nativeArray = convertFromDroidArray(pointsToAnalyze);
		NArray analyzedPoints = ((Chart3DOLSTrendDetector) analizer)
				.analyzePoints(nativeArray, state);

		return convertToDroidArray(analyzedPoints, pointsToAnalyze);
	}

	public NArray convertFromDroidArray(NChartPoint[] pointsToAnalyze) {
		NMutableArray nativeArray = NMutableArray.mutableArray();

		for (NChartPoint p : pointsToAnalyze) {
			// Null entries are skipped, and so are instances of NChartPoint subclasses, because
			// the check requires the exact class. For example, an input of three points with one
			// null yields a native array of two.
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
		for (int i = 0; i < count; ++i) {
			// Every result is a new wrapper around a native point, so the results are not the
			// instances that were passed in.
			result.add(new NChartPoint((Chart3DPoint) analyzedPoints
					.objectAtIndex(i)));
		}

		return result.toArray(new NChartPoint[result.size()]);
	}

}
