/*
 * Part of the device stand-in (see StartRun): Play services' SMS Retriever, which can't run here.
 * Once an app has started the retriever, the phone hands it the SMS meant for it as the
 * SMS_RETRIEVED broadcast (status SUCCESS and the message text) from Play services, which holds
 * the retriever's SEND_PERMISSION (here the sender is the app's own context, so it is granted
 * that permission); receive() delivers such an SMS, e.g. the one carrying the OTP the backend
 * stand-in sent (Backend.otp(phone)).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Sms {
    private Sms() {
    }

    public static void receive(Context app, String message) throws InterruptedException {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        shadowOf((Application) app.getApplicationContext()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        app.sendBroadcast(sms);
        Device.idle();
    }
}
