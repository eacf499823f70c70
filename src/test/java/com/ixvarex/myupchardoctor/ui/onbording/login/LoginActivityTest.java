/*
 * Tests the login screen against the stub backend from number entry through OTP check to the home
 * screen. setUp builds the screen and takes the phone-number hint request it starts, so a test can
 * answer it with a picked number. registered() makes the number known to the backend, and type()
 * sets a field and waits for the requests the change triggers. The tests cover login by SMS OTP,
 * resend and OTP on call, a wrong OTP, an unknown number and input that is too short.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import backend.Backend;
import backend.Req;
import start.Device;
import start.Sms;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A ten-digit number with no country code.
     */
    private static final String PHONE = "9876543210";
    private Backend backend;
    private Context app;
    private LoginActivity screen;
    private ShadowActivity.IntentForResult numberPicker;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        numberPicker = shadowOf(screen).getNextStartedActivityForResult(); // Play services' phone-number hint
        // Removes the same start from the plain started list, so later getNextStartedActivity
        // calls see only screens opened by the tests.
        shadowOf(screen).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Passes backend.signIn a doctor with this name and number; tests that skip this get the
     * not-registered path.
     */
    private void registered() {
        JsonObject doctor = new JsonObject();
        doctor.addProperty("name", "Dr. Asha Rao");
        doctor.addProperty("phoneNo", PHONE);
        backend.signIn(doctor);
    }

    private void type(int id, String text) throws InterruptedException {
        ((EditText) screen.findViewById(id)).setText(text);
        // Entering a complete number starts requests, so the test waits for them before asserting.
        Device.idle();
    }

    @Test
    public void pickedNumberThenSmsOtpLogsInAndOpensHome() throws Exception {
        registered();

        shadowOf(screen).receiveResult(numberPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+91" + PHONE).build()));
        Device.idle();
        // The OTP request carries the bare ten digits, without the "+91" prefix.
        assertEquals(PHONE, backend.await("v3/doctor/resend_otp", 2000).p("phone"));
        // The SMS carries the OTP the backend issued for this number, and its arrival starts
        // verification with no further typing.
        Sms.receive(app, "<#> Your login OTP is " + backend.otp(PHONE) + ". Do not share it.");

        Req verify = backend.await("registration/verify_otp", 2000);
        // Verification sends the token that is now stored in preferences.
        assertEquals(AppPreferences.getInstance(app).getString("token", null), verify.p("token"));
        assertEquals(".ui.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(AppPreferences.getInstance(app).getBoolean("isRegistrationComplete", false));
    }

    @Test
    public void resendAndOtpOnCallAskTheServerAgain() throws Exception {
        registered();
        type(R.id.ed_phone_number, PHONE);

        screen.findViewById(R.id.resend_otp_Btn).performClick();
        Device.idle();
        // This button asks for the OTP by phone call.
        screen.findViewById(R.id.confirm_number_Btn).performClick();
        Device.idle();

        // Two OTP requests: one sent when the full number was typed and one from the resend
        // button.
        assertEquals(2, backend.requests("v3/doctor/resend_otp").size());
        assertEquals(PHONE, backend.await("registration/otp_on_call", 2000).p("phone"));

        backend.failNext("registration/otp_on_call", 500); // a failed call leaves the button to try again
        screen.findViewById(R.id.confirm_number_Btn).performClick();
        Device.idle();
        // The failed call still counts as a request, making two in total.
        assertEquals(2, backend.requests("registration/otp_on_call").size());
        assertTrue(screen.findViewById(R.id.confirm_number_Btn).isEnabled());
    }

    @Test
    public void wrongOtpShowsOtpRequiredAndStays() throws Exception {
        registered();
        type(R.id.ed_phone_number, PHONE);

        // Chooses whichever of two six-digit codes differs from the backend's OTP, so the code is
        // wrong in every run.
        type(R.id.inputOTPView, backend.otp(PHONE).equals("000000") ? "111111" : "000000");

        assertNotNull(backend.await("registration/verify_otp", 2000));
        assertEquals(app.getString(R.string.otpRequire), ShadowToast.getTextOfLatestToast());
        // No screen is opened after the wrong code.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownNumberOffersRegistration() throws Exception {
        // The number was never registered, so typing it brings up the not-registered dialog.
        type(R.id.ed_phone_number, PHONE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("not registered"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Accepting the dialog opens the registration form.
        assertEquals(".ui.onbording.registerForm1.RegistrationActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void shortNumberOrOtpSendsNothing() throws Exception {
        // Five digits are not a full number, so no OTP is requested and the OTP field stays
        // disabled.
        type(R.id.ed_phone_number, "98765");
        assertNull(backend.last("v3/doctor/resend_otp"));
        assertFalse(screen.findViewById(R.id.inputOTPView).isEnabled());

        registered();
        type(R.id.ed_phone_number, PHONE);
        // A five-digit OTP is too short, so no verification request is sent.
        type(R.id.inputOTPView, "12345");
        assertNull(backend.last("registration/verify_otp"));
    }
}
