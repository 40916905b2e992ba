// Stand-in for the HTTP transport: nothing goes over the network, the Drive stub works in-process.
package com.google.a.a.a.a.a;

public class a_2 {
    public static a_2 a() {
        return new a_2();
    }
}
