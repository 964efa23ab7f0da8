/*
 * Interface that adds no members of its own to ComponentOwner.
 */
package unnamed;

public interface Task extends ComponentOwner {
}
