// Stand-in for the Google Play services availability check; 0 = installed, 1 = missing.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
