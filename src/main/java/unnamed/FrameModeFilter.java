/*
 * Adapts a chain's collectFrames to the FrameMatcher contract, passing this filter's mode and a
 * fixed 1.
 */
package unnamed;

import java.util.ArrayList;

/** {@link unnamed.FrameMatcher} bound to one chain and mode. */
public final class FrameModeFilter implements unnamed.FrameMatcher {

    public final unnamed.FrameFilterChain chain;

    public final int mode;

    public FrameModeFilter(unnamed.FrameFilterChain chain, int mode) {
        this.chain = chain;
        this.mode = mode;
    }

    @Override
    public final boolean filter(ArrayList src, ArrayList dst) {
        unnamed.FrameFilterChain c = chain;
        unnamed.FilterConfig config = c.activeConfig;
        if (config != null) {
            int n = mode;
            // With a negative mode and an active config, a true popImmediate from its child chain
            // returns false without collecting any frames.
            if (n < 0) {
                if (config.getChildChain().popImmediate()) {
                    return false;
                }
            }
        }
        return c.collectFrames(src, dst, mode, 1);
    }
}
