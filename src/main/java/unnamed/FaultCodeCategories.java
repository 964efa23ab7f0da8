package unnamed;

import java.util.Locale;

/**
 * Vehicle makes the fault-code descriptions are grouped by (index 0 is generic), the make a VIN
 * belongs to, and the OBD protocol families.
 */
public final class FaultCodeCategories {

    public static final String[] NAMES = new String[] {"Generic", "Ford", "GM", "Chrysler", "Toyota", "Honda",
            "Nissan", "Mazda", "Mitsubishi", "Subaru", "Hyundai", "Kia", "Volkswagen", "Audi", "BMW",
            "Mercedes-Benz", "Volvo", "Renault", "Peugeot", "Citroen", "Fiat", "Opel", "Vauxhall", "Skoda",
            "Seat", "Jaguar", "Land Rover", "Porsche", "Suzuki", "Isuzu", "Saab", "Lexus", "Infiniti", "Acura",
            "Dodge", "Jeep"};

    /**
     * World manufacturer identifiers (the first characters of a VIN) and the index in NAMES of
     * their make; longer prefixes come first.
     */
    public static final Object[][] WMI = new Object[][] {
            {"JTH", 31}, {"JNK", 32}, {"JH4", 33}, {"1FA", 1}, {"1FT", 1}, {"1FM", 1}, {"2FM", 1}, {"3FA", 1},
            {"WF0", 1}, {"1G", 2}, {"2G", 2}, {"3G", 2}, {"1C", 3}, {"2C", 3}, {"3C", 3}, {"1B3", 34}, {"1J", 35},
            {"JT", 4}, {"4T", 4}, {"5T", 4}, {"SB1", 4}, {"JH", 5}, {"1HG", 5}, {"2HG", 5}, {"SHH", 5}, {"JN", 6},
            {"1N", 6}, {"SJN", 6}, {"JM", 7}, {"JA", 8}, {"JF", 9}, {"KMH", 10}, {"KNA", 11}, {"KND", 11},
            {"WVW", 12}, {"WV1", 12}, {"WV2", 12}, {"3VW", 12}, {"WAU", 13}, {"WBA", 14}, {"WBS", 14},
            {"WDB", 15}, {"WDD", 15}, {"YV1", 16}, {"VF1", 17}, {"VF3", 18}, {"VF7", 19}, {"ZFA", 20},
            {"W0L", 21}, {"SCC", 0}, {"VX", 22}, {"TMB", 23}, {"VSS", 24}, {"SAJ", 25}, {"SAL", 26}, {"WP0", 27},
            {"JS", 28}, {"JAL", 29}, {"YS3", 30}};

    /** Protocol description prefixes and their family, in pairs; longer prefixes first. */
    public static final String[] protocolPairs = new String[] {"AUTO, ISO 15765", "CAN", "ISO 15765", "CAN",
            "SAE J1939", "J1939", "SAE J1850 PWM", "J1850 PWM", "SAE J1850 VPW", "J1850 VPW", "ISO 9141", "ISO 9141",
            "ISO 14230", "KWP2000", "USER", "CAN"};

    /** Index in NAMES of the make of a VIN, 0 when the maker is not known. */
    public static int findMake(String vin) {
        if (vin == null) return 0;
        String v = vin.trim().toUpperCase(Locale.US);
        for (Object[] w : WMI) {
            if (v.startsWith((String) w[0])) return (Integer) w[1];
        }
        return 0;
    }
}
