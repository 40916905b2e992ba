// Stand-in for the Google account credential: fetches tokens through GoogleAuthUtil.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential {
    private final Context context;
    private final String scope;
    private String accountName;

    private GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2:" + String.join(" ", scopes));
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public String getToken() throws IOException {
        try {
            return GoogleAuthUtil.getToken(context, accountName, scope);
        } catch (UserRecoverableAuthException e) {
            throw new UserRecoverableAuthIOException(e.getMessage(), e.getIntent());
        } catch (GoogleAuthException e) {
            // Wraps in a plain IOException; the real credential throws GoogleAuthIOException here.
            throw new IOException(e);
        }
    }
}
