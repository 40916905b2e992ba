// Stand-in for the crash reporting library; only logs the report.
package com.b.a;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable t) {
        Log.e("CrashReport", "reported", t);
    }
}
