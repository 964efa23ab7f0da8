/*
 * A String predicate that rejects every input: test always returns false.
 */
package unnamed;

import java.util.function.Predicate;

public final class JexlFeaturePredicate implements Predicate<String> {

    @Override
    public final boolean test(final String text) {
        return false;
    }

}
