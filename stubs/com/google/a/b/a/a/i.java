// Stand-in for the Drive ChangeList model: one page of changes.
package com.google.a.b.a.a;

import java.util.List;

public class i {
    private final List<h> items;
    private final long largestChangeId;
    private final String nextPageToken;

    i(List<h> items, long largestChangeId, String nextPageToken) {
        this.items = items;
        this.largestChangeId = largestChangeId;
        this.nextPageToken = nextPageToken;
    }

    public List<h> a() {
        return items;
    }

    public long e() {
        return largestChangeId;
    }

    public String f() {
        return nextPageToken;
    }
}
