// Stand-in for a Drive request (files get, insert, update, delete): runs against the Store on execute().
package com.google.api.services.drive;

import java.io.IOException;

public class DriveRequest<T> {
    interface Body<T> {
        T run() throws IOException;
    }

    private final Body<T> body;

    DriveRequest(Body<T> body) {
        this.body = body;
    }

    public T execute() throws IOException {
        return body.run();
    }
}
