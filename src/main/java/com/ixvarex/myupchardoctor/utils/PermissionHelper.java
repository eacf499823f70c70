/*
 * Checks and requests groups of runtime permissions, and sends the user to the app's system
 * settings page. The stored context is cast to Activity both for requesting and for opening
 * settings, so it must be one. checkOrRequestPermissions returns false and fires a request with
 * code 112 when any permission in the group is missing; the user's answer arrives later in the
 * activity's onRequestPermissionsResult. showSettingsDialog offers a button that calls
 * openAppSettings.
 */
package com.ixvarex.myupchardoctor.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import res.app.values.AppStrings;

public class PermissionHelper {
    /**
     * Predefined groups for checkOrRequestPermissions, which are checked and requested together.
     */
    public final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public final String[] cameraStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public final String[] phoneOverlayPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW
    };

    public final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Below API 23 permissions are granted at install time, so the result is true. One missing
     * permission fails the whole group, and an empty array returns true.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this gate matches the API 23 check in hasPermissions. A false
     * result means a request is pending, not that it was refused.
     */
    public Boolean checkOrRequestPermissions(String[] permissions) {
        Boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean canAccessPhone = hasPermissions(permissions);
            if (!canAccessPhone) {
                permissionGranted = false;
                // request permission
                ActivityCompat.requestPermissions((Activity)context, permissions, 112);
            }
        }
        return permissionGranted;
    }

    /**
     * Opens this app's details screen in system settings. The result returns to the activity with
     * request code 168.
     */
    public void openAppSettings() {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity)context).startActivityForResult(myAppSettings, 168);
    }


    /**
     * title and message are string resource ids. The dialog is built on the stored context, while
     * the button labels come from the context passed in.
     */
    public void showSettingsDialog(final Context context, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(AppStrings.OPEN_SETTINGS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(context.getResources().getString(AppStrings.CANCEL),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
    }
}
