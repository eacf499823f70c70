/*
 * Drives the second onboarding screen, where the doctor picks medical speciality, specialization
 * and services, against a profile cached through the base class and a local backend. Each test
 * fills in or reuses choices, taps proceed and checks the captured set_doctor_profile request, the
 * next screen and saved preferences. The age tests show that the screen checks the cached birth
 * date against a 22-year minimum before anything is sent.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class RegistrationStep2Test extends ProfileScreenTest {
    /**
     * Starts the screen with the "source" extra set to "onboarding"; each test calls cacheProfile
     * first so the cached values exist when the screen starts.
     */
    private DocDir_RegistrationStep2 open() throws InterruptedException {
        return open(DocDir_RegistrationStep2.class, new Intent(app, DocDir_RegistrationStep2.class).putExtra("source", "onboarding"));
    }

    @Test
    public void chosenSpecialityAndServicesAreSavedAndStep3Opens() throws Exception {
        cacheProfile("gender", "Male", "dateOfBirth", "1980-01-01", "is_verified", 0);
        DocDir_RegistrationStep2 s = open();

        // Spinner position 2 is the entry the request later reports as medical_speciality_id "2".
        select(s.findViewById(R.id.spMedicalSpeciality), 2); // Cardiology
        s.findViewById(R.id.layout_specialization).performClick();
        // Row 1 of the specialization dialog comes out as specialization_id "2" in the request and
        // as the saved specialization 2.
        tapInDialog(R.id.rvList, 1).findViewById(R.id.submit).performClick();
        s.findViewById(R.id.serviceParent).performClick();
        // Waits for pending work so the services dialog has its rows before row 0 is tapped.
        Device.idle();
        tapInDialog(R.id.rvList, 0).findViewById(R.id.submit).performClick(); // ECG review
        assertEquals("ECG review", ((TextView) s.findViewById(R.id.tvServices)).getText().toString());
        s.findViewById(R.id.sign_up_personal_detail_extension_proceed).performClick();

        // Array values arrive as repeated service_id[] and specialization_id[] fields, which is
        // why all() returns lists while p() returns single values.
        Req r = backend.await("v3/doctor/set_doctor_profile", 2000);
        assertEquals("2", r.p("medical_speciality_id"));
        assertEquals(List.of("21"), r.all("service_id[]"));
        assertEquals(List.of("2"), r.all("specialization_id[]"));
        assertEquals("Male", r.p("gender"));
        Device.idle();
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep3", next(s));
        // The stored signup response and the stage counter of 2 both record that this step is
        // done.
        assertEquals(2, (int) prefs().getSignupResponse().getSpecialization());
        assertEquals(2, prefs().getInt("stage", 0));
    }

    @Test
    public void doctorJustTwentyTwoKeepsTheSavedSpecialityAndServices() throws Exception {
        // Twenty-two years and ten days back puts the doctor just past the 22-year limit, so
        // proceed must let the cached date through.
        String dob = LocalDate.now().minusYears(22).minusDays(10).toString();
        // No choices are made on screen here, so the cached specialization and doc_services must
        // be what fills the request.
        cacheProfile("gender", "Male", "dateOfBirth", dob, "is_verified", 0, "specialization", 2,
                "doc_specialization", List.of(Map.of("id", 2, "name", "Cardiology")),
                "doc_services", List.of(Map.of("id", 21, "name", "ECG review")));
        DocDir_RegistrationStep2 s = open();

        s.findViewById(R.id.sign_up_personal_detail_extension_proceed).performClick();

        Req r = backend.await("v3/doctor/set_doctor_profile", 2000);
        assertEquals("2", r.p("medical_speciality_id"));
        assertEquals(List.of("21"), r.all("service_id[]"));
    }

    @Test
    public void doctorUnderTwentyTwoIsAskedForTheBirthDate() throws Exception {
        cacheProfile("gender", "Male", "dateOfBirth", "2010-01-01", "is_verified", 0);
        DocDir_RegistrationStep2 s = open();

        s.findViewById(R.id.sign_up_personal_detail_extension_proceed).performClick();
        Device.idle();

        assertEquals(s.getString(R.string.dateAlert), ShadowToast.getTextOfLatestToast());
        assertEquals(s.getString(R.string.date_of_birth_error), String.valueOf(((EditText) s.findViewById(R.id.sign_up_dob)).getError()));
        // No set_doctor_profile request is recorded, so the age check stops the save before any
        // network call.
        assertTrue(backend.requests("v3/doctor/set_doctor_profile").isEmpty());
    }
}
