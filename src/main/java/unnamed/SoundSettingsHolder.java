package unnamed;

public class SoundSettingsHolder {
}
