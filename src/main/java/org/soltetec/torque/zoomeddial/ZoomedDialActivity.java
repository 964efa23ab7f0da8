package org.soltetec.torque.zoomeddial;

import android.app.Activity;

public final class ZoomedDialActivity extends Activity {
}
