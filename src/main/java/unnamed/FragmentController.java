package unnamed;

/**
 * The fragments an activity hosts. state is the platform side, where the track map finds its map
 * fragment; fragmentStore keeps support fragments and saves their state, and stays null in an
 * activity that hosts none.
 */
public final class FragmentController {
    public final FragmentHostState state;
    public FrameFilterChain fragmentStore;

    public FragmentController(FragmentHostState state) {
        this.state = state;
    }
}
