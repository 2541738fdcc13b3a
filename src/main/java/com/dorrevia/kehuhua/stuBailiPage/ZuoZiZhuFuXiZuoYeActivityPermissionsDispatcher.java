/*
 * Gates four media-picking actions of ZuoZiZhuFuXiZuoYeActivity behind Android runtime
 * permissions. Each ...WithCheck method checks whether every permission in its array is already
 * held. If so, it runs the activity's pick method at once; otherwise it asks the system for them
 * under a request code of its own. The activity must forward its permission-result callback to
 * onRequestPermissionsResult, which maps the code back to the same pick method. That method runs
 * only when the grant succeeded.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher {
    /**
     * Each action uses one array for both the held-permission check and the request, so the set
     * checked and the set asked for never differ for an action.
     */
    private static final String[] PERMISSION_ONPICKDOC = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private static final String[] PERMISSION_ONPICKMP3 = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request codes 1 to 4 must stay distinct, because onRequestPermissionsResult uses the code
     * alone to tell which action to resume.
     */
    private static final int REQUEST_ONPICKMP3 = 1;

    private static final String[] PERMISSION_ONPICKPHOTO = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_ONPICKPHOTO = 2;

    private static final String[] PERMISSION_ONPICKVIDEO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_ONPICKVIDEO = 3;

    private static final int REQUEST_ONPICKDOC = 4;

    private ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher() {
    }

    /**
     * Example: with RECORD_AUDIO held but storage not, hasSelfPermissions is false, so a request
     * with code 1 is sent; onPickMp3 then runs later, or not at all, from
     * onRequestPermissionsResult.
     */
    static void onPickMp3WithCheck(ZuoZiZhuFuXiZuoYeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKMP3)) {
            target.onPickMp3();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKMP3, REQUEST_ONPICKMP3);
        }
    }

    static void onPickPhotoWithCheck(ZuoZiZhuFuXiZuoYeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKPHOTO)) {
            target.onPickPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
        }
    }

    static void onPickVideoWithCheck(ZuoZiZhuFuXiZuoYeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKVIDEO)) {
            target.onPickVideo();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKVIDEO, REQUEST_ONPICKVIDEO);
        }
    }

    static void onPickDocWithCheck(ZuoZiZhuFuXiZuoYeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.onPickDoc();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
        }
    }

    /**
     * Called with the code the system returns; grantResults lines up with the permission array
     * that was requested under that code.
     */
    static void onRequestPermissionsResult(ZuoZiZhuFuXiZuoYeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPICKMP3:
                // With a target SDK below 23, the permissions must also be held right now,
                // otherwise the pick is skipped; from 23 up, only verifyPermissions on
                // grantResults decides.
                if (!(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKMP3)) && (PermissionUtils.verifyPermissions(grantResults))) {
                        target.onPickMp3();
                }
                break;
            case REQUEST_ONPICKPHOTO:
                if (!(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKPHOTO)) && (PermissionUtils.verifyPermissions(grantResults))) {
                    target.onPickPhoto();
                }
                break;
            case REQUEST_ONPICKVIDEO:
                if (!(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKVIDEO)) && (PermissionUtils.verifyPermissions(grantResults))) {
                    target.onPickVideo();
                }
                break;
            case REQUEST_ONPICKDOC:
                if (!(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) && (PermissionUtils.verifyPermissions(grantResults))) {
                    target.onPickDoc();
                }
                break;
            // Codes not issued by this class, such as those of other requests made by the
            // activity, fall through and are ignored.
            default:
                break;
        }
    }
}
