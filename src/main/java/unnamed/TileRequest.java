/*
 * Carries one tile key through a manager's ordered layer list; layerIndex is the next layer
 * dispatchRequest tries.
 */
package unnamed;

import java.util.ArrayList;

public final class TileRequest {
	public final long tileKey;
	public final MapTileManager provider;
	public final ArrayList layers;
	public int layerIndex;

	public TileRequest(long j, ArrayList arrayList, MapTileManager mapTileManager) {
		this.layers = arrayList;
		this.tileKey = j;
		this.provider = mapTileManager;
	}
}
