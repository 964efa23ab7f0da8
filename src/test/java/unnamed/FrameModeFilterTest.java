package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class FrameModeFilterTest {
    private static FrameFilterChain chainOf(FilterConfig... entries) {
        FrameFilterChain chain = new FrameFilterChain();
        for (FilterConfig entry : entries) {
            chain.backStack.add(entry);
        }
        return chain;
    }

    @Test
    public void negativeModeTakesOnlyTheNewestEntry() {
        FilterConfig a = new FilterConfig(), b = new FilterConfig(), c = new FilterConfig();
        ArrayList src = new ArrayList(), dst = new ArrayList();
        assertTrue(new FrameModeFilter(chainOf(a, b, c), -1).filter(src, dst));
        assertEquals(1, src.size());
        assertEquals(c, src.get(0));
        assertEquals(Boolean.TRUE, dst.get(0));
    }

    @Test
    public void indexModeTakesTheEntriesAboveItAndItselfNewestFirst() {
        FilterConfig a = new FilterConfig(), b = new FilterConfig(), c = new FilterConfig();
        ArrayList src = new ArrayList(), dst = new ArrayList();
        // FrameModeFilter always asks for an inclusive pop.
        assertTrue(new FrameModeFilter(chainOf(a, b, c), 1).filter(src, dst));
        assertEquals(2, src.size());
        assertEquals(c, src.get(0));
        assertEquals(b, src.get(1));
    }

    @Test
    public void activeFragmentsChildStackIsPoppedFirst() {
        FilterConfig front = new FilterConfig();
        front.childChain = chainOf(new FilterConfig());
        FrameFilterChain chain = chainOf(new FilterConfig(), front);
        chain.activeConfig = front;
        ArrayList src = new ArrayList(), dst = new ArrayList();
        assertFalse(new FrameModeFilter(chain, -1).filter(src, dst));
        assertTrue(src.isEmpty());
        assertTrue(front.childChain.backStack.isEmpty());
        assertEquals(2, chain.backStack.size());
    }

    @Test
    public void emptyStackCollectsNothing() {
        assertFalse(new FrameModeFilter(new FrameFilterChain(), -1).filter(new ArrayList(), new ArrayList()));
    }
}
