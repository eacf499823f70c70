package com.ixvarex.myupchardoctor.parentview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's own text view, used in layouts and cast to by the screens.
 */
public class TextViewParent extends AppCompatTextView {
    public TextViewParent(Context context) {
        super(context);
    }

    public TextViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
