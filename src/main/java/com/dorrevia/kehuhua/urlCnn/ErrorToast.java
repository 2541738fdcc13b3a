/*
 * Shows a long "connection timed out" toast for a failed request only when the exception's class
 * is exactly SocketTimeoutException; subclasses and all other errors show nothing.
 */
package com.dorrevia.kehuhua.urlCnn;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.net.SocketTimeoutException;

public class ErrorToast {
    private static final String TAG = "ErrorToast";

    public static void errorToast(Context mContext, Exception e) {
        Class<? extends Exception> eClass = e.getClass();
        if (eClass == SocketTimeoutException.class){
            Log.e(TAG,"NetworkError连接超时");
            Toast.makeText(mContext,"连接超时", Toast.LENGTH_LONG).show();
        }
    }
}
