/*
 * Single no-argument callback; each implementation decides what releasing does.
 */
package unnamed;

public interface Releasable {

    void release();
}
