// Stand-in for the OTP field library (com.mukesh.OtpView, android-otpview-pinview), which is not
// served by any registry here. Only the members the app calls, written from its callers.
package com.mukesh;

/**
 * Called once the typed code has as many characters as the field has items.
 */
public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
