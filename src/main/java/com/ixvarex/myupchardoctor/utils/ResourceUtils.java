/*
 * Small shortcuts for reading colours and strings from resources and for tinting an image view.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.ixvarex.myupchardoctor.parentview.ImageViewParent;

public class ResourceUtils {

    /**
     * Uses Resources.getColor without a theme, unlike the ContextCompat lookup in setImageTint.
     */
    public static int getColor2(Context context, int color) {
        return context.getResources().getColor(color);
    }

    public static String getString2(Context context, int string) {
        return context.getResources().getString(string);
    }

    public static void setImageTint(ImageViewParent imageView, Context context, int color) {
        // SRC_IN keeps the image's shape and alpha and replaces its colours with the tint.
        imageView.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
    }


}
