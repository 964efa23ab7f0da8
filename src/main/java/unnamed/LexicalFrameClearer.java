package unnamed;

import java.lang.reflect.Field;
import java.util.function.IntConsumer;

import org.apache.commons.jexl3.internal.LexicalFrame;
import org.apache.commons.jexl3.internal.Scope;

/**
 * Sets slot i of the frame's stack to Scope.UNDEFINED. An index outside the array throws
 * ArrayIndexOutOfBoundsException. The library keeps the frame, its stack and UNDEFINED to itself
 * (no public member does this), so they are reached by reflection.
 */
public final class LexicalFrameClearer implements IntConsumer {
    public final LexicalFrame frame;

    public LexicalFrameClearer(LexicalFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void accept(int i) {
        try {
            Field frameField = LexicalFrame.class.getDeclaredField("frame");
            frameField.setAccessible(true);
            Object stackFrame = frameField.get(frame);
            Field stackField = stackFrame.getClass().getDeclaredField("stack");
            stackField.setAccessible(true);
            Field undefinedField = Scope.class.getDeclaredField("UNDEFINED");
            undefinedField.setAccessible(true);
            ((Object[]) stackField.get(stackFrame))[i] = undefinedField.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
