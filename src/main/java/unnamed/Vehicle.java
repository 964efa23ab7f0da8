package unnamed;

public class Vehicle {
}
