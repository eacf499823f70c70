/*
 * Covers adding a patient by phone: the number dialog on the patient picker, then the details
 * form, its validation and the screen it opens after saving. enterNumber drives the dialog found
 * by its fragment tag, while form opens the form directly with a Bundle under patient_detail
 * holding phoneNo and source, the same shape the dialog's intent carries. After a save the source
 * decides where the form goes: "addNumber" leads to writing a prescription and "invoice" to
 * creating a bill. The tests wait up to 2000 ms for the add_user request on the backend before
 * idling and reading the next intent.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_contact_step.SelectContactStep1;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Req;
import start.Device;

/** AddNumberFragment's number dialog, then SelectContactStep1's form. */
@RunWith(RobolectricTestRunner.class)
public class AddPatientByPhoneTest extends RxScreenTest {

    /** Opens the number dialog from the patient list's add card and proceeds with this number. */
    private SelectPatientActivity enterNumber(String phone) throws InterruptedException {
        SelectPatientActivity a = open(SelectPatientActivity.class, new Intent(app, SelectPatientActivity.class));
        click(a, R.id.add_patient_card);
        // The dialog fragment is found by its tag through the Kotlin companion getter; getView
        // gives its content so the phone field and button can be reached.
        View dialog = a.getSupportFragmentManager().findFragmentByTag(AddNumberFragment.Companion.getTAG()).getView();
        ((EditText) dialog.findViewById(R.id.patient_phone_no)).setText(phone);
        dialog.findViewById(R.id.proceed_button).performClick();
        Device.idle();
        return a;
    }

    private SelectContactStep1 form(String phone, String source) throws InterruptedException {
        Bundle b = new Bundle();
        b.putString("phoneNo", phone);
        b.putString("source", source);
        return open(SelectContactStep1.class, new Intent(app, SelectContactStep1.class).putExtra("patient_detail", b));
    }

    /**
     * Checks the radio button whose text equals label; if none matches nothing changes, so the
     * default first button stays checked.
     */
    private static void gender(SelectContactStep1 f, String label) {
        RadioGroup g = f.findViewById(R.id.add_patient_gender);
        for (int i = 0; i < g.getChildCount(); i++)
            if (((RadioButton) g.getChildAt(i)).getText().toString().equals(label)) ((RadioButton) g.getChildAt(i)).setChecked(true);
    }

    @Test
    public void aNewNumberIsAddedAndThePrescriptionOpensForThePatient() throws Exception {
        // A ten-digit number passes the dialog's check and starts the form with source
        // "addNumber".
        Intent step = next(enterNumber("9876543210"));
        assertEquals(".ui.prescriptionpost.select_contact_step.SelectContactStep1", step.getComponent().getShortClassName());
        assertEquals("addNumber", step.getBundleExtra("patient_detail").getString("source"));

        SelectContactStep1 f = open(SelectContactStep1.class, step);
        // Opening the form looks the number up through find_user, and the request log confirms the
        // phone that was sent.
        assertEquals("9876543210", backend.last("registration/find_user").p("phoneNo"));
        assertEquals("9876543210", text(f, R.id.add_patient_phone));
        ((EditText) f.findViewById(R.id.add_patient_name)).setText("Meera Nair");
        ((EditText) f.findViewById(R.id.add_patient_age)).setText("31");
        gender(f, "Female");
        click(f, R.id.add_patient_button);

        // await blocks up to 2000 ms for the add_user request, then the form fields it carried are
        // checked.
        Req r = backend.await("registration/add_user", 2000);
        assertEquals("Meera Nair", r.p("fullName"));
        assertEquals("Female", r.p("gender"));
        // The new patient record is found in the store by phone and must belong to the signed-in
        // doctor.
        JsonObject p = backend.store().first("patients", "phoneNo", "9876543210");
        assertEquals(doctor.get("id").getAsLong(), p.get("doctor_id").getAsLong());
        Device.idle();
        Intent write = next(f);
        assertEquals(".ui.prescriptionpost.WritePrescriptionActivity", write.getComponent().getShortClassName());
        // The prescription intent carries the id the backend assigned to the new patient, together
        // with the entered name.
        assertEquals(p.get("id").getAsString(), write.getStringExtra("id"));
        assertEquals("Meera Nair", write.getStringExtra("name"));
    }

    @Test
    public void aWrongNumberStaysInTheDialog() throws Exception {
        // Five digits are rejected: the field gets an error and no activity starts, so next
        // returns null.
        SelectPatientActivity a = enterNumber("12345");
        EditText phone = a.getSupportFragmentManager().findFragmentByTag(AddNumberFragment.Companion.getTAG()).getView().findViewById(R.id.patient_phone_no);
        assertEquals("Enter correct Phone Number", phone.getError().toString());
        assertNull(next(a));
    }

    @Test
    public void theFormNeedsAName() throws Exception {
        SelectContactStep1 f = form("9876543210", "addNumber");
        assertTrue(((RadioButton) ((RadioGroup) f.findViewById(R.id.add_patient_gender)).getChildAt(0)).isChecked()); // Male unless changed
        // With the name empty, the button only sets an error on the name field and no add_user
        // request reaches the backend.
        click(f, R.id.add_patient_button);
        assertEquals("Please enter patient's full name", ((EditText) f.findViewById(R.id.add_patient_name)).getError().toString());
        assertNull(backend.last("registration/add_user"));
    }

    @Test
    public void aKnownPatientIsFilledInAndGoesOnToTheBill() throws Exception {
        JsonObject p = patient("Ravi Kumar", "9123456780", "Male");
        p.addProperty("weight", "70");
        p.addProperty("height_in_ft", 5);
        p.addProperty("height_in_in", 8);
        SelectContactStep1 f = form("9123456780", "invoice");
        // The form fills in from the existing record for this phone: name, weight and the first
        // gender button.
        assertEquals("Ravi Kumar", text(f, R.id.add_patient_name));
        assertEquals("70", text(f, R.id.add_patient_weight));
        assertTrue(((RadioButton) ((RadioGroup) f.findViewById(R.id.add_patient_gender)).getChildAt(0)).isChecked());

        // With source "invoice" a save leads to CreateBillStep3 for the existing patient's id with
        // source "patient".
        click(f, R.id.add_patient_button);
        backend.await("registration/add_user", 2000);
        Device.idle();
        Intent bill = next(f);
        assertEquals(".ui.prescriptionpost.CreateBillStep3", bill.getComponent().getShortClassName());
        assertEquals(p.get("id").getAsString(), bill.getStringExtra("id"));
        assertEquals("patient", bill.getStringExtra("source"));
    }
}
