// Stand-in for Gson: hands on to the real com.google.gson.Gson.
package com.google.b;

import java.lang.reflect.Type;

public class j {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    /** toJson. */
    public String a(Object src, Type type) {
        return gson.toJson(src, type);
    }

    /** fromJson. */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
