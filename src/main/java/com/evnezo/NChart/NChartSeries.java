/*
 * Wraps a Chart3DSeries and supplies its name, image and points from a weakly held data source.
 * The three fetch methods each cache their result in a field, and getName, getImage and getPoints
 * read those cached values back. obtainPointsFromDataSource replaces all points, while
 * extendPointsFromDataSource appends extra points and trims the oldest to the chart's history
 * length. In both cases tooltips and labels of incoming points are attached to this series' chart.
 * Most other property accessors forward to series3D, which must be assigned before any of them is
 * called.
 */
package com.evnezo.NChart;

import android.graphics.Bitmap;

import com.evnezo.Chart3D.Chart3DSeries;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NBitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public abstract class NChartSeries extends NChartObject {
    Chart3DSeries series3D;

    private String name;
	private NChartBrushScale scale;
	private Bitmap image;
    // Counts how many leading entries of points were kept from before the most recent extend; it
    // is 0 after a full reload or when every old point was dropped.
    int prevPointsCount;

	NChartPoint[] points;

	public int tag;

	// Held weakly, so once the source is collected every FromDataSource method acts as if no
	// source were set.
	private WeakReference<NChartSeriesDataSource> dataSource;

	// Caches the fetched name for getName; with no live source the cached name is cleared to null.
	public NString nameFromDataSource() {
		if(dataSource != null && dataSource.get() != null) {
			name = dataSource.get().name(this);
			return NString.stringWithJString(name);
		}
		else {
			name = null;
			return null;
		}
	}

	public NBitmap imageFromDataSource() {
		if(dataSource != null && dataSource.get() != null) {
			image = dataSource.get().image(this);
			return NChartTypesConverter.convertBitmap(image);
		}
		else {
			image = null;
			return null;
		}
	}

	// Old points lose their chart link before the array is replaced, so their tooltips and labels
	// stay detached from the chart after the reload.
	public void obtainPointsFromDataSource() {
        final NChartPoint[] oldPoints = points;
        if(oldPoints != null) {
            for (NChartPoint point : oldPoints) {
                if(point != null) {
                    if(point.getTooltip() != null)
                        point.getTooltip().setChart(null);
                    if(point.getLabel() != null)
                        point.getLabel().setChart(null);
                }
            }
        }

		if(dataSource != null && dataSource.get() != null) {
			points = dataSource.get().points(this);
        }
		else {
            points = null;
        }

        if(points != null) {
            for (NChartPoint point : points) {
                if (point != null) {
                    if (point.getTooltip() != null)
                        point.getTooltip().setChart(getChart());
                    if (point.getLabel() != null)
                        point.getLabel().setChart(getChart());
                }
            }
        }
		// Every point now counts as new, since nothing was kept from the previous array.
		prevPointsCount = 0;
	}

	// Appends the source's extra points, keeping at most pointsHistoryLength in total. Example
	// with 5 points, 4 new and a history of 6: the total of 9 gives diff 3, the last 2 old points
	// are kept, prevPointsCount becomes 2 and the result holds 6. With 2 points, 7 new and a
	// history of 6: diff 3 exceeds 2, so diff becomes 1 and the result is newPoints[1..7].
	public void extendPointsFromDataSource() {
        final NChartPoint[] newPoints =
                (dataSource != null && dataSource.get() != null ? dataSource.get().extraPoints(this) : null);
        // Nothing is merged when either array is null, but any new points still get their chart
        // link below.
        if(newPoints != null && points != null) {
            int totalPoints = points.length + newPoints.length;
            if(totalPoints > series3D.chart().pointsHistoryLength()) {
                int diff = totalPoints - (int)series3D.chart().pointsHistoryLength();
                // All old points and the first diff new points are dropped, so none are carried
                // over.
                if(diff > points.length) {
                    diff -= points.length;
                    prevPointsCount = 0;
                    points = Arrays.copyOfRange(newPoints, diff, newPoints.length);
                }
                else {
                    points = Arrays.copyOfRange(points, diff, points.length);
                    prevPointsCount = points.length;
                    final List<NChartPoint> list = new ArrayList<NChartPoint>(Arrays.asList(points));
                    list.addAll(Arrays.asList(newPoints));
                    points = list.toArray(new NChartPoint[list.size()]);
                }
            }
            else {
                prevPointsCount = points.length;
                final List<NChartPoint> list = new ArrayList<NChartPoint>(Arrays.asList(points));
                list.addAll(Arrays.asList(newPoints));
                points = list.toArray(new NChartPoint[list.size()]);
            }
        }
        // Only the added points are linked here, because the kept points were linked when they
        // first arrived.
        if(newPoints != null) {
            for (NChartPoint point : newPoints) {
                if (point != null) {
                    if (point.getTooltip() != null)
                        point.getTooltip().setChart(getChart());
                    if (point.getLabel() != null)
                        point.getLabel().setChart(getChart());
                }
            }
        }
    }

	public NChartSeriesDataSource getDataSource() {
		return dataSource != null ? dataSource.get() : null;
	}

	// A null argument is wrapped too, and getDataSource then returns null.
	public void setDataSource(NChartSeriesDataSource dataSource) {
		this.dataSource = new WeakReference<NChartSeriesDataSource>(dataSource);
	}

    public NChartPoint[] getPoints(){
        return points;
    }

    public boolean isNeedsSeparateSums() {
        return series3D.needsSeparateSums();
    }

    public void setNeedsSeparateSums(boolean needSeparateSums) {
        series3D.setNeedsSeparateSums(needSeparateSums);
    }

    public boolean isForceAbsolute() {
        return series3D.forceAbsolute();
    }

    public void setForceAbsolute(boolean forceAbsolute) {
        series3D.setForceAbsolute(forceAbsolute);
    }

    public boolean isPointSelectionEnabled() {
        return series3D.pointSelectionEnabled();
    }

    public void setPointSelectionEnabled(boolean pointSelectionEnabled) {
        series3D.setPointSelectionEnabled(pointSelectionEnabled);
    }

    public boolean getHostsOnSX() {
        return series3D.hostsOnSX();
    }

    public void setHostsOnSX(boolean hostsOnSegmentX) {
        series3D.setHostsOnSX(hostsOnSegmentX);
    }

    public boolean getHostsOnSY() {
        return series3D.hostsOnSY();
    }

    public void setHostsOnSY(boolean hostsOnSegmentY) {
        series3D.setHostsOnSY(hostsOnSegmentY);
    }

    public boolean getHostsOnSZ() {
        return series3D.hostsOnSZ();
    }

    public void setHostsOnSZ(boolean hostsOnSegmentZ) {
        series3D.setHostsOnSZ(hostsOnSegmentZ);
    }

	public String getName() {
		return name;
	}

	public void setVisible(boolean visible) {
		series3D.setVisible(visible);
	}

	public boolean isVisible() {
		return series3D.visible();
	}

	public NChartBrushScale getScale() {
		return scale;
	}

	// The wrapper is kept for getScale, and its 3D scale is pushed to series3D; null clears both.
	public void setScale(NChartBrushScale scale) {
		this.scale = scale;
		series3D.setScale(scale != null ? scale.getScale3D() : null);
	}

	public Bitmap getImage() {
		return image;
	}

    public float getLegendMarkerSize() {
        return series3D.legendMarkerSize();
    }

    public void setLegendMarkerSize(float legendMarkerSize) {
        series3D.setLegendMarkerSize(legendMarkerSize);
    }

    NChartDataSmoother dataSmoother;

    public NChartDataSmoother getDataSmoother() {
        return dataSmoother;
    }

    public void setDataSmoother(NChartDataSmoother dataSmoother) {
        this.dataSmoother = dataSmoother;
        series3D.setDataSmoother(dataSmoother == null ? null : dataSmoother.getSmoother3D());
    }
}
