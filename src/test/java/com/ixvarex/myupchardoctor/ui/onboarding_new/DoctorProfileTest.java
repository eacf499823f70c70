/*
 * Tests the doctor profile screen and the edit screen it opens, on top of ProfileScreenTest's
 * signed-in doctor. Each test first writes profile fields into the doctor's backend record and
 * caches the profile. It then either checks what the profile screen shows once
 * v3/doctor/get_doctor_profile answers, or opens the edit screen with the cached profile. For the
 * edit screen it checks what v3/doctor/set_doctor_profile or registration/save_doctor_images
 * receives, the updated record and whether the screen finishes. A failed profile fetch and a birth
 * date that is too recent are covered as well.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_DoctorProfileActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Req;
import start.Device;

/** The profile screen from the account menu, and the edit screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest extends ProfileScreenTest {
    /**
     * Writes gender, birth date, phone, specialization id 2 and one entry in each list onto the
     * doctor record: specialization, services, degree, experience, award and medical certificate.
     * It then returns the profile as cached. Only the birth date varies between tests, and it
     * decides whether the edit screen's age check passes.
     */
    private SignupResponse registeredDoctor(String dateOfBirth) {
        return cacheProfile("gender", "Male", "dateOfBirth", dateOfBirth, "phoneNo", "9876543210", "specialization", 2,
                "doc_specialization", List.of(Map.of("id", 2, "name", "Cardiology")),
                "doc_services", List.of(Map.of("id", 21, "name", "ECG review")),
                "doc_degrees", List.of(Map.of("degree_of_education", "MBBS", "year_of_degree", "2005",
                        "college_name", Map.of("id", 1, "name", "All India Institute of Medical Sciences, New Delhi"))),
                "doc_experiences", List.of(Map.of("org_name", "City Hospital", "role", "Consultant",
                        "start_date", "1-1-2012", "end_date", "30-6-2018")),
                "doc_awards", List.of(Map.of("title", "Best Resident", "awarded_by", "IMA", "received_year", "2010")),
                "doc_medical_certificates", List.of(Map.of("council_name", "", "reg_no", "DMC-1", "medical_image", "")));
    }

    /**
     * Passes the profile the way the profile screen's edit button does: serialized under
     * edit_profile_details inside a Bundle, held in the "bundle" extra.
     */
    private DocDir_EditDoctorProfileActivity openEdit(SignupResponse profile) throws InterruptedException {
        Intent i = new Intent(app, DocDir_EditDoctorProfileActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("edit_profile_details", profile);
        return open(DocDir_EditDoctorProfileActivity.class, i.putExtra("bundle", b));
    }

    @Test
    public void profileShowsTheDoctorAndItsListsAndOpensEdit() throws Exception {
        registeredDoctor("1980-01-01");
        DocDir_DoctorProfileActivity p = open(DocDir_DoctorProfileActivity.class, new Intent(app, DocDir_DoctorProfileActivity.class));

        assertEquals("Dr. Asha Rao", ((TextView) p.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("Cardiology", ((TextView) p.findViewById(R.id.doctor_speciality)).getText().toString());
        assertEquals("ECG review", ((TextView) p.findViewById(R.id.tvServices)).getText().toString());
        // Rows are read with shown(), which joins a row's non-empty texts with " | ". The
        // certificate row shows only DMC-1 because its council name and image are empty strings,
        // and the degree row puts the college name before the degree and year.
        assertEquals(List.of("DMC-1"), shown(p, R.id.rvMedicalCouncilCertificate));
        assertEquals(List.of("All India Institute of Medical Sciences, New Delhi | MBBS | 2005"), shown(p, R.id.rvQualification));
        assertEquals(List.of("City Hospital | Consultant | 1-1-2012 | 30-6-2018"), shown(p, R.id.rvExperience));
        assertEquals(List.of("Best Resident | IMA | 2010"), shown(p, R.id.rvAwards));

        // The edit button starts the edit screen with a non-null profile under the same bundle
        // keys that openEdit uses.
        p.findViewById(R.id.doctor_edit_profile).performClick();
        Intent edit = shadowOf(p).getNextStartedActivity();
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity", edit.getComponent().getShortClassName());
        assertNotNull(edit.getBundleExtra("bundle").getSerializable("edit_profile_details"));
    }

    @Test
    public void profileFailureLeavesTheProfileHidden() throws Exception {
        // The profile fetch answers 500. The progress bar is then gone, while the profile layout
        // is not visible, whether it is invisible or gone.
        backend.failNext("v3/doctor/get_doctor_profile", 500);
        DocDir_DoctorProfileActivity p = open(DocDir_DoctorProfileActivity.class, new Intent(app, DocDir_DoctorProfileActivity.class));

        assertEquals(View.GONE, p.findViewById(R.id.doctor_profile_progressbar).getVisibility());
        assertTrue(p.findViewById(R.id.doctor_profile_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void editedGenderIsSavedAndTheScreenCloses() throws Exception {
        DocDir_EditDoctorProfileActivity e = openEdit(registeredDoctor("1980-01-01"));

        ((RadioGroup) e.findViewById(R.id.doctor_edit_profile_radio_button_group)).getChildAt(1).performClick(); // Female
        e.findViewById(R.id.save_edit_profile).performClick();

        // Besides the changed gender, the request resends the unchanged specialization as
        // medical_speciality_id 2 and each service id in the service_id[] array, here only 21.
        // After saving, the backend record holds Female.
        Req r = backend.await("v3/doctor/set_doctor_profile", 2000);
        assertEquals("Female", r.p("gender"));
        assertEquals("2", r.p("medical_speciality_id"));
        assertEquals(List.of("21"), r.all("service_id[]"));
        Device.idle();
        assertTrue(e.isFinishing());
        assertEquals("Female", doctor.get("gender").getAsString());
    }

    @Test
    public void newPanCardIsUploaded() throws Exception {
        DocDir_EditDoctorProfileActivity e = openEdit(registeredDoctor("1980-01-01"));

        // Opening the PAN card choice and picking the gallery starts an activity for result.
        // answer() returns the written image, and saving uploads it as the panUrl part.
        e.findViewById(R.id.add_pan_card).performClick();
        e.findViewById(R.id.choose_from_gallery_pan_card).performClick();
        answer(e, Activity.RESULT_OK, new Intent().setData(galleryImage("pan.jpg")));
        e.findViewById(R.id.save_edit_profile).performClick();

        Req r = backend.await("registration/save_doctor_images", 2000);
        assertNotNull(r.files.get("panUrl"));
        Device.idle();
        assertTrue(e.isFinishing());
        // Once the upload is done, the record's panUrl starts with the backend's base URL.
        assertTrue(doctor.get("panUrl").getAsString().startsWith(backend.baseUrl()));
    }

    @Test
    public void editNeedsAnAgeOfTwentyTwo() throws Exception {
        // This birth date puts the doctor under twenty-two. Saving therefore shows the dateAlert
        // toast, and no set_doctor_profile request is sent.
        DocDir_EditDoctorProfileActivity e = openEdit(registeredDoctor("2010-01-01"));

        e.findViewById(R.id.save_edit_profile).performClick();
        Device.idle();

        assertEquals(e.getString(R.string.dateAlert), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v3/doctor/set_doctor_profile").isEmpty());
    }
}
