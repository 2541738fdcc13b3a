// Stand-in for the Pgyer SDK (com.pgyersdk): the update check asks the app's own server instead of
// the Pgyer service:
//   GET <LoginUtils.getRootUrl(activity)>app_checkVersion.do
//   reply {"versionCode":"12","versionName":"1.8.4","downloadURL":"<root>files/app.apk","releaseNote":"..."}
// When versionCode is greater than the installed versionCode, listener.onUpdateAvailable(reply)
// runs on the main thread, otherwise onNoUpdateAvailable(). A failed request or an unreadable
// reply is only logged (neither callback runs).
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import com.dorrevia.kehuhua.utils.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public final class PgyUpdateManager {
    private static final String TAG = "PgyUpdateManager";

    /** A forced update: the download started by startDownloadTask cannot be cancelled. */
    static volatile boolean forced;

    private PgyUpdateManager() {
    }

    public static void setIsForced(boolean isForced) {
        forced = isForced;
    }

    public static void register(final Activity activity, final UpdateManagerListener listener) {
        String url = LoginUtils.getRootUrl(activity) + "app_checkVersion.do";
        OkHttpUtils.get().url(url).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "version check failed: " + url, e);
            }

            @Override
            public void onResponse(String reply, int id) {
                int newest;
                long installed;
                try {
                    newest = Integer.parseInt(new JSONObject(reply).optString("versionCode").trim());
                    installed = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    Log.w(TAG, "unreadable version reply: " + reply, e);
                    return;
                }
                if (newest > installed) {
                    listener.onUpdateAvailable(reply);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }
}
