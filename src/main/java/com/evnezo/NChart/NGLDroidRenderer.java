package com.evnezo.NChart;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that forwards surface callbacks to the owning view
 * and captures screenshots on request.
 */
class NGLDroidRenderer implements GLSurfaceView.Renderer {
  
  /**
   * Held weakly so the renderer does not keep the view alive; every callback checks it first.
   */
  private WeakReference<NGLView> view;
  private boolean needScreenshot;
  private Bitmap lastScreenshot;
  private Object locker;
  
  /**
   * Constructor
   * @param view - view to render, held by a weak reference
   */
  public NGLDroidRenderer(NGLView view) {
    this.view = new WeakReference<NGLView>(view);
    locker = new Object();
  }
  
  /**
   * Blocks until the next onDrawFrame has built the bitmap and notified, or the view pauses, so
   * this must run off the GL thread. An interrupted or released wait returns the previous bitmap,
   * or null.
   */
  public Bitmap createScreenshot() {
    synchronized (locker) {
      // Set under the lock before requesting a render, so the frame sees it.
      needScreenshot = true;
      view.get().requestRender();
      try {
        locker.wait();
      } catch (InterruptedException e) {
        needScreenshot = false;
        Thread.currentThread().interrupt();

      }
    }
    return lastScreenshot;
  }
  
  @Override
  public void onDrawFrame(GL10 gl) {
    if (view != null && view.get() != null)
      view.get().onDrawFrame();
    if (needScreenshot) {
      if (view != null && view.get() != null) {
        int bpp = 4;
        int w = view.get().getWidth();
        int h = view.get().getHeight();
        // 4 bytes per pixel, e.g. 100x50 gives 20000 bytes.
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(bpp*w*h);
        pixelBuffer.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
                        pixelBuffer);
        int[] pixelsBuffer = new int[w * h];
        pixelBuffer.asIntBuffer().get(pixelsBuffer);

        // swap red and blue channels
        for (int i = 0; i < pixelsBuffer.length; i++) {
          int pix = pixelsBuffer[i];
          // Read in native little-endian order, RGBA bytes form 0xAABBGGRR. Swapping bits 0-7 and
          // 16-23 gives 0xAARRGGBB for ARGB_8888.
          int b = pix & 0xff;
          int r = (pix >> 16) & 0xff;
          pixelsBuffer[i] = (pix & 0xff00ff00) | (b << 16) | r;
        }

        // GL rows are bottom-up, so fill the bitmap from the last row with a negative stride
        lastScreenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        lastScreenshot.setPixels(pixelsBuffer, pixelsBuffer.length - w, -w, 0, 0, w, h);
      }
      // Notifies only after lastScreenshot is assigned, so the waiting caller gets this frame's
      // bitmap, or the previous one when the view is gone.
      releaseScreenshot();
    }
  }

  /** Wakes a caller waiting in createScreenshot, also when the surface pauses and draws no frame. */
  void releaseScreenshot() {
    synchronized (locker) {
      needScreenshot = false;
      locker.notify();
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    if (view != null && view.get() != null)
      view.get().onSurfaceChanged(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    if (view != null && view.get() != null)
      view.get().onSurfaceCreated();
  }
}
