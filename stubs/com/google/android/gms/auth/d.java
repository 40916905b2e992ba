// Stand-in for the Google API client's user-recoverable auth IOException; b() gives the Intent.
package com.google.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class d extends IOException {

    private final Intent intent;

    public d(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent b() {
        return intent == null ? null : new Intent(intent);
    }
}
