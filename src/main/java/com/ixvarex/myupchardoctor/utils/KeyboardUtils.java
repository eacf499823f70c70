package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.view.View;

/**
 * Soft-keyboard helpers for a whole screen; the work is GlobalFunctions' hideKeyboard and
 * showKeyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard from the focused view, or from the window when nothing has focus. Does
     * nothing without an activity (callers pass the host of a fragment that may be detached).
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        GlobalFunctions.hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(View view, Activity activity) {
        GlobalFunctions.showKeyboard(activity, view);
    }
}
