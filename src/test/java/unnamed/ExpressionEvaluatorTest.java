package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.pid.PID;

/**
 * A custom PID's equation is evaluated on the data bytes of its reply; with logging on (the PID
 * editor's test), the equation steps and the variables read are kept on the PID for that call only.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEvaluatorTest {

    @Test
    public void equationReadsReplyBytesAndLogsOneCall() {
        PID pid = new PID(0x22F40C);
        pid.setShortName("(A*256)+B");
        pid.deferred = true;

        assertEquals(3098.0, ExpressionEvaluator.evaluate(pid.shortName, "0C1A", pid), 0);
        assertTrue(pid.attachedItems.contains(" =(A*256)+B"));
        assertTrue(((String) pid.pendingItems.get(0)).startsWith(" A=12 "));

        assertEquals(1.0, ExpressionEvaluator.evaluate(pid.shortName, "0001", pid), 0);
        assertTrue(((String) pid.pendingItems.get(0)).startsWith(" A=0 "));
        assertEquals(2, pid.pendingItems.size());
    }

    @Test
    public void subtractionAndAdditionApplyLeftToRight() {
        PID pid = new PID(0x22F40D);
        pid.setShortName("A-B+C");

        assertEquals(9.0, ExpressionEvaluator.evaluate(pid.shortName, "0A0302", pid), 0);
    }

    @Test
    public void signed32ReadsTheTopBitAsTheSign() {
        PID pid = new PID(0x22F40E);
        pid.setShortName("SIGNED32(A*16777216+B*65536+C*256+D)");

        assertEquals(-2.0, ExpressionEvaluator.evaluate(pid.shortName, "FFFFFFFE", pid), 0);
    }
}
