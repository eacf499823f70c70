// Stand-in for the OTP field library (com.mukesh.OtpView, android-otpview-pinview), which is not
// served by any registry here. Only the members the app calls, written from its callers.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field for a one-time code of itemCount characters (the layout's itemCount attribute,
 * 4 when absent). It takes no more than that, and tells its listener when the text reaches it.
 */
public class OtpView extends EditText {

    private static final int DEFAULT_COUNT = 4;

    private final int mItemCount;
    private OnOtpCompletionListener mListener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemCount = itemCount(attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mItemCount)});
    }

    private static int itemCount(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("itemCount".equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, DEFAULT_COUNT);
                }
            }
        }
        return DEFAULT_COUNT;
    }

    public void setListener(OnOtpCompletionListener listener) {
        mListener = listener;
    }

    public String getOTP() {
        return getText().toString();
    }

    public void setOTP(String otp) {
        setText(otp);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mListener != null && text.length() == mItemCount) {
            mListener.onOtpCompleted(text.toString());
        }
    }
}
