/*
 * Sends analytics calls to Google Analytics, Firebase Analytics, Crashlytics and Amplitude. The
 * constructor only stores the context; gaTracker and firebaseAnalytics are set in initTrackers, so
 * initTrackers has to run before any method that uses them. The Amplitude methods use the
 * library's shared instance and need no setup. recordScreenVisit acts only when the stored context
 * is an Activity.
 */
package com.ixvarex.myupchardoctor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.json.JSONObject;

public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;

    AppPreferences session;

    Tracker gaTracker;

    Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Sends a GA event whose action gets a _CLICK suffix, e.g. action BOOK becomes BOOK_CLICK,
     * plus a Firebase event named by the bare action, with the category under the key Categories.
     */
    public void recordClickEvent(String category, String action) {
        Log.d("recordVisitEvent", category + " : " + action);

        // Google Analytics
        gaTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action + "_CLICK")
                        .build()
        );

        // Firebase Analytics
        Bundle params = new Bundle();
        params.putString("Categories", category);
        firebaseAnalytics.logEvent(action, params);

    }

    /**
     * Logs the first argument as an event name twice: to Amplitude with no properties, and to
     * Firebase with the other two arguments as activity_name and title.
     */
    public void recordFirebaseEvent(String activity_click, String activityName, String items_Add_cart) {

        trackAmplitudeEvent(activity_click);
        Bundle params = new Bundle();
        params.putString("activity_name", activityName);
        params.putString("title", items_Add_cart);
        firebaseAnalytics.logEvent(activity_click, params);

    }


    /**
     * Goes only to Amplitude, with properties; nothing is sent to GA or Firebase.
     */
    public void recordAmplitudeEvent(String event, JSONObject eventProperties) {
        Log.d("recordVisitEvent", event + " : " + eventProperties);
        Amplitude.getInstance().logEvent(event, eventProperties);

    }

    public void trackAmplitudeEvent(String data) {
        Amplitude.getInstance().logEvent(data);

    }


    /**
     * The cast to Activity that setCurrentScreen needs is why nothing happens for other contexts;
     * for an Activity it sends a GA screen view, a GA ScreenVisit event with action name_VISIT,
     * and sets the Firebase current screen.
     */
    public void recordScreenVisit(String screenName) {
        if (context instanceof Activity) {

            // Google Analytics
            gaTracker.setScreenName(screenName);
            // The screen name set on the tracker stays set, so it also applies to the event hit
            // sent next and to later hits.
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

            gaTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCategory("ScreenVisit")
                            .setAction(screenName + "_VISIT")
                            .build()
            );

            // Firebase Analytics
            Activity activity = (Activity) context;
            firebaseAnalytics.setCurrentScreen(activity, screenName, null);


        }
    }

    /**
     * Must run before any GA or Firebase method; the GA tracker comes from the app instance and
     * Firebase from its singleton for this context.
     */
    public void initTrackers() {
        gaTracker = MvvmApp.Companion.getInstance().getDefaultTracker();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * Sets the id as the Firebase property trackID, as the Firebase and Crashlytics user id, and
     * as the GA &uid field, which stays on the tracker, then sends a SET_USER_ID event so GA
     * receives it.
     */
    public void setUserId(String userId) {
        // Firebase Analytics and Crashlytics
        firebaseAnalytics.setUserProperty("trackID", userId);
        firebaseAnalytics.setUserId(userId);
        FirebaseCrashlytics.getInstance().setUserId(userId);

        // Google Analytics
        gaTracker.set("&uid", userId);
        gaTracker.send(
                new HitBuilders.EventBuilder()
                        .setAction("SET_USER_ID")
                        .build()
        );

    }

    /**
     * Sends the flag as a string, e.g. 1 becomes "1", both as the Firebase property isVerified and
     * as GA custom dimension 1 on a LOGIN event with action SET_IS_VERIFIED.
     */
    public void setVerificationStatus(int isVerified) {
        // Firebase Analytics
        firebaseAnalytics.setUserProperty("isVerified", "" + isVerified);

        // Google Analytics
        HitBuilders.EventBuilder hb = new HitBuilders.EventBuilder()
                .setCategory("LOGIN")
                .setAction("SET_IS_VERIFIED")
                .setCustomDimension(1, "" + isVerified);
        gaTracker.send(hb.build());
    }
}
