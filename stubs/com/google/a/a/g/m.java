// Stand-in for the client's date-time value: milliseconds since the epoch.
package com.google.a.a.g;

public class m {
    private final long millis;

    public m(long millis) {
        this.millis = millis;
    }

    public long a() {
        return millis;
    }

    @Override
    public String toString() {
        return String.valueOf(millis);
    }
}
