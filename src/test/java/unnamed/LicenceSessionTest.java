/*
 * Starts a licence session whose server never answers and waits for it to give up. The key is then
 * cleared, the session removed and the link's last event set to NO_ANSWER.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.soltetec.torque.landing.FrontPage;

@RunWith(RobolectricTestRunner.class)
public class LicenceSessionTest {
    @Test
    public void anUnansweredCheckEndsTheSessionAndDropsTheKey() throws Exception {
        FrontPage.keyData = new byte[]{1, 2, 3};
        ServerLink link = new ServerLink(RuntimeEnvironment.getApplication(), new DocumentNode(FrontPage.keyData, "p", "and1"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication(), link, "127.0.0.1");
        FrontPage.resetSession(session);

        FrontPage.startSession();

        // Polls for up to 5 s, because the session ends only after its check goes unanswered.
        assertTrue(ConnectedAdapter.waitFor(() -> FrontPage.keyData == null && session.pending.isEmpty(), 5000));
        assertNull(FrontPage.session);
        assertEquals(SessionManager.NO_ANSWER, link.lastEvent);
    }
}
