/*
 * Checks that ItemComparator orders trip folders by the number in their names, newest first, and
 * cached tile files by modification time, oldest first. Each test sorts with the standard library
 * and then checks the resulting order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemComparatorTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTripsNewestFirstByTheTimeTheirFolderIsNamedAfter() {
        Vector<LogFileInfo> trips = new Vector<>();
        for (String id : new String[]{"1700000000000", "1800000000000", "999"}) {
            trips.add(new LogFileInfo(new File(folder.getRoot(), id)));
        }
        // Built with 5, the comparator compares the folder names as numbers and puts the larger
        // first.
        Collections.sort(trips, new ItemComparator(5));
        assertEquals("1800000000000", trips.get(0).file.getName());
        assertEquals("1700000000000", trips.get(1).file.getName());
        // A shorter number is an older time, not a later string.
        assertEquals("999", trips.get(2).file.getName());
    }

    @Test
    public void putsTheOldestCachedTileFirstSoItIsTrimmedFirst() throws Exception {
        File newer = folder.newFile("a.tile");
        File older = folder.newFile("b.tile");
        // Both files were just created and could share a modification time, so distinct times are
        // set explicitly.
        newer.setLastModified(2000000000000L);
        older.setLastModified(1000000000000L);
        File[] files = {newer, older};
        Arrays.sort(files, new ItemComparator(4));
        assertEquals(older, files[0]);
    }
}
