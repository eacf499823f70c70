/*
 * Robolectric tests of AddNewPatientActivity on top of LabScreenTest. openAndType builds a fresh
 * screen, checks that the name field starts locked, types a mobile number and idles so the
 * v4/doctor_lab/check_telephone lookup is answered. An unknown number unlocks the form. Saving
 * stores the patient in the backend and finishes with it as the PatientName extra. Typing the same
 * number on a new screen brings the saved details back locked.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddNewPatientActivityTest extends LabScreenTest {
    private AddNewPatientActivity screen;

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void openAndType(String mobile) throws Exception {
        screen = Robolectric.buildActivity(AddNewPatientActivity.class).setup().get();
        assertFalse(field(R.id.etName).isEnabled());
        field(R.id.etMobileNo).setText(mobile);
        idle(300);
    }

    @Test
    public void newNumberOpensTheFormAndSavingHandsThePatientBack() throws Exception {
        openAndType("9876543210");
        assertEquals("9876543210", backend.last("v4/doctor_lab/check_telephone").p("mobile"));
        assertTrue(field(R.id.etName).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSavePatient).getVisibility());

        field(R.id.etName).setText("Kiran Das");
        field(R.id.etAge).setText("42");
        field(R.id.etPatientAddress).setText("2 Lake View");
        // The male button is what makes the stored sex Male.
        screen.findViewById(R.id.doctor_edit_profile_male_radio_button).performClick();
        screen.findViewById(R.id.btnSavePatient).performClick();
        idle(0);

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The patient comes back as a Serializable extra whose user id equals the backend's id for
        // that number.
        Patient back = (Patient) shadow.getResultIntent().getSerializableExtra("PatientName");
        long id = backend.store().first("patients", "phoneNo", "9876543210").get("id").getAsLong();
        assertEquals(id, back.getUser_id().longValue());
        assertEquals("Male", backend.store().get("patients", id).get("sex").getAsString());

        openAndType("9876543210"); // the number is known now: its details come back locked
        assertEquals("Kiran Das", field(R.id.etName).getText().toString());
        assertEquals("2 Lake View", field(R.id.etPatientAddress).getText().toString());
        assertFalse(field(R.id.etPatientAddress).isEnabled());
    }

    @Test
    public void savingWithoutANameMarksTheFieldAndSendsNothing() throws Exception {
        openAndType("9876543210");
        field(R.id.etAge).setText("42");

        screen.findViewById(R.id.btnSavePatient).performClick();
        idle(0);

        // An age alone is not enough: the empty name gets an error and no add_new_patient request
        // is made.
        assertEquals("Name should not be empty", field(R.id.etName).getError().toString());
        assertTrue(backend.requests("v4/doctor_lab/add_new_patient").isEmpty());
    }
}
