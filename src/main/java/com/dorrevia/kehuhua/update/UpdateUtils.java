/*
 * Checks for a newer app version through PgyUpdateManager, but only after RxPermissions has been
 * granted external-storage write access. When a newer version is reported, it either asks the user
 * in a dialog or downloads straight away. The SDK's startDownloadTask performs some downloads.
 * DownloadApkUtil performs others, writing into the external Download folder and driving the
 * shared static progress dialog, then handing the file to openAPKFile for installation.
 * openVersionPermission checks the install-unknown-apps permission on Android 8+ before it runs
 * update2.
 */
package com.dorrevia.kehuhua.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.utils.Utils;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class UpdateUtils {

    private final static String TAG = "UpdateUtils";

    /**
     * Progress dialog shared by every download started through downLoadApk; progressDialog
     * replaces it each time. The download callbacks read this field when they run, so they act on
     * the most recently created dialog.
     */
    private static ProgressDialog mProgress = null;


    /**
     * The annotation is needed because the Disposable returned by subscribe is deliberately not
     * kept.
     */
    @SuppressLint("CheckResult")
    public static void update(Activity mContext, String providerStr, boolean isForce) {
        // The forced flag is set before register so that it applies to the check that register
        // starts.
        PgyUpdateManager.setIsForced(isForce);
        RxPermissions rxPermission = new RxPermissions(mContext);
        // Emits true only if the user grants write access; each update variant asks again before
        // contacting the update service.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // register starts the version check; exactly one of the two listener
                        // methods is expected to be called with the outcome.
                        PgyUpdateManager.register(mContext, new UpdateManagerListener() {
                            @Override
                            public void onNoUpdateAvailable() {
                                Log.e(TAG, "onUpdateAvailable:s --------------------");
                            }

                            @Override
                            public void onUpdateAvailable(String s) {
                                // 将新版本信息封装到AppBean中
                                Log.e(TAG, "onUpdateAvailable:s " + s);
                                // The raw update payload string is parsed into an AppBean that
                                // carries the version code, version name, release note and
                                // download URL.
                                final AppBean appBean = getAppBeanFromString(s);
                                Log.e(TAG, "onUpdateAvailable:url " + appBean.getDownloadURL());
                                String nowVersionname = Utils.getVersionName(mContext);
                                // The title shows the installed version and then the server
                                // version, e.g. "1.2 → 1.3". Confirming hands the URL to the SDK's
                                // startDownloadTask, while cancelling just closes the dialog.
                                AlertDialog eduAlertDialog = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle).setTitle("有新版本 " + nowVersionname + " → " + appBean.getVersionName())
                                    .setMessage("更新日志：\n\n" + appBean.getReleaseNote() + "\n\n是否下载新版本？")
                                    .setPositiveButton("确定", (dialog, which) -> startDownloadTask(mContext, appBean.getDownloadURL()))
                                    .setNegativeButton("取消", (dialog, which) -> {
                                    })
                                    .create();
                                // show must come before getButton, because AlertDialog buttons are
                                // not available until the dialog has been shown.
                                eduAlertDialog.show();
                                // Both buttons are tinted orange (RGB 255,128,10).
                                eduAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.rgb(255, 128, 10));
                                eduAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.rgb(255, 128, 10));
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 无证自行下载
     */
    @SuppressLint("CheckResult")
    public static void update2(Activity mContext, String providerStr, boolean isForce) {
        // Variant that downloads the APK itself through downLoadApk instead of the SDK's
        // downloader. It also compares version codes locally before offering the update.
        PgyUpdateManager.setIsForced(isForce);
        RxPermissions rxPermission = new RxPermissions(mContext);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PgyUpdateManager.register(mContext, new UpdateManagerListener() {

                            @Override
                            public void onNoUpdateAvailable() {
                                Log.e(TAG, "onUpdateAvailable:s --------------------");
                            }

                            @Override
                            public void onUpdateAvailable(String s) {
                                //检查新版本
                                Log.e(TAG, "onUpdateAvailable:s " + s);
                                final AppBean appBean = getAppBeanFromString(s);
                                Log.e(TAG, "onUpdateAvailable:url " + appBean.getDownloadURL());
                                // The file name is built from the provider string: for
                                // "x.app.provider" the split gives ["x","app","provider"], and the
                                // second-to-last part "app" is taken. A string without dots is
                                // used as it is.
                                String apkName = providerStr;
                                if (providerStr.contains(".")) {
                                    String[] providerArr = providerStr.split("\\.");
                                    apkName = providerArr[providerArr.length - 2];
                                }
                                String nowVersionname = Utils.getVersionName(mContext);
                                // Appends the server's version code and name, so "app" becomes
                                // e.g. "app_12_1.3.0". This names the saved file app_12_1.3.0.apk.
                                apkName = apkName + "_" + appBean.getVersionCode() + "_" + appBean.getVersionName();
                                int nowCode = Utils.getVersionCode(mContext);
                                Log.e(TAG, "onUpdateAvailable:nowCode " + nowCode + "-" + appBean.getVersionCode());
                                // An update is offered only when the server's version code is
                                // strictly greater, e.g. 11 < 12. Equal or lower codes produce no
                                // dialog. Integer.valueOf throws NumberFormatException on a
                                // non-numeric code.
                                if (nowCode < Integer.valueOf(appBean.getVersionCode())) {
                                    //下载并安装
                                    String finalApkName = apkName;
                                    AlertDialog eduAlertDialog = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle).setTitle("有新版本 " + nowVersionname + " → " + appBean.getVersionName())
                                            .setMessage("更新日志：\n\n" + appBean.getReleaseNote() + "\n\n是否下载新版本？")
                                            .setPositiveButton("确定", (dialog, which) -> {
                                                downLoadApk(mContext, appBean.getDownloadURL(), finalApkName);
                                            })
                                            .setNegativeButton("取消", (dialog, which) -> {
                                            })
                                            .create();
                                    eduAlertDialog.show();
                                    eduAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.rgb(255, 128, 10));
                                    eduAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.rgb(255, 128, 10));
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查更新，有新版本时弹出提示框
     *
     * @param mContext
     * @param isForce  是否强制更新
     * @param isAuto   为true时已是最新版本不提示
     */
    @SuppressLint("CheckResult")
    public static void update(Activity mContext, String providerStr, boolean isForce, boolean isAuto) {
        // The isAuto flag only changes the "already latest" case: automatic checks stay silent,
        // while manual ones show a toast.
        PgyUpdateManager.setIsForced(isForce);
        RxPermissions rxPermission = new RxPermissions(mContext);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PgyUpdateManager.register(mContext, new UpdateManagerListener() {
                            @Override
                            public void onNoUpdateAvailable() {
                                if (!isAuto)
                                    Toast.makeText(mContext, "应用已是最新！App is the latest !", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onUpdateAvailable(String s) {
                                final AppBean appBean = getAppBeanFromString(s);
                                String nowVersionname = Utils.getVersionName(mContext);
                                AlertDialog eduAlertDialog = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle).setTitle("有新版本 " + nowVersionname + " → " + appBean.getVersionName())
                                        .setMessage("更新日志：\n\n" + appBean.getReleaseNote() + "\n\n是否下载新版本？")
                                        .setPositiveButton("确定", (dialog, which) -> startDownloadTask(mContext, appBean.getDownloadURL()))
                                        .setNegativeButton("取消", (dialog, which) -> {
                                        })
                                        .create();
                                eduAlertDialog.show();
                                eduAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.rgb(255, 128, 10));
                                eduAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.rgb(255, 128, 10));
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @SuppressLint("CheckResult")
    public static void updateAutoForce(Activity mContext) {
        // Always forced; there is no dialog, so a reported update is downloaded through the SDK as
        // soon as the check reports it.
        PgyUpdateManager.setIsForced(true);
        RxPermissions rxPermission = new RxPermissions(mContext);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PgyUpdateManager.register(mContext, new UpdateManagerListener() {
                            @Override
                            public void onNoUpdateAvailable() {
                            }

                            @Override
                            public void onUpdateAvailable(String s) {
                                final AppBean appBean = getAppBeanFromString(s);
                                startDownloadTask(mContext, appBean.getDownloadURL());
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void updateAutoForce2(Activity mContext,String providerStr) {
        // Forced, silent variant of update2. It builds the same versioned file name and calls
        // downLoadApk directly when the server's version code is higher.
        PgyUpdateManager.setIsForced(true);
        RxPermissions rxPermission = new RxPermissions(mContext);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        PgyUpdateManager.register(mContext, new UpdateManagerListener() {
                            @Override
                            public void onNoUpdateAvailable() {
                            }

                            @Override
                            public void onUpdateAvailable(String s) {
                                final AppBean appBean = getAppBeanFromString(s);
                                String nowVersionname = Utils.getVersionName(mContext);
                                int nowCode = Utils.getVersionCode(mContext);
                                String apkName = providerStr;
                                if (providerStr.contains(".")) {
                                    String[] providerArr = providerStr.split("\\.");
                                    apkName = providerArr[providerArr.length - 2];
                                }
                                apkName = apkName + "_" + appBean.getVersionCode() + "_" + appBean.getVersionName();
                                if (nowCode < Integer.valueOf(appBean.getVersionCode())) {
                                    //下载并安装
                                    downLoadApk(mContext, appBean.getDownloadURL(), apkName);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 下载apk,不通过蒲公英网站
     *
     * @param mContext
     * @param url
     * @param appName
     */
    public static void downLoadApk(Activity mContext, String url, String appName) {
        // The dialog must exist before the download starts, because every listener callback below
        // dereferences mProgress.
        progressDialog(mContext);
        // The folder is created if it is missing, so that the target file below has a parent
        // directory.
        String path = Environment.getExternalStorageDirectory() + "/Download";
        File file1 = new File(path);                                            //创建文件夹
        if (!file1.exists()) {
            file1.mkdirs();
        }
        final File file = new File(Environment.getExternalStorageDirectory(), "/Download/" + appName + ".apk");
        // Any earlier file with the same versioned name is deleted, so the download writes a fresh
        // copy.
        if (file.exists()) //先要清空了
        {
            file.delete();
        }
        DownloadApkUtil.get().download(url, file,
                new DownloadApkUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        // The toast and the dismiss are posted to the UI thread with
                        // runOnUiThread.
                        mContext.runOnUiThread(() -> {
                            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
                            mProgress.dismiss();
                        });
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.e(TAG, "onDownloading: progress" + progress);
                        // Installation is triggered from the progress callback when it reaches
                        // 100, not from onDownloadSuccess. setProgress is still applied after the
                        // dismiss.
                        if (progress == 100) {
                            mProgress.dismiss();
                            openAPKFile(mContext, file.getPath());
                        }
                        mProgress.setProgress(progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        // On failure, the dialog is closed and the user is told, again on the UI
                        // thread.
                        mContext.runOnUiThread(() -> {
                            mProgress.dismiss();
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * 打开apk文件
     */
    public static void openAPKFile(Activity mContext, String fileUri) {
        // Throwables from building the URI or starting the activity are caught, and the user sees
        // a "file not found" toast instead.
        try {
            if (fileUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File apkFile = new File(fileUri);
                // 在AndroidManifest中的android:authorities值
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The installer is started only if some activity resolves the intent, which avoids
                // ActivityNotFoundException when none can handle APKs.
                if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    mContext.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(mContext, "未找到文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system screen for allowing installs from unknown sources, with the fixed request
     * code 10086. That screen exists only on Android 8.0 and later.
     */
    private static void startInstallPermissionSettingActivity(Activity mContext) {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        mContext.startActivityForResult(intent, 10086);
    }

    /**
     * Creates a horizontal bar dialog so that setProgress values from 0 to 100 show as a bar. Taps
     * outside it do not close it. It replaces whatever mProgress held before.
     */
    private static void progressDialog(Context mContext) {
        mProgress = new ProgressDialog(mContext);
        mProgress.setTitle("等待下载...");
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }


    /**
     * Checks the install permission before updating. On Android 8.0+ without permission, it only
     * opens the settings screen, and the caller's onActivityResult receives requestCode. Otherwise
     * it runs update2 with the string resource R.string.stu_provider as the file-name source.
     */
    public static void openVersionPermission(Activity activity,int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                Toast.makeText(activity, "请打开权限", Toast.LENGTH_SHORT).show();
                startInstallPermissionSettingActivity(activity,requestCode);
            } else {
                update2(activity, activity.getString(R.string.stu_provider), false);
            }
        } else {
            update2(activity, activity.getString(R.string.stu_provider), false);
        }
    }

    /**
     * Public overload that lets the caller choose the request code, so it can match the code
     * handled in its own onActivityResult.
     */
    public static void startInstallPermissionSettingActivity(Activity activity,int requestCode) {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(intent, requestCode);
    }

}
