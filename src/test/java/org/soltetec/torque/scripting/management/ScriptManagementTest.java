package org.soltetec.torque.scripting.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ScriptDefinition;
import unnamed.ScriptManagerTask;
import unnamed.TaskManager;

/**
 * A script in the script folder is loaded and run by the script manager, listed on its screen,
 * and what it logs shows in the log viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptManagementTest {

    @Test
    public void aScriptRunsAndItsLogShows() throws Exception {
        AppState.initialize(RuntimeEnvironment.getApplication(), null);
        try (FileOutputStream out = new FileOutputStream(new File(AndroidUtils.getScriptDir(), "greeter.js"))) {
            out.write(("scriptTitle = \"Greeter\"; scriptAuthor = \"Me\"; scriptVersion = 1; scriptPackage = \"g\";"
                    + " scriptDescription = \"Says hello\"; onInit = function() { Log.logInfo(\"Hello from the script\"); }").getBytes());
        }
        // Reloads the script folder and runs the scripts, as at start.
        new ScriptManagerTask(TaskManager.getInstance(), 0).run();
        ScriptDefinition script = TaskManager.getInstance().findTaskByName("greeter.js");
        for (int i = 0; i < 50 && script.status != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, script.status);

        ScriptManagement management = Robolectric.buildActivity(ScriptManagement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Greeter", ((ScriptDefinition) management.scriptAdapter.getItem(0)).title);

        LogViewer viewer = Robolectric.buildActivity(LogViewer.class,
                new Intent().putExtra("script", "greeter.js")).setup().get();
        String shown = viewer.codeView.getText().toString();
        assertTrue(shown, shown.contains("Hello from the script"));
    }
}
