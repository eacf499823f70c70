/*
 * Drives the Splash activity against a local Backend and checks where it routes. A signed-out user
 * goes to sign-in, a deep link goes to HomeActivity, an unfinished profile goes to a registration
 * step, and a failed profile request shows a retry view. Each test starts a fresh backend on port
 * 8089 in setUp and stops it in tearDown. Where needed it signs in through Device, then launches
 * Splash with launch and reads the next started activity.
 */
package com.ixvarex.myupchardoctor.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Splash launch(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. Device.idle then lets the
        // requests and callbacks it queued finish before any assertion runs.
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        Device.idle();
        return splash;
    }

    private static String next(Splash splash) {
        // The short class name is relative to the app package, hence the leading dot in the
        // expected names.
        return shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void signedOutOpensSignInAndResetsTheSessionCount() throws Exception {
        // A nonzero count is seeded so the reset to 0 can be seen. The default of -1 used below
        // tells a missing key apart from a stored 0.
        AppPreferences.getInstance(app).putInt("sessionCount", 3);

        Splash splash = launch(new Intent(app, Splash.class));

        assertEquals(".ui.onbording.GoogleLoginActivity", next(splash));
        assertEquals(0, AppPreferences.getInstance(app).getInt("sessionCount", -1));
    }

    @Test
    public void registeredDoctorOpensHomeAtTheLinkedThreadAndSendsTheFcmToken() throws Exception {
        String token = Device.signIn(app, backend, 0);
        AppPreferences.getInstance(app).putString(AppPreferences.KEY_FTOKEN, "fcm-1");

        // The link carries id=57, which is expected to reach HomeActivity as the threadID extra,
        // together with the question flag.
        Splash splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.healthportal.example/consultation?id=57"), app, Splash.class));

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(".ui.home.HomeActivity", home.getComponent().getShortClassName());
        assertTrue(home.getBooleanExtra("question", false));
        assertEquals("57", home.getStringExtra("threadID"));
        // await waits up to 2000 ms for the FCM update request. Its token parameter is expected to
        // be the session token returned by signIn, not the stored FCM value.
        assertEquals(token, backend.await("registration/update_fcm", 2000).p("token"));
    }

    @Test
    public void unfinishedRegistrationFetchesTheProfileAndOpensTheStoredStage() throws Exception {
        // With 3 passed to signIn, the splash is expected to fetch the profile, store the signup
        // response and open registration step 3.
        Device.signIn(app, backend, 3);

        Splash splash = launch(new Intent(app, Splash.class));

        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep3", next(splash));
        assertTrue(AppPreferences.getInstance(app).getSignupResponse() != null);
    }

    @Test
    public void profileFailureShowsRetryAndTryAgainRepeatsTheRequest() throws Exception {
        Device.signIn(app, backend, 2);
        // Only the first profile request fails, so the retry after the click succeeds. That gives
        // two recorded requests and then step 2.
        backend.failNext("v3/doctor/get_doctor_profile", 500);

        Splash splash = launch(new Intent(app, Splash.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.noIntentLayout).getVisibility());

        splash.findViewById(R.id.btnTryAgain).performClick();
        Device.idle();

        assertEquals(2, backend.requests("v3/doctor/get_doctor_profile").size());
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2", next(splash));
    }
}
