package com.ixvarex.myupchardoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.callManager.AfterCallActivity;

/**
 * Receives the phone's call state: when a call ends (IDLE after RINGING or OFFHOOK) it starts the
 * after-call overlay with the caller's number, unless the call settings switch
 * ("isTrunOffCallingOption", true when missing) was turned off. The state and number are kept
 * across broadcasts, since each one reaches a new instance.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static String lastNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) return;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (!TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)
                    && AppPreferences.getInstance(context).getBoolean("isTrunOffCallingOption", true)) {
                context.startActivity(new Intent(context, AfterCallActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("phone_no", lastNumber));
            }
            lastNumber = null;
        } else if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
            lastNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        if (state != null) lastState = state;
    }
}
