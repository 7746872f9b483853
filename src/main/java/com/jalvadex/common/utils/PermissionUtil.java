/*
 * Checks for the external storage write permission and requests it for an activity.
 */
package com.jalvadex.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jalvadex.common.content.Content;

public class PermissionUtil {
    /**
     * Asks for storage while it is not granted and returns true then; false when granted.
     */
    public static boolean isShouldPermissionStorage(Activity activity, Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The request is asynchronous: returning true tells the caller to stop, and the answer
        // arrives in the activity's permission result callback under
        // Content.PERMISSIONS_READ_CODE.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Content.PERMISSIONS_READ_CODE);
        return true;
    }
}
