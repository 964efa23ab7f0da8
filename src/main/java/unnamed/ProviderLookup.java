/*
 * ConnectionManager variant, built with argument 1, that reads provider info from a ResolveInfo
 * and queries content providers through ContentResolverCompat.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ProviderLookup extends ConnectionManager {
   public ProviderLookup() {
      super(1);
   }

   @Override
   public final ProviderInfo getProviderInfo(ResolveInfo info) {
      return info.providerInfo;
   }

   @Override
   public final List queryProviders(PackageManager manager, Intent intent) {
      return ContentResolverCompat.queryContentProviders(manager, intent);
   }
}
