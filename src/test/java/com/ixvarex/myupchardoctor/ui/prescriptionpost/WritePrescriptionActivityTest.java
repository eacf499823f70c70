/*
 * Drives the prescription-writing screen end to end under Robolectric against a local stub
 * backend, using the helpers RxScreenTest provides to open activities, pick spinner values, click
 * views and count list rows. Each test opens the screen with intent extras, fills in symptoms and
 * diagnosis, adds medicines, packages or tests, then clicks save and checks the
 * create_prescription_v2 request the backend records. What follows a save depends on the source
 * extra and on whether the doctor record holds a _signature: unsigned patient saves go to
 * SignatureActivity, signed ones go to CreateBillStep3, and chat-thread saves just finish.
 * Device.idle follows each asynchronous step so responses and UI updates land before the
 * assertions run.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class WritePrescriptionActivityTest extends RxScreenTest {

    /** As WritePrescriptionActivity.startPatient builds it. */
    private Intent forPatient(JsonObject p) {
        // The id and name are read from the patient JSON with getAsString, so a patient object
        // that lacks either field fails here, before the screen opens.
        return new Intent(app, WritePrescriptionActivity.class).putExtra("source", "patient")
                .putExtra("id", p.get("id").getAsString()).putExtra("age", "").putExtra("name", p.get("name").getAsString());
    }

    @Test
    public void patientPrescriptionWithAMedicineIsSavedThenTheDoctorSigns() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        WritePrescriptionActivity a = open(WritePrescriptionActivity.class, forPatient(p));
        assertEquals("Meera Nair", text(a, R.id.patient_name));

        pick(a, R.id.select_symptoms_spinner, "Fever", "Sore throat");
        pick(a, R.id.select_diagnosis_spinner, "Viral fever");
        // Picking a diagnosis makes the screen ask the backend for templates and packages for that
        // disease. The test expects id 11 for this diagnosis and expects the recommended-template
        // card to appear in response.
        assertEquals("11", backend.last("v6/doctor/get_template_or_package_from_disease").p("disease_values[]"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvRecTemplate).getVisibility());

        click(a, R.id.add_medicine_card);
        // getNextStartedActivityForResult removes the recorded start. The intent taken here is the
        // one receiveResult must answer for the result to reach the screen.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("prescription", add.getStringExtra("source"));
        // edit false and log_id 0 describe a newly added medicine rather than an edited one, so
        // the list is expected to grow to exactly one row.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("edit", false).putExtra("log_id", 0)
                .putExtra("medicine", new MedicineClass("Paracetamol 650 Tablet", "1.0", "Tablet", "Thrice a day", "3 days", "",
                        "After meal", 31, 302, "Paracetamol")));
        Device.idle();
        assertEquals(1, rows(a, R.id.medicine_list_view));

        click(a, R.id.add_package_card);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The diagnosis id chosen earlier is handed to the package picker as a string list.
        assertEquals(List.of("11"), choose.getStringArrayListExtra("DiagnosisList"));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("package", new PackageDetailsModel.Package(
                "Fever care pack", 601, List.of(new PackageDetailsModel.Package.PackageMedicineDetail("Paracetamol 650 Tablet", 302,
                        30.0, 1, "3 days", "After meal", "1.0", "Tablet", "Thrice a day", 30.0)))));
        Device.idle();
        assertEquals(1, rows(a, R.id.package_list_view));

        click(a, R.id.save_prescription_button);
        Req r = backend.await("doctor/create_prescription_v2", 2000);
        // Only the package id, 601, is expected in package_array, while the separately added
        // medicine shows up in the medicine arrays.
        assertEquals(List.of("601"), r.all("package_array[]"));
        assertEquals(List.of("Fever", "Sore throat"), r.all("symptom_array[]"));
        assertEquals(List.of("Viral fever"), r.all("disease_array[]"));
        assertEquals(List.of("Paracetamol 650 Tablet"), r.all("medicine_name[]"));
        assertEquals(List.of("Thrice a day"), r.all("frequency[]"));
        assertEquals(p.get("id").getAsString(), r.p("user_id"));
        // A patient-source save sends user_id and no thread_id; the chat test checks the opposite
        // pair.
        assertNull(r.p("thread_id"));
        Device.idle();

        // This doctor record has no _signature, so after the save the screen is expected to start
        // signature capture and finish itself.
        Intent sign = next(a);
        assertEquals(".ui.prescriptionpost.signature_activity.SignatureActivity", sign.getComponent().getShortClassName());
        assertEquals(p.get("id").getAsString(), sign.getStringExtra("id"));
        assertEquals("patient", sign.getStringExtra("source"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSignedDoctorTakesTheTemplateAndGoesOnToTheBill() throws Exception {
        // A stored _signature on the doctor record makes the save skip signature capture and go
        // straight to billing.
        doctor.addProperty("_signature", "data:image/png;base64,AAAA");
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        WritePrescriptionActivity a = open(WritePrescriptionActivity.class, forPatient(p));
        pick(a, R.id.select_symptoms_spinner, "Fever");
        pick(a, R.id.select_diagnosis_spinner, "Viral fever");

        // Applying the recommended template fetches template 401 and fills a medicine row and the
        // comments box from it.
        click(a, R.id.btnShowRecTemplateMed);
        assertEquals("401", backend.last("v6/doctor/get_values_of_template").p("template_id"));
        assertEquals(1, rows(a, R.id.medicine_list_view));
        assertEquals("Plenty of fluids and rest", text(a, R.id.comments));

        click(a, R.id.save_prescription_button);
        Req r = backend.await("doctor/create_prescription_v2", 2000);
        assertEquals(List.of("Paracetamol 650 Tablet"), r.all("medicine_name[]"));
        // The lab test also comes from the template, since none was picked by hand in this test.
        assertEquals(List.of("Complete Blood Count"), r.all("test_array[]"));
        Device.idle();

        Intent bill = next(a);
        assertEquals(".ui.prescriptionpost.CreateBillStep3", bill.getComponent().getShortClassName());
        assertEquals(p.get("id").getAsString(), bill.getStringExtra("id"));
        // The backend store holds no prescriptions before this save, so index 0 is the one just
        // saved and its id must be what the bill screen receives.
        assertEquals(backend.store().all("prescriptions").get(0).get("id").getAsString(), bill.getStringExtra("prescriptionId"));
    }

    @Test
    public void fromAChatThreadTheSavedPrescriptionGoesBackToTheChat() throws Exception {
        doctor.addProperty("_signature", "data:image/png;base64,AAAA");
        // The community source puts the screen in chat mode, where the id extra is sent as
        // thread_id and the age extra as patient_age.
        WritePrescriptionActivity a = open(WritePrescriptionActivity.class, new Intent(app, WritePrescriptionActivity.class)
                .putExtra("id", "57").putExtra("name", "Asha Verma").putExtra("age", "34").putExtra("source", "community"));
        pick(a, R.id.select_symptoms_spinner, "Sore throat");
        pick(a, R.id.select_diagnosis_spinner, "Pharyngitis");
        pick(a, R.id.select_test_spinner, "Throat swab culture");

        click(a, R.id.save_prescription_button);
        Req r = backend.await("doctor/create_prescription_v2", 2000);
        assertEquals("57", r.p("thread_id"));
        assertNull(r.p("user_id"));
        assertEquals("34", r.p("patient_age"));
        Device.idle();
        assertTrue(a.isFinishing());
        // After a chat save no further screen is started; the activity only finishes.
        assertNull(next(a));
    }

    @Test
    public void saveChecksSymptomsThenMedicineOrTest() throws Exception {
        WritePrescriptionActivity a = open(WritePrescriptionActivity.class, forPatient(patient("Meera Nair", "9876543210", "Female")));

        // With nothing chosen, the symptoms check fires first. Once symptoms and a diagnosis are
        // set, the medicine-or-test check is the next one to refuse.
        click(a, R.id.save_prescription_button);
        assertEquals("Please select symptoms", ShadowToast.getTextOfLatestToast());

        pick(a, R.id.select_symptoms_spinner, "Cough");
        pick(a, R.id.select_diagnosis_spinner, "Migraine");
        click(a, R.id.save_prescription_button);
        assertEquals("Please add medicine or add lab test", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the backend.
        assertNull(backend.last("doctor/create_prescription_v2"));
    }

    @Test
    public void anUnverifiedDoctorGetsTheVerificationDialogInsteadOfSaving() throws Exception {
        doctor.addProperty("is_verified", 0);
        // is_verified is set to 0 on the backend doctor before cacheProfile runs, so the cached
        // profile carries the unverified state.
        cacheProfile();
        AppPreferences prefs = AppPreferences.getInstance(app);
        // The read-message preference takes the value getMissing returns from the stored signup
        // response, and RFLAG is set to 1. Both are written before the screen is opened.
        prefs.putString(AppPreferences.KEY_READ_MESSAGE, prefs.getSignupResponse().getMissing());
        prefs.putInt(AppPreferences.KEY_RFLAG, 1);
        WritePrescriptionActivity a = open(WritePrescriptionActivity.class, forPatient(patient("Meera Nair", "9876543210", "Female")));

        click(a, R.id.save_prescription_button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Please add your medical registration"));
        // Accepting the dialog sends the doctor to profile editing, and no prescription request is
        // made.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity", next(a).getComponent().getShortClassName());
        assertNull(backend.last("doctor/create_prescription_v2"));
    }
}
