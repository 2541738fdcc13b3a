/*
 * Starts an app update once the app is allowed to install packages, checked only on Android 8.0
 * (O) and later. When that permission is missing, it shows a short toast and opens the system
 * screen for unknown-source installs under the caller's request code, so the caller must retry
 * from its activity result. Otherwise, and always on older versions, it hands off to UpdateUtils
 * with the provider string from resources.
 */
package com.dorrevia.kehuhua.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;

public class OpenPermission8Util {

    public static void openVersionPermission(Activity activity, int requestCode){
        // canRequestPackageInstalls exists only from API 26, so older devices go straight to the
        // update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if(!haveInstallPermission){
                Toast.makeText(activity, "请打开权限", Toast.LENGTH_SHORT).show();
                // No update starts on this path.
                startInstallPermissionSettingActivity(activity, requestCode);
            }else {
                UpdateUtils.update2(activity, activity.getString(R.string.stu_provider), false);
            }
        }else{
            UpdateUtils.update2(activity, activity.getString(R.string.stu_provider), false);
        }
    }

    /**
     * Same flow as openVersionPermission but ends in updateAutoForce2, which takes no boolean
     * flag.
     */
    public static void openVersionPermissionAutoForce(Activity activity, int requestCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if(!haveInstallPermission){
                Toast.makeText(activity, "请打开权限", Toast.LENGTH_SHORT).show();
                startInstallPermissionSettingActivity(activity, requestCode);
            }else {
                UpdateUtils.updateAutoForce2(activity, activity.getString(R.string.stu_provider));
            }
        }else{
            UpdateUtils.updateAutoForce2(activity, activity.getString(R.string.stu_provider));
        }
    }

    /**
     * 开启安装未知来源权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startInstallPermissionSettingActivity(Activity activity, int requestCode) {
        // No package URI is attached, so the screen opens on the general list of apps.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(intent, requestCode);
    }
}
