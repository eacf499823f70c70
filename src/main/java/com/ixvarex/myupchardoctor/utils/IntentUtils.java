/*
 * Static helpers that build and launch intents: file-picker choosers, a check that an intent can
 * be resolved, task-clearing launch flags and a plain-text share of referral text. An instance
 * method also tries a series of vendor auto-start settings screens, falling back after each failed
 * launch. The methods share no state except the log tag, so they can be called in any order.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralRes;

public class IntentUtils {
    /**
     * Tag for the log entries written when an auto-start screen fails to open.
     */
    private static String TAG = "IntentUtils";

    // Uses the Samsung file picker when it is installed, the generic content picker otherwise.
    public static Intent createFileChooser(Context context, String mimeType, String intentTitle) {
        Intent SamsungfileChooserIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        SamsungfileChooserIntent.putExtra("CONTENT_TYPE", "*/*");
        SamsungfileChooserIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent fileChooserIntent;
        // resolveActivity returns null when no installed activity handles the vendor pick action,
        // and that decides which chooser is built.
        if (context.getPackageManager().resolveActivity(SamsungfileChooserIntent, 0) != null) {
            // Both sides of this SDK check build the same intent, so the Android version does not
            // change the result.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType("*/*");
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            } else {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType("*/*");
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            // The vendor picker is the chooser's main target, and EXTRA_INITIAL_INTENTS puts the
            // generic picker at the front of the list of choices.
            Intent intent = Intent.createChooser(SamsungfileChooserIntent, intentTitle);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{fileChooserIntent});
            return intent;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType(mimeType);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            } else {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType(mimeType);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            Intent intent = Intent.createChooser(fileChooserIntent, intentTitle);
            return intent;
        }

    }

    /**
     * Builds exactly the same intents as createFileChooser, step for step.
     */
    public static Intent createFileChooserAlt(Context context, String mimeType, String intentTitle) {
        Intent SamsungfileChooserIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        SamsungfileChooserIntent.putExtra("CONTENT_TYPE", "*/*");
        SamsungfileChooserIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent fileChooserIntent;
        if (context.getPackageManager().resolveActivity(SamsungfileChooserIntent, 0) != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType("*/*");
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            } else {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType("*/*");
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            Intent intent = Intent.createChooser(SamsungfileChooserIntent, intentTitle);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{fileChooserIntent});
            return intent;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType(mimeType);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            } else {
                fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType(mimeType);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            Intent intent = Intent.createChooser(fileChooserIntent, intentTitle);
            return intent;
        }

    }

    /**
     * True only when some activity resolves the intent, which lets callers avoid the exception
     * startActivity throws for an unhandled intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            return true;
        }
        return false;
    }

    public static Intent withNewTaskFlags(Intent intent) {
        // NEW_TASK together with CLEAR_TASK clears any existing task before starting the target,
        // so it becomes the task's root. setFlags replaces any flags already set and returns the
        // same intent for chaining.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        return intent.setFlags(flags);
    }

    public static void shareReferral(Context context, ReferralRes res) {
        Intent defaultShare = new Intent(Intent.ACTION_SEND);
        defaultShare.setType("text/plain");
        // The referral text and email title go through HtmlUtils.parseHtml and are turned into
        // plain strings with toString before being attached.
        defaultShare.putExtra(Intent.EXTRA_TEXT, HtmlUtils.parseHtml(res.getReferralText()).toString());
        defaultShare.putExtra(Intent.EXTRA_SUBJECT, HtmlUtils.parseHtml(res.getEmailTitle()).toString());

        // The chooser lists every app that accepts text/plain, with a title read from a string
        // resource.
        context.startActivity(Intent.createChooser(defaultShare, ResourceUtils.getString2(context, R.string.direct_share)));
    }

    // Tries the known ColorOS / OPPO auto-start settings screens one after another.
    public void openAutoStartSettings(Context context) {
        try {
            // Each launch names an explicit component, so startActivity throws when that package
            // or activity is missing. That exception moves control to the next attempt. After four
            // failed attempts only log entries remain.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, " "+ex.getMessage());
            try {
                Intent intent = new Intent();
                intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
                context.startActivity(intent);
            } catch (Exception exx) {
                try {
                    Log.e(TAG, "e "+exx.getMessage());
                    Intent intent = new Intent();
                    intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                    context.startActivity(intent);
                } catch (Exception exxx) {
                    Log.e(TAG, "ex "+exxx.getMessage());
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                        context.startActivity(intent);
                    } catch (Exception exxxx) {
                        Log.e(TAG, "exx "+exxxx.getMessage());
                    }
                }
            }
        }
    }
}
