/*
 * Runs onPickPhoto only once the camera and external-storage permissions are held. If they are
 * already granted, it calls onPickPhoto at once; otherwise it requests them, and
 * onRequestPermissionsResult calls onPickPhoto when the reply for request code 5 arrives with
 * every permission granted.
 */
package com.dorrevia.version;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ShangyuanStuCaptureActivityPermissionsDispatcher {
    /**
     * The same code is checked in onRequestPermissionsResult, and any other request code falls
     * through the switch without action.
     */
    private static final int REQUEST_ONPICKPHOTO = 5;

    private static final String[] PERMISSION_ONPICKPHOTO = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ShangyuanStuCaptureActivityPermissionsDispatcher() {
    }

    static void onPickPhotoWithCheck(ShangyuanStuCaptureActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKPHOTO)) {
            target.onPickPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
        }
    }

    static void onRequestPermissionsResult(ShangyuanStuCaptureActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_ONPICKPHOTO:
                // If the target SDK is below 23 and the permissions are still not held,
                // onPickPhoto is skipped. Otherwise every entry in grantResults must be granted.
                if(!(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPICKPHOTO)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPickPhoto();
                }
                break;
        }
    }
}
