// Stand-in for the Pgyer SDK (com.pgyersdk): the answer of PgyUpdateManager.register, plus the two
// helpers the answer's handlers call: reading the reply into an AppBean, and downloading and
// installing the new APK (saved as <external files>/Download/update.apk, or in the cache).
package com.pgyersdk.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.Call;

public abstract class UpdateManagerListener {
    private static final String TAG = "UpdateManagerListener";

    public abstract void onNoUpdateAvailable();

    /** result: the server's version reply (JSON, see PgyUpdateManager). */
    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject o = new JSONObject(result);
            return new AppBean(o.optString("versionCode"), o.optString("versionName"),
                    o.optString("downloadURL"), o.optString("releaseNote"));
        } catch (JSONException e) {
            Log.w(TAG, "unreadable version reply: " + result, e);
            return new AppBean("0", "", "", "");
        }
    }

    /** Downloads the APK with a progress dialog, then hands it to the package installer. */
    public static void startDownloadTask(final Activity activity, String downloadURL) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(!PgyUpdateManager.forced);
        dialog.show();
        OkHttpUtils.get().url(downloadURL).build().execute(new FileCallBack(dir.getPath(), "update.apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
                dialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                Log.w(TAG, "download failed: " + downloadURL, e);
            }

            @Override
            public void onResponse(File apk, int id) {
                dialog.dismiss();
                install(activity, apk);
            }
        });
    }

    private static void install(Activity activity, File apk) {
        try {
            Uri uri = Uri.fromFile(apk);
            ProviderInfo[] providers = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo p : providers) {
                    if (p.name != null && p.name.endsWith("FileProvider")) {
                        uri = FileProvider.getUriForFile(activity, p.authority.split(";")[0], apk);
                        break;
                    }
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open the installer for " + apk, e);
        }
    }
}
