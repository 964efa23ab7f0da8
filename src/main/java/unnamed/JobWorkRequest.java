/*
 * One unit of queued work: the intent to handle, and a completion call made after handling it.
 */
package unnamed;

import android.content.Intent;

public interface JobWorkRequest {
    void complete();

    Intent getIntent();
}
