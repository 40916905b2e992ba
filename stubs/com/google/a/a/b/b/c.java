// Stand-in for the JSON error response exception: an IOException carrying an HTTP status code.
package com.google.a.a.b.b;

import java.io.IOException;

public class c extends IOException {
    private final int status;

    public c(int status, String message) {
        super(status + " " + message);
        this.status = status;
    }

    public int a() {
        return status;
    }
}
