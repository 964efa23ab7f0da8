package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComponentHostTest {

    @Test
    public void lifecycleFollowsTheActivity() {
        ActivityController<ComponentHost> controller = Robolectric.buildActivity(ComponentHost.class).setup();
        ComponentHost host = controller.get();
        LifecycleRegistryTest.Recorder recorder = new LifecycleRegistryTest.Recorder();
        host.getLifecycle().addObserver(recorder);

        controller.pause().stop().destroy();

        assertEquals(java.util.List.of("create", "start", "resume", "pause", "stop", "destroy"), recorder.seen);
    }
}
