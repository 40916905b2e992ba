// Stand-in for the request URL: just wraps the string.
package com.google.api.client.http;

public class GenericUrl {
    final String url;

    public GenericUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
