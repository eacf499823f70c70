/*
 * Handles incoming Firebase data messages and new registration tokens. A data message carrying
 * "identifier" is logged to analytics, sets "isNotification", and becomes a system notification.
 * Tapping it opens a question on the home screen, a bill for payment, or the plain home screen for
 * anything else. Every data message, with or without an identifier, is then passed to
 * saveNotification, which writes it to the local notification repository when the user ID and
 * numeric fields parse. An exception while showing a notification also skips the save, because
 * both steps share the outer try.
 */
package com.ixvarex.myupchardoctor.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.MvvmApp;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.Bill.Activity.BillDetailActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.room.NotificationRepository;
import com.ixvarex.myupchardoctor.utils.DateUtils2;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.IntentUtils;
import com.ixvarex.myupchardoctor.utils.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends InjectingMessagingService {



    private static final String TAG = "MyFirebaseMsgService";
    public static String KEY_IS_NOTIFICATION = "IS_NOTIFICATION";

    /**
     * MessagingServiceFields.setPrefs can assign it from outside the class.
     */
    AppPreferences prefs;
    AnalyticsTracker analytics;
    /**
     * Public and static, so code elsewhere can set it; a question notification whose target equals
     * it does not carry that thread ID in its intent.
     */
    public static long lastTargetId = 0;

    private void showNotification(RemoteMessage remoteMessage, Intent targetIntent) {
        targetIntent = IntentUtils.withNewTaskFlags(targetIntent);
        // The same ID is the PendingIntent request code, so each notification gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's extras.
        Integer notificationId = NotificationHelper.generateNotificationId();
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                notificationId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String body = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        String sound = remoteMessage.getData().get("sound");
        String imageUrl = remoteMessage.getData().get("image");

        // Falls back to the app name when the payload has no title or an empty one.
        if (TextUtils.isEmpty(title))
            title = getApplicationContext().getResources().getString(R.string.app_name);

        // Both branches call the same helper; a missing or empty "image" is passed on as an empty
        // string.
        if (!TextUtils.isEmpty(imageUrl)) {
            new NotificationHelper(getApplicationContext()).showNotificationWithOptionalImage(body, title, contentIntent, notificationId, true, imageUrl);

        } else {
            new NotificationHelper(getApplicationContext()).showNotificationWithOptionalImage(body, title, contentIntent, notificationId, true, "");
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {


            if (remoteMessage.getData().size() > 0) {
                Map<String, String> params = null;

                // Only messages with "identifier" produce a visible notification; the rest go
                // straight to the save step.
                if (remoteMessage.getData().containsKey("identifier")) {


                    analytics = new AnalyticsTracker(this);
                    analytics.initTrackers();


                    analytics.recordClickEvent("MyFirebaseMsgService_notification_received","MyFirebaseMsgService");

                    prefs.putBoolean("isNotification", true);

                    params = remoteMessage.getData();
                    if (params.get("identifier").equalsIgnoreCase("question")) {

                        // For example, target "57" with lastTargetId 0 opens thread 57. With
                        // lastTargetId 57 the code falls through to the tab check, and without tab
                        // "unanswered" it shows a question notification with an empty thread ID. A
                        // non-numeric target throws, and the outer catch then skips both the
                        // notification and the save.
                        if (remoteMessage.getData().containsKey("target") && lastTargetId != Long.parseLong(remoteMessage.getData().get("target"))) {
                            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class)
                                    .putExtra("question", true)
                                    .putExtra("threadID", remoteMessage.getData().get("target"))
                                    .putExtra(KEY_IS_NOTIFICATION, true);
                            showNotification(remoteMessage, notificationIntent);
                        } else if (remoteMessage.getData().containsKey("tab") && params.get("tab").equalsIgnoreCase("unanswered")) {
                            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class)
                                    .putExtra("question", true).putExtra("threadID", "")
                                    .putExtra("tab", true)
                                    .putExtra(KEY_IS_NOTIFICATION, true);
                            showNotification(remoteMessage, notificationIntent);
                        } else {
                            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class)
                                    .putExtra("question", true).putExtra("threadID", "")
                                    .putExtra(KEY_IS_NOTIFICATION, true);
                            showNotification(remoteMessage, notificationIntent);
                        }
                    } else if (remoteMessage.getData().get("identifier").equalsIgnoreCase("payment") && !TextUtils.isEmpty(remoteMessage.getData().get("target"))) {
                        // Reached only for a payment identifier with a non-empty target, which
                        // must parse as an int bill ID; a payment message with an empty target
                        // gets the plain home notification.
                        Intent intent = BillDetailActivity.createIntent(this, Integer.parseInt(remoteMessage.getData().get("target")))
                                .putExtra("notification", true);
                        showNotification(remoteMessage, intent);

                    } else {
                        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                        showNotification(remoteMessage, notificationIntent);
                    }
                }


                // Built from the app-wide context for every data message, whether or not a
                // notification was shown.
                NotificationRepository notificationRepository = new NotificationRepository((MvvmApp.Companion).getAppContext());

                try {

                    // The fallback builds prefs from the application context, which also replaces
                    // AppPreferences' shared static handle.
                    if (prefs == null) {
                        prefs = new AppPreferences(getApplicationContext());
                        saveNotification(remoteMessage, prefs, notificationRepository);
                    } else {
                        saveNotification(remoteMessage, prefs, notificationRepository);
                    }

                } catch (Exception e) {
                    GlobalFunctions.logException(TAG, e);


                }


            }
        } catch (Exception ex) {
            GlobalFunctions.logException(TAG, ex);

        }
    }

    private void saveNotification(RemoteMessage remoteMessage, AppPreferences prefs, NotificationRepository notificationRepository) {

        try {
            NotificationModel notificationModel = new NotificationModel();

            // With no saved signup data this is null, the next line throws, and the catch below
            // drops the notification unsaved.
            SignupResponse signupResponse = prefs.getSignupResponse();

            notificationModel.setUser_id(Integer.parseInt(signupResponse.getUserID()));

            notificationModel.setTitle(remoteMessage.getData().get("title"));

            notificationModel.setMessage(remoteMessage.getData().get("message"));


            notificationModel.setIdentifier(remoteMessage.getData().get("identifier"));


            // target and my_patient must both be present and numeric; Integer.parseInt on null or
            // non-digit text throws, and the whole save is skipped.
            int target = Integer.parseInt(remoteMessage.getData().get("target"));

            notificationModel.setThread_id(target);


            int my_patient = Integer.parseInt(remoteMessage.getData().get("my_patient"));

            notificationModel.setMy_patient(my_patient);

            // created_at takes DateUtils2's time text for now, while updated_at gets the
            // day-month-year date in the device locale.
            Calendar calendar = Calendar.getInstance();
            String time = DateUtils2.formatTime(calendar.getTime().getTime());

            notificationModel.setCreated_at(time);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            notificationModel.setUpdated_at(currentDateandTime);

            // Set only after every field has parsed, just before the repository write.
            prefs.putBoolean("new_noti", true);
            notificationRepository.saveNotification(notificationModel);

        } catch (Exception ex) {

        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Stores each new token under KEY_FTOKEN; logout clears it along with every other key.
        prefs.putString(AppPreferences.KEY_FTOKEN, s);
    }
}
