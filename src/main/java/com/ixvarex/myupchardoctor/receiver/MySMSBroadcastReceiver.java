/*
 * Turns one SMS Retriever broadcast into at most one SmsListener call: the first run of 4 to 8
 * digits on success, or onSmsTimeout on timeout. Other actions, null extras, a null status and
 * other status codes are ignored, and so is every broadcast until setSmsListener has been called.
 */
package com.ixvarex.myupchardoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast: the OTP (the first group of 4 to 8 digits in the
 * message) goes to the listener, or the listener hears that the wait timed out.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Greedy with no word bounds, so a longer number gives its first eight digits: "code
     * 1234567890" yields "12345678".
     */
    private static final Pattern OTP = Pattern.compile("\\d{4,8}");

    private SmsListener smsListener;

    public interface SmsListener {
        void onOtpReceived(String otp);

        void onSmsTimeout();
    }

    public void setSmsListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (smsListener == null || extras == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) return;
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            // The empty default keeps the matcher off a null message; with no run of 4 digits, as
            // in "pin 123", no callback is made.
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
            Matcher matcher = OTP.matcher(message);
            if (matcher.find()) smsListener.onOtpReceived(matcher.group());
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            smsListener.onSmsTimeout();
        }
    }
}
