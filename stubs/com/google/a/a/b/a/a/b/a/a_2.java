// Stand-in for the Google account credential: fetches tokens through GoogleAuthUtil.
package com.google.a.a.b.a.a.b.a;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.util.Collection;

public class a_2 {
    private final Context context;
    private final String scope;
    private String accountName;

    private a_2(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static a_2 a(Context context, Collection<String> scopes) {
        return new a_2(context, "oauth2:" + String.join(" ", scopes));
    }

    public a_2 a(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public String a() throws IOException {
        try {
            return GoogleAuthUtil.getToken(context, accountName, scope);
        } catch (UserRecoverableAuthException e) {
            throw new com.google.android.gms.auth.d(e.getMessage(), e.getIntent());
        } catch (GoogleAuthException e) {
            throw new IOException(e);
        }
    }
}
