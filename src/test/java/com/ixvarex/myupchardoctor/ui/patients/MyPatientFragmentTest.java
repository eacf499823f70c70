/*
 * Opens My patients from the account settings screen and checks the count label, row navigation
 * and the server-error state against patients stored on the stub backend. openMyPatients is the
 * shared entry, so both tests reach the list by the same tap a user makes.
 */
package com.ixvarex.myupchardoctor.ui.patients;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyPatientFragmentTest extends RxScreenTest {

    /** The account menu's "My patients". */
    private ProfileSettingsActivity openMyPatients() throws InterruptedException {
        ProfileSettingsActivity a = open(ProfileSettingsActivity.class, new Intent(app, ProfileSettingsActivity.class));
        click(a, R.id.my_patients);
        return a;
    }

    @Test
    public void myPatientsAreCountedAndARowOpensThePatient() throws Exception {
        patient("Meera Nair", "9876543210", "Female");
        patient("Ravi Kumar", "9123456780", "Male");
        ProfileSettingsActivity a = openMyPatients();
        // The two patients stored above give the label "2 patients".
        assertEquals("2 patients", text(a, R.id.patientCounts));

        // The row is laid out through row() before its child is clicked, because an unmeasured
        // RecyclerView has no view holders; idling afterwards lets the click's work finish before
        // the intent is read.
        row(a.findViewById(R.id.my_patients_recyler_view), 0).findViewById(R.id.layoutParent).performClick();
        Device.idle();
        Intent details = next(a);
        assertEquals(".ui.patient.Activity.PatientDetailsActivity", details.getComponent().getShortClassName());
        Patient p = (Patient) details.getSerializableExtra("patient_detail");
        assertEquals("Meera Nair", p.getName());
        // The id extra must equal the serialized patient's user id as a string, the same pairing
        // PatientDetailsActivityTest builds by hand.
        assertEquals(String.valueOf(p.getUser_id()), details.getStringExtra("id"));
    }

    @Test
    public void aServerErrorStopsTheProgress() throws Exception {
        // The patient list endpoint is set to answer 500 before the screen opens, so the list ends
        // with no rows and no progress shown.
        backend.fail("doctor/get_patients", 500);
        ProfileSettingsActivity a = openMyPatients();
        assertEquals(View.GONE, a.findViewById(R.id.my_patients_progress_bar).getVisibility());
        assertEquals(0, rows(a, R.id.my_patients_recyler_view));
    }
}
