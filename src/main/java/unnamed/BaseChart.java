/*
 * Common base for the line and scatter charts. Subclasses build the view and receive data through
 * setData or setDataIndexed, while the static helpers read a PID's current value and time from
 * either the PID itself or AppState.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import org.soltetec.torque.graphing.charts.TCubicLineChart;
import org.soltetec.torque.graphing.charts.TNScatterChart;
import org.soltetec.torque.pid.PID;

/**
 *	Base of TCubicLineChart and TNScatterChart
 */
public abstract class BaseChart<A, B> {

  /** Line colours that the line charts cycle through, one per chosen PID. */
  public static final int[]              EMPTY = {Color.rgb(96, 204, 232), Color.rgb(204, 219, 56), Color.rgb(229, 73, 130), Color.rgb(255, 180, 0), Color.rgb(64, 192, 64)};
  public final Context               context;
  public final HashMap<PID, Long> cache;
  /**
   * The constructor sets it to 1000 ms.
   */
  public int                         refreshIntervalMs;

  public static double getPidValue(PID pid) {
    if (pid.pid == -1) {
      // A pid code of -1 gives Float.MIN_VALUE, which is the smallest positive float, not a
      // negative value.
      return Float.MIN_VALUE;
    }
    if (pid.enabled) {
      // For an enabled PID, the request and response times are moved 3000 ms past now before the
      // value is read; a null value reads as 0.
      pid.lastRequest = System.currentTimeMillis() + 3000;
      pid.lastResponse = System.currentTimeMillis() + 3000;
      Double v = pid.value;
      if (v != null) {
        return v.doubleValue();
      } else {
        return 0;
      }
    } else {
      // Asks the poller for the PID, so the next sample has a fresh value.
      AppState.requestPid(pid.pid);
      // If AppState has no value yet, 0 is returned.
      Double v = (Double) AppState.getPidValue(pid.pid);
      if (v != null) {
        return v.doubleValue();
      }
    }
    return 0;
  }

  public static long getPidTime(PID pid) {
    if (pid.pid == -1) {
      return 0;
    }
    if (pid.enabled) {
      return pid.valueTime;
    } else {
      // A disabled PID takes its time from AppState, while a code of -1 gives 0.
      return AppState.getValueTime(pid.pid);
    }
  }

  public BaseChart( Context context ) {
    refreshIntervalMs = 1000;
    cache = new HashMap();
    this.context = context;
  }

  public abstract View createView();

  public boolean isCubicLine() {
    return this instanceof TCubicLineChart;
  }

  public abstract void setData( ArrayList<PID> graphSource, ArrayList<A> graphPID, ArrayList<B> graphData, long updateTime );
  
  public abstract void setDataIndexed( ArrayList<PID> graphSource, ArrayList<A> graphPID, ArrayList<B> graphData, int updateTime );

  /**
   * isCubicLine, isCubicCurve and isCubicSmooth give the same answer: true only for
   * TCubicLineChart.
   */
  public boolean isCubicCurve() {
    return this instanceof TCubicLineChart;
  }

  public boolean isCubicSmooth() {
    return this instanceof TCubicLineChart;
  }

  public boolean isScatter() {
    return this instanceof TNScatterChart;
  }
  
  public void onShow() {
  }
  
  public void onHide() {
  }

}
