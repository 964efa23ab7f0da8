/*
 * Builds one history entry, asks TorqueListAdapter for its row and checks the text in the row's
 * holder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorqueListAdapterHistoryTest {
    @Test
    public void historyRowShowsProfileAndValues() {
        ItemInfo entry = new ItemInfo();
        entry.name = "Car";
        entry.sizeBytes = 0L;
        entry.values = new String[]{"3", "4"};
        Vector entries = new Vector();
        entries.add(entry);
        TorqueListAdapter adapter = new TorqueListAdapter(RuntimeEnvironment.getApplication(), entries);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // There is no view to reuse, so the adapter makes a new row and stores its ListRowHolder
        // as the tag.
        View row = adapter.getView(0, null, parent);
        ListRowHolder holder = (ListRowHolder) row.getTag();
        assertEquals("Profile: Car", holder.firstLine.getText().toString());
        // The values appear one per line, joined with a newline.
        assertEquals("3\n4", holder.thirdLine.getText().toString());
    }
}
