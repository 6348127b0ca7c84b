/*
 * Lazily builds one shared Gson whose Date adapters write and read dates as epoch millisecond
 * numbers. getGson creates it on its first call and returns that same object on later calls.
 */
package com.velvimex.hw.HD.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonProvider {
    private static Gson gson = null;

    public static Gson getGson() {

        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .create();
        }
        return gson;
    }

    public static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {

            // A Date one second after the epoch becomes the JSON number 1000.
            return new JsonPrimitive(src.getTime());
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) {

            // Reads the element as a long of epoch milliseconds, so the number 1000 gives back
            // that same Date.
            return new Date(json.getAsLong());
        }
    }
}
