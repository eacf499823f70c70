/*
 * Starts HangingService only when it is not already running and a stored upload video model
 * exists. Whether it is running is checked through ActivityManager's list of running services.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.service.HangingService;

public class ServiceStarter {
    private static String TAG = "StartService";

    /**
     * Compares fully qualified class names. On Android O and later getRunningServices reports only
     * the caller's own services, which still covers this app's service.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    public static void startHangingService(Context context) {
        try {
            boolean isServiceRunning = isServiceRunning(context, HangingService.class);
            // The start action is sent only when the preference store holds an upload video model.
            if (!isServiceRunning && AppPreferences.getInstance(context).getUploadVideoModel() != null) {
                Intent intent = new Intent(context,HangingService.class);
                intent.setAction(HangingService.Companion.getStartAction());
                context.startService(intent);
            }
        } catch(Exception e) {
            // Any failure is logged and swallowed, so callers never see an exception; this
            // includes startService being refused under background limits.
            GlobalFunctions.logException(TAG, e);
        }
    }
}
