// Stand-in for the Drive changes list request: start change id and page token, served by Store.
package com.google.a.b.a;

import com.google.a.b.a.a.Store;
import com.google.a.b.a.a.i;

import java.io.IOException;

public class f {
    private long start;
    private String pageToken;

    f() {
    }

    public f a(long startChangeId) {
        start = startChangeId;
        return this;
    }

    public f c(String token) {
        pageToken = token;
        return this;
    }

    public String h() {
        return pageToken;
    }

    public i e() throws IOException {
        return Store.changes(start, pageToken);
    }
}
