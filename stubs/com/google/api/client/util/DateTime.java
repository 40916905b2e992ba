// Stand-in for the client's date-time value: milliseconds since the epoch.
package com.google.api.client.util;

public class DateTime {
    private final long millis;

    public DateTime(long millis) {
        this.millis = millis;
    }

    public long getValue() {
        return millis;
    }

    @Override
    public String toString() {
        // Raw milliseconds; the real DateTime prints RFC 3339 text.
        return String.valueOf(millis);
    }
}
