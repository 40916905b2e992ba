// Stand-in for the Drive FileList model: one page of files.
package com.google.a.b.a.a;

import java.util.List;

public class p {
    private final List<j> items;
    private final String nextPageToken;

    p(List<j> items, String nextPageToken) {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public List<j> a() {
        return items;
    }

    public String e() {
        return nextPageToken;
    }
}
