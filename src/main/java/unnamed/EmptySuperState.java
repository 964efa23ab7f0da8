/*
 * Concrete empty subclass whose shared instance stands for a missing super state.
 */
package unnamed;

public final class EmptySuperState extends SavedStateBase {
}
