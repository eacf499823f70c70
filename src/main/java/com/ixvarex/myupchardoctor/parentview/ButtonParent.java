package com.ixvarex.myupchardoctor.parentview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's own button view, used in layouts and cast to by the screens.
 */
public class ButtonParent extends AppCompatButton {
    public ButtonParent(Context context) {
        super(context);
    }

    public ButtonParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
