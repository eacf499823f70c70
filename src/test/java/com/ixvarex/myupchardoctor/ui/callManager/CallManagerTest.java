/*
 * Tests the call settings and the after-call overlay. Each test runs against its own stub backend
 * on a signed-in device. callSettings opens the account menu and taps its app-settings entry; the
 * switch tests then read AppPreferences or the intents the activity started. afterCall launches
 * AfterCallActivity for a number and finds its overlay among the views held by Robolectric's
 * window manager. call sends the ringing and idle phone-state broadcasts of a real call. The cases
 * covered are a saved patient, an unknown number and the calling switch turned off.
 */
package com.ixvarex.myupchardoctor.ui.callManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_contact_step.SelectContactStep1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Paths;
import java.util.List;

import backend.Backend;
import start.Device;

/** Call settings (CallSettingsFragment, from the account menu) and the after-call overlay (AfterCallActivity, started by PhoneStateReceiver when a call ends). */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {
    private Backend backend;
    private Context app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Each test starts a backend on port 8089 over the stub data folder; tearDown stops it, so
        // the next test can bind the same port.
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        // Tests seed and inspect these preferences directly; a patient saved here is what makes a
        // caller known to the overlay.
        prefs = AppPreferences.getInstance(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ProfileSettingsActivity callSettings() throws InterruptedException {
        ProfileSettingsActivity menu = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        Device.idle();
        // Tapping app_settings brings in the call settings inside the menu activity, so the
        // switches are found through the returned menu.
        menu.findViewById(R.id.app_settings).performClick();
        Device.idle();
        return menu;
    }

    @Test
    public void theCallingSwitchesSetTheirPreferences() throws Exception {
        ProfileSettingsActivity a = callSettings();
        // Calling is on by default: the switch starts checked.
        assertTrue(((android.widget.Switch) a.findViewById(R.id.turn_off_calling)).isChecked());

        a.findViewById(R.id.turn_off_calling).performClick();
        a.findViewById(R.id.smart_links).performClick();

        // Each default passed to getBoolean is the opposite of the expected value, so the
        // assertions can pass only if the clicks actually wrote the keys; one click on the calling
        // switch leaves false.
        assertFalse(prefs.getBoolean("isTrunOffCallingOption", true));
        assertTrue(prefs.getBoolean("isSmartLink", false));
    }

    @Test
    public void theOverlayAndBatterySwitchesOpenTheSystemSettings() throws Exception {
        ProfileSettingsActivity a = callSettings();

        a.findViewById(R.id.draw_over_the_app).performClick();
        Intent overlay = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay permission screen is opened for this app's own package, given as a package:
        // URI.
        assertEquals("package:com.ixvarex.myupchardoctor", overlay.getDataString());

        a.findViewById(R.id.ignore_battery_optimization).performClick();
        // The battery switch starts the system's request to ignore battery optimisations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** The overlay AfterCallActivity adds to the window manager for the number. */
    private View afterCall(String phoneNo, AfterCallActivity[] started) {
        // The activity's result is the overlay view, so the started array hands the activity
        // itself back to the caller.
        Intent intent = new Intent(app, AfterCallActivity.class).putExtra("phone_no", phoneNo);
        started[0] = Robolectric.buildActivity(AfterCallActivity.class, intent).setup().get();
        // The overlay is added to the window manager instead of being the activity's content, so
        // it is found through the shadow window manager's views.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(started[0].getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The first view holding the prescription button is the overlay; if none does, the test
        // fails with "no overlay".
        for (View v : views) if (v.findViewById(R.id.after_call_patient_prescription) != null) return v;
        throw new AssertionError("no overlay");
    }

    @Test
    public void aKnownCallerIsShownAndPrescriptionOpensThePatientStep() throws Exception {
        Patient patient = new Patient();
        patient.setPhoneNo("9876543210");
        patient.setName("Meera Rao");
        patient.setGender("Female");
        patient.setAge("34");
        // The patient is saved under the same number the overlay is opened with, which makes the
        // caller known.
        prefs.savePatient(patient);
        AfterCallActivity[] a = new AfterCallActivity[1];
        View overlay = afterCall("9876543210", a);

        assertEquals("Meera Rao", ((TextView) overlay.findViewById(R.id.after_call_patient_name)).getText().toString());
        assertEquals("Female", ((TextView) overlay.findViewById(R.id.after_call_patient_gender)).getText().toString());
        // The age is shown with a leading ", " so that it reads on after the gender.
        assertEquals(", 34", ((TextView) overlay.findViewById(R.id.after_call_patient_age)).getText().toString());
        overlay.findViewById(R.id.after_call_patient_prescription).performClick();

        Intent next = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(SelectContactStep1.class.getName(), next.getComponent().getClassName());
        // The prescription button opens SelectContactStep1 with a patient_detail bundle that holds
        // the source "prescription" and the number, and then finishes the overlay activity.
        Bundle detail = next.getBundleExtra("patient_detail");
        assertEquals("prescription", detail.getString("source"));
        assertEquals("9876543210", detail.getString("phoneNo"));
        assertTrue(a[0].isFinishing());
    }

    /** The phone's call state broadcasts for a call from the number that rings, then ends. */
    private void call(String phoneNo) throws InterruptedException {
        // Only the ringing broadcast carries the number; the idle broadcast that ends the call
        // carries none.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, phoneNo));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Device.idle();
    }

    @Test
    public void anEndedCallShowsTheOverlayUnlessTheCallingSwitchIsOff() throws Exception {
        call("9000000002");
        // The start is read from the application's shadow, since no activity of the test starts
        // it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AfterCallActivity.class.getName(), started.getComponent().getClassName());
        AfterCallActivity[] a = new AfterCallActivity[1];
        // The overlay is opened with the number from the started intent, so the shown number
        // proves it came through the broadcasts.
        View overlay = afterCall(started.getStringExtra("phone_no"), a);
        assertEquals("9000000002", ((TextView) overlay.findViewById(R.id.after_call_patient_phone_no)).getText().toString());
        overlay.findViewById(R.id.after_call_patient_prescription).performClick();
        assertEquals("9000000002", shadowOf(a[0]).getNextStartedActivity().getBundleExtra("patient_detail").getString("phoneNo"));

        // With the calling switch's key set to false, the second call must start nothing.
        prefs.putBoolean("isTrunOffCallingOption", false);
        call("9000000003");
        // getNextStartedActivity consumed the first call's intent earlier, so null here means the
        // second call started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnknownCallerShowsNoDetails() throws Exception {
        // No patient is saved for this number.
        View overlay = afterCall("9000000001", new AfterCallActivity[1]);

        assertEquals("9000000001", ((TextView) overlay.findViewById(R.id.after_call_patient_phone_no)).getText().toString());
        // For an unknown caller the number is still shown, but the detail block is invisible and
        // still takes its place in the layout.
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.after_call_detail_layout).getVisibility());
    }
}
