package unnamed;

public class PidHistory {
}
