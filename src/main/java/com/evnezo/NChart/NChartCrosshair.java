package com.evnezo.NChart;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.evnezo.Chart3D.Chart3DCrosshair;

import java.lang.ref.WeakReference;

/**
 *  Represents crosshair for quick and precise determining by eye
 *  the data point that is of interest to user at the moment.
 *
 *  See documentation for NChartCartesianSystem.addCrosshair().
 */
public class NChartCrosshair extends NChartObject {
  /**
   * The hair wrappers use m_crosshair3D, which is already set here because field initializers run
   * before constructor bodies.
   */
  public NChartCrosshair() {
    m_xHair = new NChartHair(m_crosshair3D.xHair());
    m_yHair = new NChartHair(m_crosshair3D.yHair());
    m_zHair = new NChartHair(m_crosshair3D.zHair());
  }

  /**
   * Constructs custom crosshair.
   * 
   * @param color Color of the lines.
   * @param thickness Thickness of lines.
   * @param targetPoint Point to be connected with intersections of lines and
   *        axes
   */
  public NChartCrosshair(int color, float thickness, NChartPoint targetPoint)
  {
    // Builds the hairs the same way as the no-argument constructor before styling them.
    m_xHair = new NChartHair(m_crosshair3D.xHair());
    m_yHair = new NChartHair(m_crosshair3D.yHair());
    m_zHair = new NChartHair(m_crosshair3D.zHair());

    // One color is applied to all three hairs. Use getXHair, getYHair or getZHair to color them
    // individually.
    m_xHair.setColor(color);
    m_yHair.setColor(color);
    m_zHair.setColor(color);

    // Thickness and target are passed on to the 3D crosshair through the regular setters.
    setThickness(thickness);
    setTargetPoint(targetPoint);
  }

  /**
   * Get 3D version of chart crosshair
   * @hide
   */
  public Chart3DCrosshair getChartCrosshair3D() {
    return m_crosshair3D;
  }

  /**
   * This delegate will be notified when crosshair move on new point. 
   * 
   * @see NChartCrosshairDelegate
   */
  
  public NChartCrosshairDelegate getDelegate() {
    // The delegate is held weakly. This returns null if none was set or if it has been
    // garbage-collected.
    return delegate == null ? null : delegate.get();
  }

  /**
   * Pointer to the image which will
   * be placed at crosshair's joint.
   */

  public Bitmap getImage() {
    return image;
  }

  /**
   * An offset of target point image
   */

  public PointF getImageOffset() {
    return NChartTypesConverter.convertPoint(m_crosshair3D.imageOffset());
  }

  /**
   * Line dash for crosshair lines. 
   * 
   * @see NChartLineDash
   */

  public NChartLineDash getLineDash() {
    return m_lineDash;

  }

  /**
   * Point to be connected with intersections of lines and axes
   */

  public NChartPoint getTargetPoint() {
    // The target point is held weakly here, while the 3D crosshair keeps its own reference to
    // point3D.
    return m_targetPoint == null ? null : m_targetPoint.get();
  }

  /**
   * Thickness of lines
   */

  public float getThickness() {
    return m_crosshair3D.thickness();
  }

  public NChartHair getXHair() {
    return m_xHair;
  }

  public NChartHair getYHair() {
    return m_yHair;
  }

  public NChartHair getZHair() {
    return m_zHair;
  }

  /**
   * This delegate will be notified when crosshair move on new point. 
   * 
   * @see NChartCrosshairDelegate
   */
  
  public void setDelegate(NChartCrosshairDelegate newDelegate) {
    // The bridge is created once, on the first non-null delegate, and is never removed. Passing
    // null only clears the weak reference.
    this.delegate = new WeakReference<NChartCrosshairDelegate>(newDelegate);
    if (newDelegate != null && m_crosshairDelegate == null) {
      m_crosshairDelegate = new Chart3DCrosshairDelegatePrivate(this);
      m_crosshair3D.setDelegate(m_crosshairDelegate.getBridge());      
    }
  }

  /**
   * Pointer to the image which will
   * be placed at crosshair's joint.
   */

  public void setImage(Bitmap newImage) {
    this.image = newImage;
    m_crosshair3D.setImage(NChartTypesConverter.convertBitmap(newImage));
  }

  /**
   * An offset of target point image
   */

  public void setImageOffset(PointF imageOffset) {
    m_crosshair3D.setImageOffset(NChartTypesConverter
        .convertPoint(imageOffset));
  }

  /**
   * Line dash for crosshair lines. 
   * 
   * @see NChartLineDash
   */

  public void setLineDash(NChartLineDash lineDash) {
    this.m_lineDash = lineDash;
    // Passing null clears the dash on the 3D crosshair.
    m_crosshair3D.setLineDash(lineDash == null ? null : lineDash
        .lineDash3D());
  }

  /**
   * Whether crosshair will jump on touch point.
   */

  public void setShouldJumpToTouch(boolean shouldJumpToTouch) {
    m_crosshair3D.setShouldJumpToCursor(shouldJumpToTouch);
  }

  /**
   * Point to be connected with intersections of lines and axes
   */

  public void setTargetPoint(NChartPoint newPoint) {
    m_targetPoint = new WeakReference<NChartPoint>(newPoint);
    // Passing null clears the target point on the 3D crosshair.
    m_crosshair3D.setTargetPoint(newPoint != null ? newPoint.point3D : null);
  }

  /**
   * Thickness of lines
   */

  public void setThickness(float newThickness) {
    m_crosshair3D.setThickness(newThickness);
  }

  /**
   * Whether crosshair will jump on touch point.
   */
  public boolean shouldJumpToTouch() {
    return m_crosshair3D.shouldJumpToCursor();
  }

  /**
   * Each crosshair creates its own 3D crosshair when the object is constructed.
   */
  private Chart3DCrosshair m_crosshair3D = Chart3DCrosshair.crosshair();

  /** @see getTargetPoint setTargetPoint */
  WeakReference<NChartPoint> m_targetPoint;
  /**
   * @see getDelegate setDelegate
   */
  private WeakReference<NChartCrosshairDelegate> delegate;
  /** @see setLineDash getLineDash */
  NChartLineDash m_lineDash;
  /** @see getImage setImage */
  private Bitmap image;
  /**
   * Created lazily by setDelegate and kept for the lifetime of this crosshair.
   */
  private Chart3DCrosshairDelegatePrivate m_crosshairDelegate;

  /**
   * Hair on x axis.
   * 
   * @see NChartHair
   */
  NChartHair m_xHair;
  /**
   * Hair on y axis.
   * 
   * @see NChartHair
   */
  NChartHair m_yHair;
  /**
   * Hair on z axis.
   * 
   * @see NChartHair
   */
  NChartHair m_zHair;

}
