// Stand-in for the HTTP response: the downloaded body.
package com.google.api.client.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HttpResponse {
    private final byte[] body;

    HttpResponse(byte[] body) {
        this.body = body;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(body);
    }
}
