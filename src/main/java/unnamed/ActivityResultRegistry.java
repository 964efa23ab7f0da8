/*
 * Maps string keys to random request codes and routes activity results back to callbacks
 * registered under those keys. register assigns or reuses a code, stores the callback pair, and
 * replays any result already held for the key. onActivityResult finds the key by its code and
 * either delivers the result or, when no callback is present, keeps it in savedPendingResults.
 * ComponentStateSaver reads these maps, the launched keys, the pending bundle and the Random.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class ActivityResultRegistry {
    public Random random = new Random();
    public final HashMap rcToKey = new HashMap();
    public final HashMap keyToRc = new HashMap();
    public final HashMap keyToLifecycle = new HashMap();
    public ArrayList launchedKeys = new ArrayList();
    public final transient HashMap keyToCallback = new HashMap();
    public final HashMap keyToPendingResult = new HashMap();
    public final Bundle savedPendingResults = new Bundle();

    public final ComponentHost host;

    public ActivityResultRegistry(ComponentHost host) {
        this.host = host;
    }

    /**
     * Returns false for a code this registry never issued; any known code returns true, whether or
     * not a callback was present.
     */
    public final boolean onActivityResult(int rc, int resultCode, Intent data) {
        String key = (String) this.rcToKey.get(rc);
        if (key == null) {
            return false;
        } else {
            this.launchedKeys.remove(key);
            ContractPair contractPair = (ContractPair) this.keyToCallback.get(key);
            if (contractPair != null) {
                contractPair.contract.onResult(contractPair.fallback.handleIntent(data, resultCode));
            } else {
                // With no callback, the raw Intent and result code are kept so that register can
                // decode them later through the contract.
                this.keyToPendingResult.remove(key);
                ActivityResult result = new ActivityResult(data, resultCode);
                this.savedPendingResults.putParcelable(key, result);
            }

            return true;
        }
    }

    public final ActivityResultLauncher register(String key, final TorqueUtils contract, final ActivityResultCallback callback) {
        HashMap mKeyToRc = this.keyToRc;
        Integer storedRc = (Integer) mKeyToRc.get(key);
        int rc;
        if (storedRc == null) {
            // nextInt(2147418112) plus 65536 gives codes from 65536 to 2147483647, so the sum
            // never overflows; the loop draws again while the code is already mapped.
            int random = this.random.nextInt(2147418112);
            int newRc = random;

            HashMap mRcToKey = this.rcToKey;
            // Request codes start above 0xFFFF
            while (true) {
                newRc = random + 65536;
                if (!mRcToKey.containsKey(newRc)) {
                    break;
                }

                random = this.random.nextInt(2147418112);
            }

            mRcToKey.put(newRc, key);
            mKeyToRc.put(key, newRc);
            rc = newRc;
        } else {
            rc = storedRc;
        }

        this.keyToCallback.put(key, new ContractPair(callback, contract));

        HashMap mKeyToPendingResult = this.keyToPendingResult;
        // Results in keyToPendingResult are passed on as is, while bundled ones are first decoded
        // with contract.handleIntent; each is removed so it is delivered once.
        if (mKeyToPendingResult.containsKey(key)) {
            Object lastResult = mKeyToPendingResult.get(key);
            mKeyToPendingResult.remove(key);
            callback.onResult(lastResult);
        }

        Bundle savedResults = this.savedPendingResults;
        ActivityResult resource = (ActivityResult) savedResults.getParcelable(key);
        if (resource != null) {
            savedResults.remove(key);
            callback.onResult(contract.handleIntent(resource.data, resource.resultCode));
        }

        return new ActivityResultLauncher(this, key, rc, contract);
    }

}
