// Stand-in for the Drive About model.
package com.google.a.b.a.a;

public class b {
    private final long largestChangeId;

    b(long largestChangeId) {
        this.largestChangeId = largestChangeId;
    }

    public long a() {
        return largestChangeId;
    }
}
