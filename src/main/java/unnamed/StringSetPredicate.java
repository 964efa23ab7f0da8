/*
 * A predicate that is true for exactly the strings in the given set. The set is held as passed, so
 * later changes to it change the result.
 */
package unnamed;

import java.util.Set;
import java.util.function.Predicate;

public final class StringSetPredicate implements Predicate<String>{

	public final Set<String> names;
	
	public StringSetPredicate(Set<String> names) {
		this.names = names;
	}

	@Override
	public final boolean test(String name) {
		return names.contains(name);
	}

}
