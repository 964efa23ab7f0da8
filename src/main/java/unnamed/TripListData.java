package unnamed;

public class TripListData {
}
