/*
 * ProviderLookup variant that fetches an installed package's signatures; an unknown package name
 * throws NameNotFoundException to the caller.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureLookup extends ProviderLookup {
   @Override
   public final Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
      // 64 is PackageManager.GET_SIGNATURES
      return manager.getPackageInfo(packageName, 64).signatures;
   }
}
