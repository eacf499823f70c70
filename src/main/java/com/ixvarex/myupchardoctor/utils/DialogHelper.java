/*
 * Wraps Android dialogs. Each instance holds one context and the latest ProgressDialog, so
 * showProgress and dismissProgress are called in pairs on the same helper, while showMessage is a
 * static one-off alert. Both instance methods cast the context to Activity and do nothing once it
 * is finishing, and any failure is only logged.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogHelper {

    Context context;
    /**
     * Each showProgress call replaces this with a new dialog, so dismissProgress closes only the
     * most recent one.
     */
    ProgressDialog progressDialog;
    private String tag = "DialogParent";

    public DialogHelper(Context context) {

        this.context = context;
    }

    public void showProgress(String msg, boolean isEnable) {
        try {
            // The context must be an Activity; any other context throws ClassCastException, which
            // the catch below logs instead of showing a dialog.
            if (context != null && !((Activity)context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(isEnable);
                progressDialog.show();
            }
        } catch (Exception ex) {
            Log.e(tag, " ex " + ex.getMessage());
        }
    }

    public void dismissProgress() {
        try {
            if (context != null && progressDialog != null && !((Activity)context).isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e(tag, " ex " + ex.getMessage());
        }
    }

    /**
     * Both buttons have empty listeners, so either one just closes the dialog and the caller gets
     * no result back.
     */
    public static void showMessage(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }
}
