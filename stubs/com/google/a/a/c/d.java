// Stand-in for the byte-array HTTP content: holds a body as UTF-8 bytes.
package com.google.a.a.c;

import java.nio.charset.StandardCharsets;

public class d {
    private final byte[] bytes;

    private d(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Content of the given type (not kept) from text. */
    public static d a(String type, String text) {
        return new d(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the body bytes. */
    public byte[] b() {
        return bytes.clone();
    }
}
