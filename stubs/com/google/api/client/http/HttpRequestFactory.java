// Stand-in for the HTTP request factory: builds GET requests served by the in-process Drive store.
package com.google.api.client.http;

public class HttpRequestFactory {
    public HttpRequest buildGetRequest(GenericUrl url) {
        return new HttpRequest(url.url);
    }
}
