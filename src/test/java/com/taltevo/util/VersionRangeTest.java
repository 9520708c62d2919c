/*
 * Tests VersionRange parsing, printing and membership, Version's order-keeping encoding, and
 * rejection of malformed ranges.
 */
package com.taltevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidParameterException;

import org.junit.jupiter.api.Test;

public class VersionRangeTest {

    /**
     * Both comparisons are strict, yet the cases below show "[" admitting its bound and "]"
     * admitting 10.20.30. So the stored bounds already reflect the bracket kinds.
     */
    private static boolean holds(VersionRange range, String version) {
        long encoded = Version.fromVersionString(version).getEncodedValue();
        return range.getLowerBound() < encoded && encoded < range.getUpperBound();
    }

    @Test
    public void parsesPrintsAndTestsVersions() {
        VersionRange range = new VersionRange("[1.2.3, 2.0.0)");
        assertEquals("[1.2.3, 2.0.0)", range.toRangeDescriptorString());
        assertTrue(holds(range, "1.2.3"));
        // 1.10.0 encodes to 1,010,000, inside 1,002,003 to 2,000,000; the "-beta" suffix is
        // dropped.
        assertTrue(holds(range, "1.10.0-beta"));
        assertFalse(holds(range, "1.2.2"));
        assertFalse(holds(range, "2.0.0"));

        // Stray spaces and the "-rc1" suffix are accepted; neither appears in the printed form.
        range = new VersionRange("(0.9.999 ,10.20.30-rc1]");
        assertEquals("(0.9.999, 10.20.30]", range.toRangeDescriptorString());
        assertFalse(holds(range, "0.9.999"));
        // 0.10.0 (10,000) is above 0.9.999 (9,999), so minor parts compare as numbers, not text.
        assertTrue(holds(range, "0.10.0"));
        assertTrue(holds(range, "10.20.30"));
        assertFalse(holds(range, "10.20.31"));
    }

    @Test
    public void encodingKeepsOrderAndParts() {
        // 1,010,000 against 1,009,099.
        assertTrue(Version.fromVersionString("1.10.0").getEncodedValue() > Version.fromVersionString("1.9.99").getEncodedValue());
        assertEquals("3.45.678", Version.fromEncodedValue(Version.fromVersionString("3.45.678-beta").getEncodedValue()).toString());
    }

    @Test
    public void malformedRangeThrows() {
        assertThrows(InvalidParameterException.class, () -> new VersionRange("1.0.0, 2.0.0"));
        // A range without brackets and a bound with only two parts both throw.
        assertThrows(InvalidParameterException.class, () -> new VersionRange("[1.0, 2.0.0]"));
    }
}
