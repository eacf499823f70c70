/*
 * Drives the Google sign-in screen against a local backend and a scripted account reply from
 * start.GoogleAccount. signIn taps the Google button, waits, answers the chooser with an email,
 * name and phone, and waits again. What follows depends on the backend's doctor record: a new
 * email registers and goes to phone registration, a verified doctor goes home, and an unverified
 * one resumes at step 2. A refusal shows the server's message. Other tests cover a cancelled
 * chooser and the screen's links.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import backend.Backend;
import backend.Req;
import start.Device;
import start.GoogleAccount;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {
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

    /** Taps "Sign up with Google" and picks the account in the sign-in stand-in. */
    private GoogleLoginActivity signIn(String email, String name) throws Exception {
        // Each sign-in builds a fresh activity and runs it through setup.
        GoogleLoginActivity screen = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        screen.findViewById(R.id.sign_up_from_google).performClick();
        Device.idle();
        // Asserted true so that a failed reply stops the test here instead of failing later at the
        // request check.
        assertTrue(GoogleAccount.answer(screen, email, name, "+919876543210"));
        Device.idle();
        return screen;
    }

    private static String next(GoogleLoginActivity screen) {
        // Short class names are relative to the app package, which is why the expected names start
        // with a dot.
        return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void newAccountRegistersAndOpensPhoneRegistration() throws Exception {
        GoogleLoginActivity screen = signIn("meera@example.com", "Dr. Meera Iyer");

        Req r = backend.await("v3/doctor/register", 2000);
        assertEquals("meera@example.com", r.p("email"));
        assertEquals("Dr. Meera Iyer", r.p("fullName"));
        // The phone "+919876543210" arrives as "9876543210" in field c, so the country prefix is
        // dropped.
        assertEquals("9876543210", r.p("c"));
        assertEquals("doctor", r.p("app_type"));
        assertEquals(".ui.onbording.registerForm1.RegistrationActivity", next(screen));
        AppPreferences prefs = AppPreferences.getInstance(app);
        // The token saved in preferences matches a session the backend holds, so registering also
        // signs the user in.
        assertTrue(backend.store().first("session", "token", prefs.getString("token", null)) != null);
        assertEquals("meera@example.com", prefs.getString("user_email", null));
    }

    @Test
    public void verifiedDoctorGoesHome() throws Exception {
        JsonObject doctor = new JsonObject();
        // Seeds a doctor with this email and no is_verified value; such a doctor is routed home.
        doctor.addProperty("email", "asha@example.com");
        backend.signIn(doctor);

        GoogleLoginActivity screen = signIn("asha@example.com", "Dr. Asha Rao");

        assertEquals(".ui.home.HomeActivity", next(screen));
        assertTrue(AppPreferences.getInstance(app).getBoolean("isRegistrationComplete", false));
    }

    @Test
    public void otpVerifiedButUnverifiedDoctorContinuesAtStep2() throws Exception {
        JsonObject doctor = new JsonObject();
        doctor.addProperty("email", "ravi@example.com");
        // is_verified 0 sends the doctor to step 2 instead of home.
        doctor.addProperty("is_verified", 0);
        backend.signIn(doctor);

        GoogleLoginActivity screen = signIn("ravi@example.com", "Dr. Ravi Menon");

        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2", next(screen));
    }

    @Test
    public void serverRefusalShowsItsMessageAndStays() throws Exception {
        // With a null email the backend refuses with "Email is required", the alert shows that
        // text, and no activity starts.
        GoogleLoginActivity screen = signIn(null, "No Email");

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Email is required"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancelledChooserShowsFailureToast() throws Exception {
        GoogleLoginActivity screen = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        screen.findViewById(R.id.sign_up_from_google).performClick();
        // Cancelling the chooser brings up the whoops_failed toast and sends no register request.
        assertTrue(GoogleAccount.cancel(screen));
        Device.idle();

        assertEquals(app.getString(R.string.whoops_failed), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("v3/doctor/register"));
    }

    @Test
    public void linksOpenMobileLoginRegistrationAndTerms() throws Exception {
        GoogleLoginActivity screen = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();

        screen.findViewById(R.id.login_mobile).performClick();
        // Each link starts its activity on the tap with no idle, so next can read it right away.
        assertEquals(".ui.onbording.login.LoginActivity", next(screen));
        screen.findViewById(R.id.txtSignUp_mobile).performClick();
        assertEquals(".ui.onbording.registerForm1.RegistrationActivity", next(screen));
        TextView terms = screen.findViewById(R.id.tncText);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(".ui.prescription.Activity.PDFWebViewActivity", pdf.getComponent().getShortClassName());
        assertEquals(app.getString(R.string.tnl_url), pdf.getStringExtra("url"));
    }
}
