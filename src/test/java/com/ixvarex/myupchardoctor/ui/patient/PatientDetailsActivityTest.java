/*
 * Drives the patient detail screen under Robolectric and checks the header fields and the intent
 * each tappable section starts, using a patient stored on the stub backend by the shared base
 * class. The private open builds the intent a list row would send: the id as a string extra,
 * source "patient" and a serialized Patient. The profile screen is then opened from the captured
 * intent, so its request runs against the same backend. A second test arms a server error before
 * opening the profile and checks how the screen handles it.
 */
package com.ixvarex.myupchardoctor.ui.patient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.patient.Activity.PatientDetailsActivity;
import com.ixvarex.myupchardoctor.ui.patient.Activity.UserProfileActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A patient's page (from My patients) and the profile it opens. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailsActivityTest extends RxScreenTest {

    /**
     * The Patient gets the stored id, name, phone and sex; age and image are constants that match
     * what patient() stores, so tests should not rely on them differing.
     */
    private PatientDetailsActivity open(JsonObject p) throws InterruptedException {
        Patient patient = new Patient(p.get("id").getAsLong(), p.get("name").getAsString(), p.get("phoneNo").getAsString(),
                p.get("sex").getAsString(), "30", "");
        return open(PatientDetailsActivity.class, new Intent(app, PatientDetailsActivity.class)
                .putExtra("id", p.get("id").getAsString()).putExtra("source", "patient").putExtra("patient_detail", patient));
    }

    @Test
    public void thePatientIsShownAndEachLinkOpensItsScreenForThem() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        String id = p.get("id").getAsString();
        PatientDetailsActivity a = open(p);
        assertEquals("Meera Nair", text(a, R.id.doctor_name));
        assertEquals(id, text(a, R.id.patient_detail_patient_patient_id));
        assertEquals("Female", text(a, R.id.patient_details_patient_gender));

        // next(a) returns the intent the click started and removes it, so each click must be
        // followed by one next before the following click, or later assertions would read a stale
        // intent.
        click(a, R.id.add_prescription_layout);
        Intent write = next(a);
        assertEquals(".ui.prescriptionpost.WritePrescriptionActivity", write.getComponent().getShortClassName());
        assertEquals(id, write.getStringExtra("id"));
        click(a, R.id.patient_details_lab_report);
        // The lab report link is checked only by its source extra "test", the value the documents
        // screen tests use for lab reports.
        assertEquals("test", next(a).getStringExtra("source"));
        click(a, R.id.add_note_layout);
        assertEquals(id, next(a).getStringExtra("id"));
        click(a, R.id.patient_details_generated_bills);
        Intent bills = next(a);
        assertEquals(".ui.Bill.Activity.ListOfBillsActivity", bills.getComponent().getShortClassName());
        assertEquals(id, bills.getStringExtra("id"));

        click(a, R.id.patient_details_basic_information);
        // Opening the captured intent runs the profile request; the backend log shows the user_id
        // it sent equals the patient id.
        UserProfileActivity profile = open(UserProfileActivity.class, next(a));
        assertEquals(id, backend.last("v3/community/user_profile").p("user_id"));
        assertEquals("Meera Nair", text(profile, R.id.user_name));
        // A GONE progress bar after idling shows the request finished and the screen left its
        // loading state.
        assertEquals(View.GONE, profile.findViewById(R.id.user_progress_bar).getVisibility());
    }

    @Test
    public void profileServerErrorStopsTheProgress() throws Exception {
        // The failure is armed before the screen opens, so its profile request gets a 500.
        backend.failNext("v3/community/user_profile", 500);
        UserProfileActivity profile = open(UserProfileActivity.class, new Intent(app, UserProfileActivity.class)
                .putExtra("id", "501").putExtra("source", "patient").putExtra("isRelativeProfile", false));
        assertEquals(View.GONE, profile.findViewById(R.id.user_progress_bar).getVisibility());
        // After the failed fetch the name stays empty, so the test checks only that loading ended
        // without filling content.
        assertEquals("", text(profile, R.id.user_name));
    }
}
