package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LifecycleRegistryTest {

    public static class Owner implements ComponentOwner {
        public final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    public static class Recorder implements EventTarget {
        public final List<String> seen = new ArrayList<>();

        @Handler2(LifecycleEvent.ON_CREATE)
        void created() {
            seen.add("create");
        }

        @Handler2(LifecycleEvent.ON_START)
        void started(ComponentOwner owner) {
            seen.add("start");
        }

        @Handler2(LifecycleEvent.ON_RESUME)
        void resumed() {
            seen.add("resume");
        }

        @Handler2(LifecycleEvent.ON_PAUSE)
        void paused() {
            seen.add("pause");
        }

        @Handler2(LifecycleEvent.ON_STOP)
        void stopped() {
            seen.add("stop");
        }

        @Handler2(LifecycleEvent.ON_DESTROY)
        void destroyed() {
            seen.add("destroy");
        }
    }

    public static class AnyRecorder implements EventTarget {
        public final List<LifecycleEvent> events = new ArrayList<>();
        public ComponentOwner owner;

        @Handler2(LifecycleEvent.ON_ANY)
        void any(ComponentOwner owner, LifecycleEvent event) {
            this.owner = owner;
            events.add(event);
        }
    }

    public static class Failing implements EventTarget {
        @Handler2(LifecycleEvent.ON_START)
        void started() {
            throw new IllegalStateException("observer broke");
        }
    }

    @Test
    public void movesThroughItsStatesTellingObservers() {
        Owner owner = new Owner();
        Recorder recorder = new Recorder();
        AnyRecorder any = new AnyRecorder();
        owner.registry.addObserver(recorder);
        owner.registry.addObserver(any);

        for (LifecycleEvent e : new LifecycleEvent[] {LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START,
                LifecycleEvent.ON_RESUME, LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP, LifecycleEvent.ON_DESTROY}) {
            owner.registry.handleLifecycleEvent(e);
        }

        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), recorder.seen);
        assertEquals(6, any.events.size());
        assertSame(owner, any.owner);
        assertEquals(LifecycleState.DESTROYED, owner.registry.state);
    }

    @Test
    public void observerAddedLateIsWalkedUpToTheCurrentState() {
        Owner owner = new Owner();
        owner.registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
        Recorder recorder = new Recorder();

        owner.registry.addObserver(recorder);

        assertEquals(Arrays.asList("create", "start", "resume"), recorder.seen);
        // Going back from RESUMED to CREATED takes the pause and stop steps in turn.
        owner.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop"), recorder.seen);
    }

    @Test
    public void observerFailureCarriesItsCause() {
        Owner owner = new Owner();
        owner.registry.addObserver(new Failing());
        try {
            owner.registry.handleLifecycleEvent(LifecycleEvent.ON_START);
            fail();
        } catch (RuntimeException e) {
            assertEquals("observer broke", e.getCause().getMessage());
        }
    }
}
