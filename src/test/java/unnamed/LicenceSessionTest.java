package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.soltetec.torque.landing.FrontPage;

@RunWith(RobolectricTestRunner.class)
public class LicenceSessionTest {
    @Test
    public void anUnansweredCheckEndsTheSessionAndDropsTheKey() {
        FrontPage.keyData = new byte[]{1, 2, 3};
        ServerLink link = new ServerLink(RuntimeEnvironment.getApplication(), new DocumentNode(FrontPage.keyData, "p", "and1"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication(), link, "127.0.0.1");
        FrontPage.resetSession(session);
        ConnectionHandler check = new ConnectionHandler(link, null, null, 0, "p", "127.0.0.1");
        session.pending.add(check);

        // What TaskRunnable2 kind 24 does when no licence service answered.
        new TaskRunnable2(24, new SaveRequest(session, check)).run();

        assertNull(FrontPage.keyData);
        assertNull(FrontPage.session);
        assertEquals(0, session.pending.size());
        assertEquals(SessionManager.NO_ANSWER, link.lastEvent);
    }
}
