package com.evnezo.NChart;

import android.content.Context;
import android.util.AttributeSet;

import com.evnezo.Chart3D.Chart3D;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NFoundation.NRect;

/**
 * The Class NChartMasterDetailView is an extension of NChartTextureView that has another chart which serves as
 * controller for user interaction.
 * You can customize appearance of the controlling chart by using getMasterChart method.
 */
public class NChartMasterDetailView extends NChartTextureView {

    public NChartMasterDetailView(Context context) {
        super(context);
    }

    public NChartMasterDetailView(Context context, AttributeSet boundsAttr) {
        super(context, boundsAttr);
    }

    /**
     * Both charts get the full view frame, and margins make the split. With height 1000 and ratio
     * 0.15, masterHeight is 150. The detail chart is inset by 150 and the master chart by 850, on
     * opposite edges.
     */
    @Override
    public void NGLDroidViewChanged(int width, int height) {
        // Layout waits until both charts exist; before that, calls return without effect.
        if (m_chart == null || m_masterChart == null)
            return;

        // Rounded to whole pixels.
        float masterHeight = Math.round(m_masterChartHeightRatio * height);
        NRect frame = new NRect(0, 0, width, height);

        m_chart.getChart3D().setFrame(frame);
        m_masterChart.getChart3D().setFrame(frame);

        m_chart.setMargin(new NChartMargin(0, 0, masterHeight, 0));
        m_masterChart.setMargin(new NChartMargin(0, 0, 0, height - masterHeight));
    }

    @Override
    public void NGLDroidViewDeleted() {
        // The master chart belongs to this view, so it is cleaned up and dropped together with its
        // range after the base teardown.
        super.NGLDroidViewDeleted();
        m_masterChart.cleanup();
        m_masterChart = null;
        m_range = null;
    }

    @Override
    public NChart chartForPoint(NPoint pt) {
        // Points above the detail chart's bottom margin go to the detail chart, and the rest go to
        // the master strip. This relies on the margin set in NGLDroidViewChanged.
        if (pt.y() < height() - m_chart.getMargin().bottom)
            return m_chart;

        return m_masterChart;
    }

    @Override
    public void createChart() {
        super.createChart();
        // The master chart is built on the same render manager as the detail chart.
        Chart3D masterChart3d = Chart3D.chart3D(m_renderManager);

        if (masterChart3d != null) {
            m_masterChart = new NChart(masterChart3d);
            masterChart3d.setBackgroundVisible(false);
        }

        // Default ratio. A new value set later takes effect only at the next NGLDroidViewChanged.
        m_masterChartHeightRatio = 0.15f;

        setChartDefaults();
        m_range = new NChartRange(m_masterChart, m_masterChart.getChart3D().range());
    }

    /**
     * Gets the chart which displays the details.
     *
     * @return the detail chart
     */
    public NChart getDetailChart() {
        return m_chart;
    }

    /**
     * Gets the chart which serves as controller for the detail chart.
     *
     * @return the master chart
     */
    public NChart getMasterChart() {
        return m_masterChart;
    }

    /**
     * Get the percentage of master chart's height from the whole view's height.
     * Initial value is 0.15
     *
     * @return the percentage of master chart's height from the whole view's height.
     */
    public float getMasterChartHeightRatio() {
        return m_masterChartHeightRatio;
    }

    /**
     * Get the range of the master chart.
     *
     * @return the range
     */
    public NChartRange getRange() {
        return m_range;
    }

    /**
     * Set the percentage of master chart's height from the whole view's height.
     *
     * @param percentage - the percentage of master chart's height from the whole view's height.
     */
    public void setMasterChartHeightRatio(float percentage) {
        // No range check. The layout picks this value up only on the next NGLDroidViewChanged
        // call.
        m_masterChartHeightRatio = percentage;
    }

    NChartRange m_range;
    float m_masterChartHeightRatio;
    NChart m_masterChart;

    /**
     * Hides both legends and gives each chart directional zoom with its own interaction mask. Does
     * nothing until both charts exist.
     */
    public void setChartDefaults() {
        if (m_chart == null || m_masterChart == null)
            return;

        m_masterChart.getChart3D().legend().setVisible(false);
        m_chart.getChart3D().legend().setVisible(false);

        // user interaction modes are bit masks
        m_masterChart.setZoomMode(NChartZoomMode.Directional);
        m_masterChart.setUserInteractionMode(204);

        m_chart.setZoomMode(NChartZoomMode.Directional);
        m_chart.setUserInteractionMode(174);
    }

    @Override
    public void setLicenseKey(String key) {
        // Each chart takes the key separately, so both receive it.
        m_chart.setLicenseKey(key);
        m_masterChart.setLicenseKey(key);
    }
}
