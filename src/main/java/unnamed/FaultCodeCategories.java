package unnamed;

public class FaultCodeCategories {
}
