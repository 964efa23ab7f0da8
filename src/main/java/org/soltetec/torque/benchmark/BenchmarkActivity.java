package org.soltetec.torque.benchmark;

import android.app.Activity;

public final class BenchmarkActivity extends Activity {
}
