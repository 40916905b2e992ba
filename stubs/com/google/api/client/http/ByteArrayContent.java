// Stand-in for the byte-array HTTP content: holds a body as UTF-8 bytes.
package com.google.api.client.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ByteArrayContent {
    private final byte[] bytes;

    private ByteArrayContent(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Content of the given type (not kept) from text. */
    public static ByteArrayContent fromString(String type, String text) {
        return new ByteArrayContent(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the body bytes. */
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
