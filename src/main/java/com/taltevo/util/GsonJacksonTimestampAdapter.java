/*
 * Gson serializer and deserializer that writes a Timestamp as its epoch milliseconds number and
 * reads it back, e.g. one and a half seconds after the epoch becomes 1500.
 */
package com.taltevo.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;

public class GsonJacksonTimestampAdapter implements JsonDeserializer<Timestamp>, JsonSerializer<Timestamp> {

    @Override
    public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Timestamp gives a null element.
        if (src != null) {
            return new JsonPrimitive(src.getTime());
        } else {
            return null;
        }
    }

    @Override
    public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsLong throws for elements that are not numbers, so such input fails here with an
        // exception.
        Long time = json.getAsLong();
        if (time != null) {
            return new Timestamp(time);
        } else {
            return null;
        }
    }
}
