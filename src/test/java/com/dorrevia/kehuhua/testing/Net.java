package com.dorrevia.kehuhua.testing;

import android.content.Context;

import org.robolectric.shadows.ShadowLog;

/** Failed requests: the app's server setting pointed at a port nothing listens on. */
public final class Net {

    public static final String CLOSED = "http://127.0.0.1:1/";

    private Net() {
    }

    /** points the app's server setting at root (CLOSED, or the stand-in's root again) */
    public static void root(Context app, String root) {
        app.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit().putString("edus_ip", root).commit();
    }

    /** the requests that have failed so far (EdusStringCallback1 logs each one) */
    public static long failures() {
        return ShadowLog.getLogsForTag("EdusStringCallback1").stream().filter(l -> l.msg.startsWith("onError")).count();
    }
}
