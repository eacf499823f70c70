/*
 * Tests the patient picker. Opening it fetches the first page of the doctor's patients and shows a
 * count line with one row per patient. Tapping a row starts the prescription screen for that
 * patient with the patient source, id and name; with no patients the count reads zero, the spinner
 * is hidden and nothing is started.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SelectPatientActivityTest extends RxScreenTest {

    @Test
    public void myPatientsAreListedAndARowOpensTheirPrescription() throws Exception {
        // Both patients are added before the screen opens, since it fetches on open. Row 1 is
        // expected to be the second patient added.
        patient("Meera Nair", "9876543210", "Female");
        JsonObject ravi = patient("Ravi Kumar", "9123456780", "Male");
        SelectPatientActivity a = open(SelectPatientActivity.class, new Intent(app, SelectPatientActivity.class));
        assertEquals("1", backend.last("doctor/get_patients").p("page"));
        assertEquals("2 Patients", text(a, R.id.patient_count_text));

        // The tap lands on layoutParent inside row 1, and the started intent must carry that
        // patient's id and name.
        row(a.findViewById(R.id.select_patient_recycler_view), 1).findViewById(R.id.layoutParent).performClick();
        Device.idle();
        Intent write = next(a);
        assertEquals(".ui.prescriptionpost.WritePrescriptionActivity", write.getComponent().getShortClassName());
        assertEquals("patient", write.getStringExtra("source"));
        assertEquals(ravi.get("id").getAsString(), write.getStringExtra("id"));
        assertEquals("Ravi Kumar", write.getStringExtra("name"));
    }

    @Test
    public void noPatientsYetShowsNone() throws Exception {
        SelectPatientActivity a = open(SelectPatientActivity.class, new Intent(app, SelectPatientActivity.class));
        assertEquals("0 Patients", text(a, R.id.patient_count_text));
        assertEquals(0, rows(a, R.id.select_patient_recycler_view));
        assertEquals(View.GONE, a.findViewById(R.id.select_patient_progress_bar).getVisibility());
        // An empty list starts no screen.
        assertNull(next(a));
    }
}
