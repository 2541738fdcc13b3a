/*
 * Shows a short warning toast when Utils reports no connected active network; when a network is
 * connected it does nothing and lets the request go on.
 */
package com.dorrevia.kehuhua.urlCnn;

import android.app.Activity;
import android.widget.Toast;

import com.dorrevia.kehuhua.utils.Utils;

/**
 * 请求前的网络状态提示
 */
public class SwitchStatueCode {

    public static void netToast(Activity activity) {
        if (!Utils.hasInternetConnected(activity)) {
            Toast.makeText(activity, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }
}
