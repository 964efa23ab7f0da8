/*
 * Serves map tiles from a cache and fetches missing or outdated ones through an ordered chain of
 * layers. getTile returns whatever the cache holds at once. When a fetch is due, it marks the key
 * pending and starts a TileRequest, which dispatchRequest walks through the layers. onTileFetched
 * stores a delivered tile and resumes the chain. pendingTiles is shared by these paths under its
 * own lock: 0 means requested and 1 means at least one layer delivered.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class MapTileManager extends TileManager implements TileStateListener {
  public final HashMap pendingTiles;
  public final NetworkTileLayer networkLayer;
  public final NetworkMonitor networkMonitor;
  public final TileScaler scaledLayer;
  public FileTileSource fileSource;
  public final ArrayList layers;
  public ImportTask requestQueue;

  public MapTileManager(Context context, TileSource tileSource) {
    super(tileSource);
    this.pendingTiles = new HashMap();
    this.fileSource = new FileTileSource(context, 1);
    this.layers = new ArrayList();
    NetworkMonitor networkMonitor = new NetworkMonitor(context);
    TileLayer[] tileLayerArray = new TileLayer[0];

    Collections.addAll(this.layers, tileLayerArray);
    this.networkMonitor = networkMonitor;
    this.requestQueue = new ImportTask(0);
    // Layers are asked in list order: the asset-backed layer, a second local layer, the remote
    // layer, the scaler built over those three, then the network layer.
    LocalTileLayer localTileLayer = new LocalTileLayer(this.fileSource, context.getAssets(), tileSource);
    this.layers.add(localTileLayer);
    LocalTileLayer fileTileLayer = new LocalTileLayer(this.fileSource, tileSource, 2);
    this.layers.add(fileTileLayer);
    RemoteTileLayer remoteTileLayer = new RemoteTileLayer(this.fileSource, tileSource);
    this.layers.add(remoteTileLayer);
    this.scaledLayer = new TileScaler();
    this.scaledLayer.addSource(localTileLayer);
    this.scaledLayer.addSource(fileTileLayer);
    this.scaledLayer.addSource(remoteTileLayer);
    this.layers.add(this.scaledLayer);
    this.networkLayer = new NetworkTileLayer(tileSource, this.requestQueue, networkMonitor);
    this.layers.add(this.networkLayer);
    TileCache cache = this.tileCache;
    TileGridListener localGridListener = new TileGridListener(1);
    cache.gridListeners.add(localGridListener);
    TileCache cache2 = this.tileCache;
    TileGridListener defaultGridListener = new TileGridListener(0);
    cache2.gridListeners.add(defaultGridListener);
    ((ArrayList) this.tileCache.layerRegistry.layers).add(localTileLayer);
    ((ArrayList) this.tileCache.layerRegistry.layers).add(fileTileLayer);
    ((ArrayList) this.tileCache.layerRegistry.layers).add(remoteTileLayer);
    ((ArrayList) this.tileCache.layerRegistry.layers).add(this.networkLayer);
    this.tileCache.stateListeners.add(this);
    // Finds the indices of the network and scaled layers. With the order built above they are 4
    // and 3, so no swap happens.
    int i = -1;
    int i2 = -1;
    Iterator it = this.layers.iterator();
    int i3 = 0;
    while (it.hasNext()) {
      TileLayer tileLayer = (TileLayer) it.next();
      if (i == -1 && tileLayer == this.networkLayer) {
        i = i3;
      }
      if (i2 == -1 && tileLayer == this.scaledLayer) {
        i2 = i3;
      }
      i3++;
    }
    // The scaled layer has to be asked before the network layer.
    if (i != -1 && i2 != -1 && i2 >= i) {
      this.layers.set(i, this.scaledLayer);
      this.layers.set(i2, this.networkLayer);
    }
  }

  /**
   * Lets callers ask whether a key already has a fetch under way, reading the map under its lock.
   */
  @Override
  public final boolean hasPendingTile(long j) {
    boolean containsKey;
    synchronized (this.pendingTiles) {
      containsKey = this.pendingTiles.containsKey(j);
    }
    return containsKey;
  }

  @Override
  public final void destroy() {
    // Drops the request queue first, then disposes every layer, forgets pending keys, releases the
    // file source handle and empties the cache.
    this.requestQueue = null;
    synchronized (this.layers) {
      Iterator it = this.layers.iterator();
      while (it.hasNext()) {
        ((TileLayer) it.next()).dispose();
      }
    }
    synchronized (this.pendingTiles) {
      this.pendingTiles.clear();
    }
    FileTileSource fileTileSource = this.fileSource;
    if (fileTileSource != null) {
      fileTileSource.handle = null;
      this.fileSource = null;
    }
    clearTiles();
    clearTiles();
  }

  @Override
  public final Drawable getTile(long j) {
    // A cached tile is returned without refetching when its priority is -1, when the network is
    // down or the manager is disabled, when no layer is active, or when its zoom lies outside the
    // active layers' combined range. A missing tile is requested unless it is already pending.
    Drawable cachedTile = this.tileCache.get(j);
    if (cachedTile != null) {
      if (BitmapTile.getPriority(cachedTile) == -1) {
        return cachedTile;
      }
      if ((this.networkMonitor != null && !this.networkMonitor.isConnected()) || !this.enabled) {
        return cachedTile;
      }
      // i and i2 become the smallest minZoom and the largest maxZoom over the active layers;
      // layers covering 10–16 and 0–18 give 0–18.
      int i = -1;
      int i2 = -1;
      Iterator it = this.layers.iterator();
      while (it.hasNext()) {
        TileLayer tileLayer = (TileLayer) it.next();
        if (tileLayer.isActive()) {
          int minZoom = tileLayer.minZoom();
          if (i == -1 || i > minZoom) {
            i = minZoom;
          }
          int maxZoom = tileLayer.maxZoom();
          if (i2 == -1 || i2 < maxZoom) {
            i2 = maxZoom;
          }
        }
      }
      if (i == -1 || i2 == -1) {
        return cachedTile;
      }
      // The zoom level sits in the top bits of the tile key.
      int zoom = (int) (j >> 58);
      if (zoom < i || zoom > i2) {
        return cachedTile;
      }
    }
    synchronized (this.pendingTiles) {
      // A pending key is not requested twice; the caller gets the cached tile, which may be null.
      if (this.pendingTiles.containsKey(j)) {
        return cachedTile;
      }
      this.pendingTiles.put(j, 0);
    }
    dispatchRequest(new TileRequest(j, this.layers, this));
    return cachedTile;
  }

  /**
   * Stores the tile at its own priority, so putTile rejects it if the cache holds a higher one. It
   * then signals event 0 to listeners, marks the key as delivered and passes the request on to the
   * next layer.
   */
  public final void onTileFetched(TileRequest tileRequest, Drawable fetchedDrawable) {
    putTile(tileRequest.tileKey, fetchedDrawable, BitmapTile.getPriority(fetchedDrawable));
    notifyListeners(0);
    AndroidUtils.getSharedState();
    synchronized (this.pendingTiles) {
      this.pendingTiles.put(tileRequest.tileKey, 1);
    }
    dispatchRequest(tileRequest);
  }

  public final void removePending(long j) {
    synchronized (this.pendingTiles) {
      this.pendingTiles.remove(Long.valueOf(j));
    }
  }

  /**
   * Advances layerIndex past three kinds of layer: those no longer in this manager, those whose
   * zoom range excludes the key, and, when the manager is disabled, active layers. The first
   * remaining layer gets the request and the method returns.
   */
  public final void dispatchRequest(TileRequest tileRequest) {
    boolean inactiveLayer = false;
    boolean nullLayer = false;
    TileLayer layer = null;
    while (true) {
      if (tileRequest.layers != null && tileRequest.layerIndex < tileRequest.layers.size()) {
        ArrayList arrayList = tileRequest.layers;
        int i = tileRequest.layerIndex;
        tileRequest.layerIndex = i + 1;
        layer = (TileLayer) arrayList.get(i);
      } else {
        layer = null;
      }
      if (layer != null) {
        inactiveLayer = !this.layers.contains(layer);
        nullLayer = !this.enabled && layer.isActive();
        int zoom = (int) (tileRequest.tileKey >> 58);
        if (zoom > layer.maxZoom() || zoom < layer.minZoom()) {
          nullLayer = true;
        }
      }
      if (layer == null || !(inactiveLayer || nullLayer)) {
        if (layer != null) {
          layer.fetch(tileRequest);
        } else {
          // At the end of the chain, event 1 is sent only if no layer delivered, meaning the state
          // is still 0. The key is always cleared from pendingTiles so it can be requested again.
          Integer num;
          synchronized (this.pendingTiles) {
            num = (Integer) this.pendingTiles.get(tileRequest.tileKey);
          }
          if (num != null && num.intValue() == 0) {
            notifyListeners(1);
            AndroidUtils.getSharedState();
          }
          removePending(tileRequest.tileKey);
        }
        return;
      }
    }
  }
}
