// Stand-in for Google Analytics' HitBuilders; only the event hit builder is provided.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            // Keys are plain names here, whereas the library's builder uses hit parameter keys
            // such as "&ec" and sets a hit type.
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("value", Long.toString(value));
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }
}
