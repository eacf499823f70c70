/*
 * Tests the registration form against the stub backend: name, email and phone, then the OTP
 * arriving by SMS, then submit to step 2. fillAndVerify types the details and delivers the SMS,
 * and type() waits after each field for the requests it triggers. Entering the number sends a
 * first register request, and submit sends a second one after the form is checked. Other tests
 * cover an invalid email, resend and OTP on call, and a number already registered, which offers
 * login instead.
 */
package com.ixvarex.myupchardoctor.ui.onbording.registerForm1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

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

import java.nio.file.Paths;

import backend.Backend;
import backend.Req;
import start.Device;
import start.Sms;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    /**
     * A ten-digit number that no doctor has unless a test adds one.
     */
    private static final String PHONE = "9123456780";
    private Backend backend;
    private Context app;
    private RegistrationActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) throws InterruptedException {
        ((EditText) screen.findViewById(id)).setText(text);
        Device.idle();
    }

    /** Fills the form; the complete number sends the OTP, which arrives by SMS and is verified. */
    private void fillAndVerify(String email) throws Exception {
        type(R.id.et_name, "Dr. Kavya Nair");
        type(R.id.et_email, email);
        type(R.id.et_phone, PHONE);
        // The SMS text carries the OTP the backend issued for this number.
        Sms.receive(app, "<#> " + backend.otp(PHONE) + " is your registration OTP");
    }

    @Test
    public void detailsOtpAndSubmitRegisterAndOpenStep2() throws Exception {
        assertFalse(screen.findViewById(R.id.u_btn_submit_register).isEnabled()); // not before the OTP is verified
        fillAndVerify("kavya@example.com");

        // The first register request is sent before submit, with the typed name, email and number.
        Req first = backend.await("v3/registration/register", 2000);
        assertEquals("Dr. Kavya Nair", first.p("fullName"));
        assertEquals("kavya@example.com", first.p("email"));
        assertEquals(PHONE, first.p("phoneNo"));
        assertEquals(AppPreferences.getInstance(app).getString("token", null), backend.await("registration/verify_otp", 2000).p("token"));
        // The submit button becomes enabled once the OTP is verified.
        assertTrue(screen.findViewById(R.id.u_btn_submit_register).isEnabled());

        screen.findViewById(R.id.u_btn_submit_register).performClick();
        Device.idle();

        // Submit sends a second register request, making two, and then opens step 2.
        assertEquals(2, backend.requests("v3/registration/register").size());
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        // The stored doctor record for this number is marked as OTP-verified.
        assertEquals(1, backend.store().first("doctor", "phoneNo", PHONE).get("is_otp_verified").getAsInt());
    }

    @Test
    public void invalidEmailIsFlaggedOnSubmit() throws Exception {
        // The address has no "@", so submit must reject it.
        fillAndVerify("kavya.example.com");

        screen.findViewById(R.id.u_btn_submit_register).performClick();
        Device.idle();

        assertEquals(app.getString(R.string.invaild_email_error), ((EditText) screen.findViewById(R.id.et_email)).getError().toString());
        // Only the register request sent during filling exists; the rejected submit sent none.
        assertEquals(1, backend.requests("v3/registration/register").size());
    }

    @Test
    public void resendAndOtpOnCallReachTheServer() throws Exception {
        type(R.id.et_phone, PHONE);

        screen.findViewById(R.id.tv_resend_otp).performClick();
        Device.idle();
        screen.findViewById(R.id.iv_otp_on_call).performClick();
        Device.idle();

        // Registration uses its own resend endpoint, which differs from the one the login screen
        // calls.
        assertEquals(PHONE, backend.await("v3/registration/resend_otp", 2000).p("phone"));
        assertEquals(PHONE, backend.await("registration/otp_on_call", 2000).p("phone"));
    }

    @Test
    public void numberOfARegisteredDoctorOffersLogin() throws Exception {
        // A doctor with only a phone number is enough for the number to count as registered.
        JsonObject doctor = new JsonObject();
        doctor.addProperty("phoneNo", PHONE);
        backend.signIn(doctor);

        type(R.id.et_phone, PHONE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("already registered"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(".ui.onbording.login.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        // After choosing login, the "stage" preference is set to 0.
        assertEquals(0, AppPreferences.getInstance(app).getInt("stage", -1));
    }
}
