/*
 * An EventTarget that can also be told to refresh itself.
 */
package unnamed;

public interface Refreshable extends EventTarget {
   void refresh();
}
