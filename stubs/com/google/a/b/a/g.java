// Stand-in for a Drive files request (get, insert, update, delete): runs against the Store on e().
package com.google.a.b.a;

import java.io.IOException;

public class g<T> {
    interface Body<T> {
        T run() throws IOException;
    }

    private final Body<T> body;

    g(Body<T> body) {
        this.body = body;
    }

    public T e() throws IOException {
        return body.run();
    }
}
