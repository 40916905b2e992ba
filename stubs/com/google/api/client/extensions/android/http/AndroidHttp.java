// Stand-in for the client's AndroidHttp: nothing goes over the network, the Drive stand-in works in-process.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {
    public static HttpTransport newCompatibleTransport() {
        // Checks installation only; the real class also reports outdated or disabled services.
        return new HttpTransport();
    }
}
