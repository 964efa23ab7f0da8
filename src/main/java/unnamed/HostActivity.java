package unnamed;

import android.app.Activity;

/**
 * The screen the script editors and the script log viewer are built on; SyntaxHighlighter takes
 * it for its resources.
 */
public class HostActivity extends Activity {
}
