// Stand-in for the JSON error response exception: an IOException carrying an HTTP status code.
package com.google.api.client.googleapis.json;

import java.io.IOException;

public class GoogleJsonResponseException extends IOException {
    private final int status;

    public GoogleJsonResponseException(int status, String message) {
        super(status + " " + message);
        this.status = status;
    }

    public int getStatusCode() {
        return status;
    }
}
