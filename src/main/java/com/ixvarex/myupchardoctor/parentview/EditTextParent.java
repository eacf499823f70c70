package com.ixvarex.myupchardoctor.parentview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's own text field view, used in layouts and cast to by the screens.
 */
public class EditTextParent extends AppCompatEditText {
    public static final String TAG = "EditTextParent";

    public EditTextParent(Context context) {
        super(context);
    }

    public EditTextParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
