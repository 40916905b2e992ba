// Stand-in for Google Analytics' event hit builder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {

    private final Map<String, String> fields = new HashMap<String, String>();

    public j() {
    }

    public j a(String category) {
        fields.put("category", category);
        return this;
    }

    public j b(String action) {
        fields.put("action", action);
        return this;
    }

    public j c(String label) {
        fields.put("label", label);
        return this;
    }

    public j a(long value) {
        fields.put("value", Long.toString(value));
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
