/*
 * Holds the settings for a map tile cache, most of them fixed values, and works out on first use
 * where tiles are stored on disk. The base directory is an osmdroid folder on the best storage
 * volume AndroidUtils finds, or else in the app's external Pictures directory. The tiles folder
 * sits inside it. Both paths are cached in fields after the first call.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class MapCacheConfig {
   public final short minZoom = 9;
   public final short maxZoom = 2;
   public final short maxThreads = 8;
   public final short maxRetries = 40;
   public final short maxConnections = 40;
   /**
    * 600 MiB; the next field sets 500 MiB as the trimming target.
    */
   public final long maxDiskBytes = 629145600L;
   public final long trimTargetBytes = 524288000L;
   public final int connectTimeout = 1000;
   public final int readTimeout = 500;
   public final boolean useDiskCache = true;
   public final boolean cachingEnabled = true;
   /**
    * Five minutes.
    */
   public final long expiryMillis = 300000L;
   public final int retryDelay = 20;
   public final long refreshIntervalMillis = 500L;
   /**
    * Locale.US keeps day and month names in English, as HTTP date headers need.
    */
   public final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
   public File cacheBaseDir;
   public String cacheSubdir;
   public File tileDir;
   public final HashMap tileSourceMap = new HashMap();
   /**
    * Sent as the User-Agent of tile requests.
    */
   public String userAgent;

   public MapCacheConfig() {
      this.cacheSubdir = "osmdroid";
   }

   public final HashMap getTileSourceMap() {
      return this.tileSourceMap;
   }

   public final File getBaseDir(Context context) {
      try {
         // Computed only once; later calls return the cached File even if storage changes.
         if(this.cacheBaseDir == null) {
            StorageVolume volume = AndroidUtils.findBestStorage(context);
            if(volume != null) {
               File dir = new File(volume.path, "osmdroid");
               this.cacheBaseDir = dir;
               dir.mkdirs();
            } else {
               File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "osmdroid");
               this.cacheBaseDir = dir;
               dir.mkdirs();
            }
         }
      } catch (Exception e) {
         // An exception leaves cacheBaseDir as it was, possibly null, and that value is returned.
         File dir = this.cacheBaseDir;
         if(dir != null) {
            dir.toString();
         }
      }

      return this.cacheBaseDir;
   }

   public final File getTileDir(Context context) {
      if(this.tileDir == null) {
         this.tileDir = new File(this.getBaseDir(context), "tiles");
      }

      // mkdirs runs on every call, so a deleted tiles folder is created again.
      try {
         this.tileDir.mkdirs();
      } catch (Exception e) {
         File dir = this.tileDir;
         if(dir != null) {
            dir.toString();
         }
      }

      return this.tileDir;
   }

   public final String getCacheSubdir() {
      return this.cacheSubdir;
   }

   /**
    * Returns true whatever the cachingEnabled field holds.
    */
   public final boolean isCachingEnabled() {
      return true;
   }
}
