package unnamed;

import java.lang.reflect.Method;
import java.util.function.Function;

// Maps a reflected Method to its name
public final class MethodNameFunction implements Function {
    /**
     * Throws ClassCastException for anything that is not a Method.
     */
    @Override
    public final Object apply(Object o) {
        return ((Method) o).getName();
    }
}
