/*
 * Wraps a Chart3DAxisPositionCoord and forwards each property to it, translating the value type
 * between the Java enum and the native form through NChartTypesConverter in both directions.
 * Nothing is cached, so every getter reflects the native object's current state.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DAxisPositionCoord;

public class NChartAxisPositionCoord {
    private final Chart3DAxisPositionCoord m_axisPositionCoord3D;

    public NChartAxisPositionCoord(Chart3DAxisPositionCoord axisPositionCoord3D) {
        this.m_axisPositionCoord3D = axisPositionCoord3D;
    }

    public boolean getHostsOnSAxis() {
        return m_axisPositionCoord3D.hostsOnSAxis();
    }

    public double getValue() {
        return m_axisPositionCoord3D.value();
    }

    /**
     * Must stay in step with the setter's conversion so that a type that is set reads back
     * unchanged.
     */
    public NChartAxisPositionCoordValue getValueType() {
        return NChartTypesConverter.convertAxisPositionCoordType(m_axisPositionCoord3D.valueType());
    }

    public void setHostsOnSAxis(boolean newHostsOnSAxis) {
        m_axisPositionCoord3D.setHostsOnSAxis(newHostsOnSAxis);
    }

    public void setValue(double newValue) {
        m_axisPositionCoord3D.setValue(newValue);
    }

    public void setValueType(NChartAxisPositionCoordValue newValueType) {
        m_axisPositionCoord3D.setValueType(NChartTypesConverter.convertAxisPositionCoordType(newValueType));
    }
}
