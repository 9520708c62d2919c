/*
 * Checks that GsonJacksonTimestampAdapter, once registered for Timestamp, writes a Timestamp as a
 * bare JSON number of epoch milliseconds. It also reads such a number back into an equal
 * Timestamp.
 */
package com.taltevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonJacksonTimestampAdapterTest {

    @Test
    public void writesAndReadsEpochMilliseconds() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new GsonJacksonTimestampAdapter()).create();
        assertEquals("1000", gson.toJson(new Timestamp(1000L)));
        // Reading needs no quotes: a plain number is accepted.
        assertEquals(new Timestamp(1234L), gson.fromJson("1234", Timestamp.class));
    }
}
