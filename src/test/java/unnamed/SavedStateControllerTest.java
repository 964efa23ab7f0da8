package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {

    @Test
    public void providersStateComesBackOnceAfterRestore() {
        SavedStateHolder before = new SavedStateHolder(new ViewModelStore());
        before.getSavedStateRegistry().registerProvider("counter", () -> {
            Bundle b = new Bundle();
            b.putInt("value", 7);
            return b;
        });
        Bundle outState = new Bundle();
        before.savedStateController.performSave(outState);

        SavedStateHolder after = new SavedStateHolder(new ViewModelStore());
        after.ensureInitialized();
        after.savedStateController.performRestore(outState);

        assertEquals(7, after.getSavedStateRegistry().consumeRestoredState("counter").getInt("value"));
        assertNull(after.getSavedStateRegistry().consumeRestoredState("counter"));
    }
}
