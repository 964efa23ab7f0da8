package unnamed;

public class SliderPreference {
}
