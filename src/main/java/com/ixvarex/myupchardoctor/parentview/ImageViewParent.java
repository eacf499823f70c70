package com.ixvarex.myupchardoctor.parentview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's own image view, used in layouts and cast to by the screens.
 */
public class ImageViewParent extends AppCompatImageView {
    public ImageViewParent(Context context) {
        super(context);
    }

    public ImageViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
