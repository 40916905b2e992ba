// Stand-in for the HTTP response: the downloaded body.
package com.google.a.a.c;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class u {
    private final byte[] body;

    u(byte[] body) {
        this.body = body;
    }

    public InputStream g() {
        return new ByteArrayInputStream(body);
    }
}
