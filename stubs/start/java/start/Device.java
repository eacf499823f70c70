/*
 * Part of the device stand-in (see StartRun): what a phone gives the app beside running it, set up
 * before any activity starts. A phone has a device id (Settings.Secure.ANDROID_ID), which
 * Robolectric leaves unset; and it installs the manifest's content providers at process start,
 * which Robolectric does not: Firebase's init provider (FirebaseInitProvider) is installed here.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.robolectric.Robolectric;

import backend.Backend;

public final class Device {
    private Device() {
    }

    public static void setUp(Context app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9e7d3b4c60");
        // A new process: AppPreferences binds its shared preferences once per process (static), so
        // bind them to this run's application, as the first use in a fresh process does.
        new AppPreferences(app);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixvarex.myupchardoctor.firebaseinitprovider");
    }

    /**
     * Stores a session as the app does after sign-in, for a doctor the backend stand-in knows:
     * stage 0 is a finished registration, 2..5 an unfinished one at that step. Returns the token.
     */
    public static String signIn(Context app, Backend backend, int stage) {
        JsonObject doctor = new JsonObject();
        doctor.addProperty("name", "Dr. Asha Rao");
        doctor.addProperty("email", "asha@example.com");
        String token = backend.signIn(doctor);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("token", token);
        prefs.putString("auth_token", token);
        prefs.putInt("stage", stage);
        prefs.putBoolean("isRegistrationComplete", stage == 0);
        return token;
    }

    /** Fetches the doctor's profile through the app's own client and caches it, as Splash does after sign-in. */
    public static SignupResponse cacheProfile(Context app, String token) {
        SignupResponse profile = ApiClient.getInstance().getAnonymousService().getDoctorProfileWithVersionName(token, "1").blockingFirst();
        AppPreferences.getInstance(app).saveSignupResponse(profile);
        return profile;
    }

    /** Lets the app's background work (RxJava io threads, network) finish and its results land. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
