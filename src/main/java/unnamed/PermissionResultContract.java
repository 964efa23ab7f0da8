/*
 * Turns an activity's result code and Intent into a typed result, with the constructor's int
 * choosing the parsing. Type 0 maps each requested permission name to whether it was granted, and
 * any other type wraps the pair in an ActivityResult. The TorqueUtils loader callbacks are left
 * empty.
 */
package unnamed;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionResultContract extends TorqueUtils {

    // 0 parses permission results, anything else wraps the raw activity result.
    public final int contractType;

    public PermissionResultContract(int i) {
        this.contractType = i;
    }

    @Override
    public final Object handleIntent(Intent intent, int i) {
        switch (this.contractType) {
            case 0:
                // Only RESULT_OK (-1) with a non-null Intent is parsed; a cancellation or a null
                // Intent gives an empty map.
                if (i == -1 && intent != null) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (intArrayExtra != null && stringArrayExtra != null) {
                        HashMap hashMap = new HashMap();
                        int i2 = 0;
                        for (String str : stringArrayExtra) {
                            // Grant codes line up with the names by index, and 0 counts as
                            // granted. For example, names {CAMERA, LOCATION} with codes {0, -1}
                            // give CAMERA=true and LOCATION=false. A duplicate name keeps its last
                            // value.
                            hashMap.put(str, Boolean.valueOf(intArrayExtra[i2] == 0));
                            i2++;
                        }
                        return hashMap;
                    }
                    return Collections.emptyMap();
                }
                return Collections.emptyMap();
            default:
                return new ActivityResult(intent, i);
        }
    }

    /** A result contract loads no emoji metadata, so TorqueUtils' loader callbacks do nothing here. */
    @Override
    public final void onCompleted(EmojiRepo emojirepo) {
    }

    @Override
    public final void onError(Throwable throwable) {
    }
}
