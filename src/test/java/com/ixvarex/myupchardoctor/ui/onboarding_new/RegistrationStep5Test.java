/*
 * Exercises the fifth onboarding screen, which adds a clinic with address, locality, two fees, an
 * optional logo and weekly timings, or lets the doctor skip. fillClinic types the fields and waits
 * for the pincode's localities to load. It then picks one locality and sets a single Monday
 * session in the timings dialog. Saving sends add_clinic and opens RegStep3_MyClinicActivity with
 * step1 set. Other tests check the locality list after a pincode change, the fee rule and the skip
 * path to home.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class RegistrationStep5Test extends ProfileScreenTest {
    private DocDir_RegistrationStep5 open() throws InterruptedException {
        cacheProfile();
        return open(DocDir_RegistrationStep5.class, new Intent(app, DocDir_RegistrationStep5.class).putExtra("source", "onboarding"));
    }

    /**
     * setText runs any text watchers on the field just as typing would, so pincode entry can
     * trigger its locality lookup.
     */
    private static void type(DocDir_RegistrationStep5 s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    /** Monday, 07:00 AM to 09:00 AM, in the timings dialog. */
    private static void addMondayMorning(DocDir_RegistrationStep5 s) throws InterruptedException {
        // The timings dialog is a DialogFragment found by the tag "fragment_name"; the idle lets
        // its transaction commit before the lookup.
        s.findViewById(R.id.select_clinic_timings).performClick();
        Device.idle();
        View root = ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("fragment_name")).requireView();
        RecyclerView rows = root.findViewById(R.id.timimg_recycler_view);
        // Forces a layout so the RecyclerView binds its rows. findViewHolderForAdapterPosition
        // returns null for rows that are not bound.
        layout(rows);
        // Ticking Monday changes row 0, so it is laid out again before its spinners are read.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mon).performClick();
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The start list and the session-end list differ: position 1 on the start list is 07:00
        // AM, and position 5 on the end list is 09:00 AM.
        select(row.findViewById(R.id.start_time_spinner), 1); // 07:00 AM
        select(row.findViewById(R.id.end_time_session1), 5); // 09:00 AM
        root.findViewById(R.id.save_timings).performClick();
        Device.idle();
    }

    private static void fillClinic(DocDir_RegistrationStep5 s) throws InterruptedException {
        type(s, R.id.clinic_name, "Rao Family Clinic");
        type(s, R.id.clinic_address, "5 Main Road");
        type(s, R.id.clinic_pincode, "110017");
        // Waiting after the pincode lets its localities arrive before a suggestion is chosen.
        Device.idle();
        pickSuggestion(s.findViewById(R.id.clinic_locality), "Saket");
        type(s, R.id.clinic_consultation_fee, "500");
        // An online fee of 400 stays below the clinic fee of 500, which the fee rule requires.
        type(s, R.id.ixvarexConsultation_fee, "400");
        addMondayMorning(s);
    }

    private static void assertMyClinicsOpens(DocDir_RegistrationStep5 s) {
        Intent next = shadowOf(s).getNextStartedActivity();
        // The next screen is RegStep3_MyClinicActivity from the onbording package, started with
        // the step1 extra true.
        assertEquals(".ui.onbording.RegStep3_MyClinicActivity", next.getComponent().getShortClassName());
        assertTrue(next.getBooleanExtra("step1", false));
    }

    @Test
    public void clinicIsAddedAndMyClinicsOpens() throws Exception {
        DocDir_RegistrationStep5 s = open();
        fillClinic(s);
        s.findViewById(R.id.save_clinic).performClick();

        Req r = backend.await("v3/clinics/add_clinic", 2000);
        // The picked locality is sent by its id, "1", not by its name.
        assertEquals("1", r.p("locality_id"));
        assertEquals("500", r.p("consultation_fees"));
        // Timings travel as one JSON string; the message argument prints it if the Monday entry is
        // missing.
        assertTrue(r.p("clinic_timings_list"), r.p("clinic_timings_list").contains("\"day\":\"monday\""));
        Device.idle();
        assertMyClinicsOpens(s);
        // The backend store ends up with exactly one clinic that carries a doctor_id.
        assertEquals(1, backend.store().find("clinics", c -> c.has("doctor_id")).size());
    }

    @Test
    public void clinicLogoFromTheGalleryIsSentWithTheClinic() throws Exception {
        DocDir_RegistrationStep5 s = open();
        s.findViewById(R.id.choose_from_gallery).performClick();
        answer(s, Activity.RESULT_OK, new Intent().setData(galleryImage("logo.jpg")));
        fillClinic(s);
        s.findViewById(R.id.save_clinic).performClick();

        Req r = backend.await("v3/clinics/add_clinic", 2000);
        // The gallery logo is sent as the asset part of the same request.
        assertNotNull(r.files.get("asset"));
        assertEquals("Rao Family Clinic", r.p("name"));
        Device.idle();
        assertMyClinicsOpens(s);
    }

    @Test
    public void localitiesOfTheLatestPincodeAreListedOnce() throws Exception {
        DocDir_RegistrationStep5 s = open();
        // Two pincodes are entered in turn, with an idle after each. The adapter must then hold
        // only the second pincode's localities, each once, so the first lookup's results are
        // replaced rather than appended.
        type(s, R.id.clinic_pincode, "400058");
        Device.idle();
        type(s, R.id.clinic_pincode, "110017");
        Device.idle();

        ListAdapter names = ((AutoCompleteTextView) s.findViewById(R.id.clinic_locality)).getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) shown.add(names.getItem(i));
        assertEquals(List.of("Saket", "Malviya Nagar"), shown);
    }

    @Test
    public void onlineFeeAboveTheClinicFeeIsRefused() throws Exception {
        DocDir_RegistrationStep5 s = open();
        type(s, R.id.clinic_pincode, "110017");
        // The locality is typed, not picked; the fee check still refuses a clinic fee of 400 below
        // an online fee of 500.
        type(s, R.id.clinic_locality, "Saket");
        type(s, R.id.clinic_consultation_fee, "400");
        type(s, R.id.ixvarexConsultation_fee, "500");
        s.findViewById(R.id.save_clinic).performClick();
        Device.idle();

        assertEquals(s.getString(R.string.consultPriceBeMore), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v3/clinics/add_clinic").isEmpty());
    }

    @Test
    public void skipFinishesRegistrationAndOpensHome() throws Exception {
        DocDir_RegistrationStep5 s = open();
        // Skip sends no request: it marks registration complete in preferences and opens home at
        // once.
        s.findViewById(R.id.skip).performClick();

        assertEquals(".ui.home.HomeActivity", next(s));
        assertTrue(prefs().getBoolean("isRegistrationComplete", false));
    }
}
