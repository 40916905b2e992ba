// Stand-in for the Drive files list request: query and page token, served by Store.
package com.google.a.b.a;

import com.google.a.b.a.a.Store;
import com.google.a.b.a.a.p;

import java.io.IOException;

public class k {
    private String query;
    private String pageToken;

    k() {
    }

    public k c(String q) {
        query = q;
        return this;
    }

    public k d(String token) {
        pageToken = token;
        return this;
    }

    public String h() {
        return pageToken;
    }

    public p e() throws IOException {
        return Store.list(query, pageToken);
    }
}
