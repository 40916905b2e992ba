// Stand-in for an HTTP GET request: reads a download URL's bytes from the Drive store.
package com.google.api.client.http;

import com.google.api.services.drive.model.Store;

import java.io.IOException;

public class HttpRequest {
    private final String url;

    HttpRequest(String url) {
        this.url = url;
    }

    public HttpResponse execute() throws IOException {
        // Failures throw GoogleJsonResponseException here, HttpResponseException in the real
        // client.
        return new HttpResponse(Store.download(url));
    }
}
