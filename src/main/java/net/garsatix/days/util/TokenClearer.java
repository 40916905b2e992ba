/*
 * Runnable wrapper around GoogleAuthUtil.clearToken that holds the context and string handed to it
 * at construction. Checked auth and I/O failures are printed and swallowed, so run() completes
 * normally and can be posted to a thread or executor.
 */
package net.garsatix.days.util;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

/**
 * A class to asynchronously clear tokens.
 */
final class TokenClearer implements Runnable {
    final Context context;
    final String accountName;

    TokenClearer(Context context, String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    @Override
    public void run() {
        try {
            GoogleAuthUtil.clearToken(context, accountName);
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
