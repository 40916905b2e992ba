// Stand-in for the Drive client builder; transport, JSON factory and credential are accepted as is.
package com.google.a.b.a;

public class d {
    public d(com.google.a.a.a.a.a.a_2 transport, com.google.a.a.d.a.a_2 jsonFactory,
            com.google.a.a.b.a.a.b.a.a_2 credential) {
    }

    /** Sets the application name. */
    public d i(String applicationName) {
        return this;
    }

    public a_2 a() {
        return new a_2();
    }
}
