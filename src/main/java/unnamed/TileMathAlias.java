/*
 * Adds nothing to TileMath; a concrete type for its static helpers.
 */
package unnamed;

public final class TileMathAlias extends TileMath {
}
