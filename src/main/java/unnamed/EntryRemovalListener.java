/*
 * Callback for iterators that must adjust when a linked entry is removed.
 */
package unnamed;

public interface EntryRemovalListener {

    void entryRemoved(LinkedEntry obj);
}
