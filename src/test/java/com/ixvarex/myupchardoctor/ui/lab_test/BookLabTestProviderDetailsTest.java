/*
 * Robolectric tests for the booking step that collects a patient, where the sample is taken (the
 * doctor's clinic or the patient's location), a date and a time slot, then opens the order
 * overview. Each test seeds one clinic and one patient with an address into the backend's store,
 * builds the activity, and drives its pickers and the continue button (lnBtn). Results are read
 * from the saved preferences, the next started intent, the latest toast and the requests the
 * backend recorded. The helpers depend on order: open builds the screen that patientPicker and
 * pickDateAndSlot use, and the patient is picked before the place and date.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookLabTestProviderDetailsTest extends LabScreenTest {
    /**
     * Set by open and used by every helper, so open has to run first in each test.
     */
    private BookLabTest_ProviderDetails screen;

    /** Opens the step with one clinic and one patient (with or without a phone) on file, and picks the patient. */
    private void openAndPickPatient(String phone) throws Exception {
        open(phone);
        // Position 0 with a null view taps the first and only seeded patient in the picker list.
        patientPicker().performItemClick(null, 0, 0);
        idle(0);
    }

    private void open(String phone) throws Exception {
        // The only clinic on file, so row 0 of the clinic list in the tests below is Rao Clinic.
        seed("clinics", "{'name': 'Rao Clinic', 'address': '5 MG Road', 'pincode': '411001', 'editable': 1}");
        // The phone is spliced into the JSON; passing "" seeds a patient with no phone on file,
        // which the invalid-mobile test relies on.
        JsonObject p = seed("patients", "{'name': 'Meera Iyer', 'sex': 'Female', 'age': '31', 'phoneNo': '" + phone + "'}");
        // The patient's store id is written as a bare JSON number to link this address to the
        // patient; the patient-location test expects this address in the details sent to the
        // backend.
        seed("patient_addresses", "{'patient_id': " + p.get("id") + ", 'address': '14 Hill Road', 'locality': 'Aundh', 'pincode': '411007', 'landmark': 'Near park'}");
        // setup() takes the activity through create, start and resume; the idle after it lets the
        // screen's loads finish before any clicks.
        screen = Robolectric.buildActivity(BookLabTest_ProviderDetails.class).setup().get();
        idle(0);
    }

    private ListView patientPicker() throws Exception {
        // Tapping the patient field opens the picker; the idle lets the fragment transaction
        // commit so the lookup below finds it.
        screen.findViewById(R.id.patientDetails).performClick();
        idle(0);
        // The patient picker is found under the tag SELECT_CITY_DIALOG; if the tap did not show it
        // the lookup gives null and getDialog throws.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SELECT_CITY_DIALOG");
        return picker.getDialog().findViewById(R.id.listView1);
    }

    private void pickDateAndSlot() throws Exception {
        screen.findViewById(R.id.calendarView).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A minimum date later than the current time means today cannot be chosen.
        assertTrue(dialog.getDatePicker().getMinDate() > System.currentTimeMillis()); // from tomorrow on
        // DatePicker months are zero-based, so 2030, 0, 15 is 15 January 2030, saved as
        // "15-1-2030"; the spinner is then set to slot index 3, which the first test expects saved
        // as "8:00 AM - 9:00 AM".
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), 2030, 0, 15);
        ((Spinner) screen.findViewById(R.id.sbSelectedTimerSlot)).setSelection(3);
        idle(0);
    }

    @Test
    public void doctorClinicPathStoresTheChoicesAndOpensTheOverview() throws Exception {
        openAndPickPatient("9812345678");
        screen.findViewById(R.id.rb_DoctorClinic).performClick();
        row(screen.findViewById(R.id.recyclerView), 0).performClick();
        pickDateAndSlot();

        // Continue with patient, clinic, date and slot all chosen.
        screen.findViewById(R.id.lnBtn).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not see it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LabOrderOverviewActivity.class.getName(), next.getComponent().getClassName());
        // The preferences written here are what LabOrderOverviewActivityTest seeds by hand before
        // opening the overview.
        assertEquals("Doctor Clinic", prefs.getString("OptionSelected", null));
        assertEquals("15-1-2030", prefs.getString("SelectedDate", null));
        assertEquals("8:00 AM - 9:00 AM", prefs.getString("SelectedTime", null));
        assertEquals("Rao Clinic", prefs.getString("ClinicName", null));
        assertEquals("Meera Iyer", prefs.getPatient().getName());
    }

    @Test
    public void clinicPathWithoutADateSaysSoAndStays() throws Exception {
        openAndPickPatient("9812345678");
        screen.findViewById(R.id.rb_DoctorClinic).performClick();
        row(screen.findViewById(R.id.recyclerView), 0).performClick();

        screen.findViewById(R.id.lnBtn).performClick();

        // Date validation runs after the patient and clinic are set, so this is the message shown
        // when only the date is missing.
        assertEquals("Please Select Any Date", ShadowToast.getTextOfLatestToast());
        // Null means the failed check started no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void patientLocationPathSavesThePickupAddressThenOpensTheOverview() throws Exception {
        openAndPickPatient("9812345678");
        // No place button is clicked in this test, yet it expects the Patient Location path and
        // the add_new_patient request.
        pickDateAndSlot();

        screen.findViewById(R.id.lnBtn).performClick();
        // The pickup address is sent to the backend first, so the idle is needed before the
        // request and the started overview can be checked.
        idle(0);

        // patient_details arrives as one JSON string parameter, so it is parsed before its fields
        // are compared.
        JsonObject sent = JsonParser.parseString(backend.last("v4/doctor_lab/add_new_patient").p("patient_details")).getAsJsonObject();
        assertEquals("14 Hill Road", sent.get("address").getAsString());
        assertEquals("Female", sent.get("sex").getAsString());
        assertEquals(LabOrderOverviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Patient Location", prefs.getString("OptionSelected", null));
        // The default of -1 tells a missing key from a stored one; this path is expected to store
        // ClinicId 0.
        assertEquals(0, prefs.getInt("ClinicId", -1));
        assertEquals("14 Hill Road", prefs.getPatient().getAddress());
    }

    @Test
    public void patientLocationWithAnInvalidMobileShowsTheServersMessage() throws Exception {
        // With no phone on file the mobile number can be typed; five digits is what the backend
        // refuses, and its message is expected as the toast.
        openAndPickPatient("");
        ((EditText) screen.findViewById(R.id.etMobileNo)).setText("12345");
        pickDateAndSlot();

        screen.findViewById(R.id.lnBtn).performClick();
        idle(0);

        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newPatientAndNewClinicComeBackIntoTheStep() throws Exception {
        open("9812345678");
        // Continue with no patient chosen stops at the patient check.
        screen.findViewById(R.id.lnBtn).performClick(); // no place chosen yet: Doctor Clinic is the default
        assertEquals("Please Select Any Patient", ShadowToast.getTextOfLatestToast());
        // getRootView climbs from the picker list to the dialog's root, where the add-new-patient
        // entry lives.
        patientPicker().getRootView().findViewById(R.id.llAddNewPatient).performClick();
        // The add screen is started for a result, which is how the new patient returns to this
        // step.
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddNewPatientActivity.class.getName(), add.intent.getComponent().getClassName());
        Patient kiran = new Patient();
        kiran.setUser_id(77L);
        kiran.setName("Kiran Das");
        kiran.setPhoneNo("9876543210");
        // receiveResult calls the activity's onActivityResult with the Patient carried in the
        // PatientName extra.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("PatientName", kiran));
        assertEquals("Kiran Das", ((TextView) screen.findViewById(R.id.tvSelectedPatient)).getText().toString());
        // The returned patient has a phone, and the mobile field is expected to be locked.
        assertFalse(screen.findViewById(R.id.etMobileNo).isEnabled());
        // With no sex on the patient, neither gender button may be checked and getGender returns
        // null.
        assertFalse(((RadioButton) screen.findViewById(R.id.doctor_edit_profile_male_radio_button)).isChecked()); // no sex on file: none is chosen
        assertNull(screen.getGender());

        // Adding a clinic follows the same start-for-result pattern as adding a patient.
        screen.findViewById(R.id.addClinicView).performClick();
        Intent clinic = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddNewClinicAddress_Activity.class.getName(), clinic.getComponent().getClassName());
        // The new clinic comes back as id 9 with its name and address; the step is expected to
        // save both as the chosen clinic.
        shadowOf(screen).receiveResult(clinic, Activity.RESULT_OK, new Intent().putExtra("NewClinicId", 9)
                .putExtra("NewClinicName", "Lake Clinic").putExtra("NewClinicAddress", "1 Lake Road"));
        idle(0);
        assertEquals(9, prefs.getInt("ClinicId", 0));
        assertEquals("Lake Clinic", prefs.getString("ClinicName", null));
        // Two requests: the clinic list loaded when the screen opened and the reload after the new
        // clinic returned.
        assertEquals(2, backend.requests("v3/clinics/clinics_list").size());
    }
}
