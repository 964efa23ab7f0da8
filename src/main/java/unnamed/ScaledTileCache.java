/*
 * Builds tiles for the current zoom from tiles already cached at sourceZoom. updateScale must run
 * first to set zoomShift, the per-subtile size and whether scaling is needed. prepareTile then
 * builds a missing tile into bitmapCache, and flushCache later moves every built bitmap into the
 * provider's cache at priority -3.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import android.graphics.Color;

public final class ScaledTileCache extends BaseTileLayer {
  
  // 0: enlarges part of a lower-zoom tile; otherwise: draws several higher-zoom tiles into one
  public final int mode;
  public final TileManager owner;
  public final TileManager provider;
  public final HashMap bitmapCache = new HashMap();
  public int zoomShift;
  public int scaledTileSize;
  public Rect destRect;
  public int tileSize;
  public int sourceZoom;
  public boolean needsScaling;

  public ScaledTileCache(TileManager tileManager, int layerMode) {
    this.mode = layerMode;
    this.owner = tileManager;
    this.provider = tileManager;
  }

  @Override
  public final void flushCache() {
    // Takes and removes one entry per pass until the map is empty, wrapping each bitmap in a
    // BitmapTile. putTile may still keep a higher-priority tile that is already cached.
    while (!this.bitmapCache.isEmpty()) {
      Long tileKey = (Long) this.bitmapCache.keySet().iterator().next();
      long tileKeyRaw = tileKey.longValue();
      Bitmap bitmap = (Bitmap) this.bitmapCache.remove(tileKey);
      BitmapTile bitmapTile = new BitmapTile(bitmap);
      this.provider.putTile(tileKeyRaw, bitmapTile, -3);
      AndroidUtils.getSharedState();
    }
  }

  @Override
  public final void updateScale() {
    // Example: zoom 14 and sourceZoom 12 give zoomShift 2, and with tileSize 256 a scaledTileSize
    // of 64.
    this.zoomShift = Math.abs(this.zoom - this.sourceZoom);
    this.scaledTileSize = this.tileSize >> this.zoomShift;
    this.needsScaling = this.zoomShift != 0;
  }

  @Override
  public final void prepareTile(long tileKey, int tileX, int tileY) {
    if (!this.needsScaling) {
      return;
    }
    // Only keys the provider lacks are built. An OutOfMemoryError leaves the tile unbuilt and is
    // not rethrown.
    if (this.provider.getTile(tileKey) == null) {
      try {
        buildScaledTile(tileKey);
      } catch (OutOfMemoryError oom) {
      }
    }
  }

  public final void buildScaledTile(long tileKey) {
    switch (this.mode) {
      case 0:
        buildScaledTileByShift(tileKey);
        return;
      default:
        buildTileFromQuadrant(tileKey);
        return;
    }
  }

  private void buildScaledTileByShift(long targetKey) {
    int targetX = TorqueUtils.unpackTileX(targetKey);
    int targetY = TorqueUtils.unpackTileY(targetKey);
    // Shifting right by zoomShift finds the covering source tile: with shift 2, target (13, 6)
    // reads source (3, 1), and TileScaler.scaleTile enlarges the matching part of it.
    int sourceX = targetX >> this.zoomShift;
    long sourceKey = TorqueUtils.packTileKey(this.sourceZoom, sourceX, targetY >> this.zoomShift);
    Drawable sourceDrawable = this.owner.tileCache.get(sourceKey);
    if (sourceDrawable instanceof BitmapDrawable) {
      Bitmap scaledBitmap = TileScaler.scaleTile((BitmapDrawable) sourceDrawable, targetKey, this.zoomShift);
      if (scaledBitmap != null) {
        this.bitmapCache.put(Long.valueOf(targetKey), scaledBitmap);
      }
    }
  }

  private void buildTileFromQuadrant(long targetKey) {
    // Limits the grid to at most 8 by 8 source tiles, which is reached at zoomShift 3.
    if (this.zoomShift >= 4) {
      return;
    }
    
    // With shift 1, target (3, 1) draws sources x 6–7 and y 2–3, each into a scaledTileSize cell
    // of the result.
    int targetX = TorqueUtils.unpackTileX(targetKey) << this.zoomShift;
    int targetY = TorqueUtils.unpackTileY(targetKey) << this.zoomShift;
    int subtileCount = 1 << this.zoomShift;
    Bitmap scaledBitmap = null;
    Canvas canvas = null;
    
    for (int x = 0; x < subtileCount; x++) {
      for (int y = 0; y < subtileCount; y++) {
        long childKey = TorqueUtils.packTileKey(this.sourceZoom, targetX + x, targetY + y);
        Drawable sourceDrawable = this.owner.tileCache.get(childKey);
        
        if (sourceDrawable instanceof BitmapDrawable) {
          Bitmap sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
          if (sourceBitmap != null) {
            // The bitmap is made only when a first source tile exists, so a target with no cached
            // sources yields nothing. Cells whose source is missing stay light gray.
            if (scaledBitmap == null) {
              scaledBitmap = BitmapPool.instance.obtain(this.tileSize, this.tileSize);
              if (scaledBitmap != null) {
                scaledBitmap.setHasAlpha(true);
                scaledBitmap.eraseColor(0);
              } else {
                scaledBitmap = Bitmap.createBitmap(this.tileSize, this.tileSize, Bitmap.Config.ARGB_8888);
              }
              canvas = new Canvas(scaledBitmap);
              canvas.drawColor(Color.LTGRAY);
            }
            this.destRect.set(x * this.scaledTileSize, y * this.scaledTileSize, (x + 1) * this.scaledTileSize, (y + 1) * this.scaledTileSize);
            canvas.drawBitmap(sourceBitmap, null, this.destRect, null);
          }
        }
      }
    }
    if (scaledBitmap != null) {
      this.bitmapCache.put(targetKey, scaledBitmap);
    }
  }
}
