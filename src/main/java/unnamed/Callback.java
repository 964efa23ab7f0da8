/*
 * Empty interface with no members; implementers take on no behaviour.
 */
package unnamed;

public interface Callback {
}
