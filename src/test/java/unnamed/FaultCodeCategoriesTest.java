package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The make of a vehicle from the maker code at the start of its VIN. */
public class FaultCodeCategoriesTest {

    @Test
    public void theVinGivesTheMake() {
        assertEquals("Ford", FaultCodeCategories.NAMES[FaultCodeCategories.findMake("1FAHP3F20CL000000")]);
        assertEquals("Lexus", FaultCodeCategories.NAMES[FaultCodeCategories.findMake("JTHBA30G000000000")]);
        assertEquals(0, FaultCodeCategories.findMake("XXX00000000000000"));
    }
}
