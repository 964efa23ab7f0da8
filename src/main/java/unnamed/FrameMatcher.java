/*
 * Single method taking two lists and returning a boolean.
 */
package unnamed;

import java.util.ArrayList;

public interface FrameMatcher {

    boolean filter(ArrayList a, ArrayList b);
}
