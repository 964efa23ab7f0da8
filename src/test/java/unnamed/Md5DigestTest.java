package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5DigestTest {
    @Test
    public void hashesLikeMd5() {
        // RFC 1321 test suite values: each of the four round functions must be right for these.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Digest.hash(""));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                Md5Digest.hash("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }
}
