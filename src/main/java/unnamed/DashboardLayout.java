package unnamed;

public class DashboardLayout {
}
