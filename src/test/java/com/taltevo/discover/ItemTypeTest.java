/*
 * Checks that ItemType on a field can be read back through reflection at run time. It also checks
 * that an omitted sampleRepeats falls back to 4.
 */
package com.taltevo.discover;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class ItemTypeTest {

    static class Sample {
        @ItemType(value = Integer.class, sampleRepeats = 2)
        List<Integer> counts;

        @ItemType(String.class)
        List<String> names;
    }

    @Test
    public void isReadableAtRunTime() throws Exception {
        ItemType counts = Sample.class.getDeclaredField("counts").getAnnotation(ItemType.class);
        assertEquals(Integer.class, counts.value());
        assertEquals(2, counts.sampleRepeats());
        // names sets only the value, so 4 here is the default of sampleRepeats.
        assertEquals(4, Sample.class.getDeclaredField("names").getAnnotation(ItemType.class).sampleRepeats());
    }
}
