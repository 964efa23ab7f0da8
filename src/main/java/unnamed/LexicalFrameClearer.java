package unnamed;

import java.util.function.IntConsumer;

import org.apache.commons.jexl3.internal.LexicalFrame;
import org.apache.commons.jexl3.internal.Scope;

/**
 * Sets slot i of frame.Д.Г to Scope.И. An index outside the array throws
 * ArrayIndexOutOfBoundsException.
 */
public final class LexicalFrameClearer implements IntConsumer {
    public final LexicalFrame frame;

    public LexicalFrameClearer(LexicalFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void accept(int i) {
        frame.Д.Г[i] = Scope.И;
    }
}
