// Stand-in for Google auth's GoogleAuthUtil; issues local random tokens for known Google accounts.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {

    /** Token per "accountName\nscope". */
    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                known = true;
                break;
            }
        }
        if (!known) {
            throw new GoogleAuthException("Unknown account");
        }
        String key = accountName + "\n" + scope;
        synchronized (TOKENS) {
            String token = TOKENS.get(key);
            if (token == null) {
                // Makes a random token locally and reuses it per account and scope. The library
                // fetches an OAuth token from Google and can throw UserRecoverableAuthException or
                // IOException, which this never does.
                token = UUID.randomUUID().toString();
                TOKENS.put(key, token);
            }
            return token;
        }
    }

    /** Forgets any token equal to the argument, or held for the account so named. */
    public static void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
        synchronized (TOKENS) {
            Iterator<Map.Entry<String, String>> it = TOKENS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String account = e.getKey().substring(0, e.getKey().indexOf('\n'));
                // Also drops every token held for an account whose name equals the argument,
                // unlike the library's clearToken, which clears only that token.
                if (e.getValue().equals(token) || account.equals(token)) {
                    it.remove();
                }
            }
        }
    }
}
