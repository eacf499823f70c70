/*
 * Dims the screen behind a PopupWindow that is already showing. It adds FLAG_DIM_BEHIND with a dim
 * amount of 0.3 to the popup window's layout params.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtils {
    /**
     * The popup must already be shown, because its root view only has WindowManager.LayoutParams
     * once it is attached.
     */
    public static void dimPopupBackground(PopupWindow popupWindow) {
        // Dim the background behind the popup window
        View container;
        // The depth of the root view depends on the background and the API level. A background
        // wraps the content in one extra view, and API 23 and later add one more layer, so the
        // root is zero to two parents above the content.
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = (View) popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // This adds the dim flag to the window's existing flags.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The dim level runs from 0 (no dimming) to 1 (fully dark).
        p.dimAmount = 0.3f;
        windowManager.updateViewLayout(container, p);
    }
}
