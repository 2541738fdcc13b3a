// Stand-in for the Pgyer SDK (com.pgyersdk): caught exceptions are written to the log instead of
// being sent to a crash service.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public final class PgyCrashManager {
    private static final String TAG = "PgyCrashManager";

    private PgyCrashManager() {
    }

    public static void reportCaughtException(Context context, Exception e) {
        String where = context != null ? context.getClass().getName() : "unknown";
        Log.e(TAG, "caught exception in " + where, e);
    }
}
