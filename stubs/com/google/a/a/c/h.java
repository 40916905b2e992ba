// Stand-in for the request URL: just wraps the string.
package com.google.a.a.c;

public class h {
    final String url;

    public h(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
