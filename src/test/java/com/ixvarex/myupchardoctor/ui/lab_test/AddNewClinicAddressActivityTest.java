/*
 * Robolectric tests of AddNewClinicAddress_Activity that use the backend and the idle and pick
 * helpers of LabScreenTest. fill builds a fresh screen, types name, address and pincode, idles so
 * the pincode's locality list arrives, picks an entry and types both fees. Each test then passes
 * Monday and Tuesday timings through onTimingsSelected before pressing save_clinic. A save is
 * checked in the last v3/clinics/add_clinic request and in the result intent the screen finishes
 * with, which carries the clinic's id, name and address.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.ui.clinic.SearchClinicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class AddNewClinicAddressActivityTest extends LabScreenTest {
    private AddNewClinicAddress_Activity screen;

    private void fill(String fee, String onlineFee) throws Exception {
        screen = Robolectric.buildActivity(AddNewClinicAddress_Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.clinic_name)).setText("Rao Clinic");
        ((EditText) screen.findViewById(R.id.clinic_address)).setText("5 MG Road");
        ((EditText) screen.findViewById(R.id.clinic_pincode)).setText("110017");
        // The locality list arrives only after this idle, so the adapter count below depends on
        // it.
        idle(0);
        AutoCompleteTextView locality = screen.findViewById(R.id.clinic_locality);
        assertEquals(3, locality.getAdapter().getCount()); // the placeholder, Saket, Malviya Nagar
        // The entry at position 2 is sent as locality_id 2.
        pick(locality, 2);
        locality.setText("Malviya Nagar");
        ((EditText) screen.findViewById(R.id.clinic_consultation_fee)).setText(fee);
        ((EditText) screen.findViewById(R.id.ixvarexConsultation_fee)).setText(onlineFee);
    }

    /** What the timings dialog hands back: Monday and Tuesday, 10 to 1. */
    private static ArrayList<SelectTimingModel> mondayAndTuesday() {
        SelectTimingModel t = new SelectTimingModel("10:00 AM", "01:00 PM", null, null);
        t.setDays(new ArrayList<>(List.of("monday", "tuesday")));
        return new ArrayList<>(List.of(t));
    }

    @Test
    public void savedClinicIsHandedBackToTheBookingStep() throws Exception {
        // Equal fees of 400 and 400 are accepted; only a clinic fee below the online fee is
        // refused, as the next test shows.
        fill("400", "400");
        screen.onTimingsSelected(mondayAndTuesday());

        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        Req sent = backend.last("v3/clinics/add_clinic");
        assertEquals("2", sent.p("locality_id"));
        assertEquals("doctor_lab", sent.p("app_type"));
        // One timing that covers two days is sent as two day entries, Monday then Tuesday.
        JsonArray days = JsonParser.parseString(sent.p("clinic_timings_list")).getAsJsonArray();
        assertEquals(2, days.size());
        assertEquals("tuesday", days.get(1).getAsJsonObject().get("day").getAsString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        // The id the backend gave the new clinic, looked up by name, must come back in
        // NewClinicId.
        long id = backend.store().first("clinics", "name", "Rao Clinic").get("id").getAsLong();
        assertEquals(id, back.getIntExtra("NewClinicId", 0));
        assertEquals("5 MG Road", back.getStringExtra("NewClinicAddress"));
    }

    @Test
    public void consultationFeeBelowTheOnlineFeeIsRefused() throws Exception {
        fill("300", "400");
        screen.onTimingsSelected(mondayAndTuesday());

        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        assertEquals(app.getString(R.string.consultPriceBeMore), ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request is sent.
        assertTrue(backend.requests("v3/clinics/add_clinic").isEmpty());
    }

    @Test
    public void clinicFoundBySearchIsJoinedAsItIs() throws Exception {
        screen = Robolectric.buildActivity(AddNewClinicAddress_Activity.class).setup().get();
        screen.findViewById(R.id.btnSearchYourClinic).performClick();
        // The search button starts SearchClinicsActivity for a result.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SearchClinicsActivity.class.getName(), search.getComponent().getClassName());
        ClinicModel found = new Gson().fromJson("{'id': 101, 'name': 'City Care Clinic', 'address': '12 Press Enclave Road',"
                + " 'pincode': '110017', 'locality_name': 'Saket'}", ClinicModel.class);
        // Returning a ClinicModel fills the form from it and locks the clinic name.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("ClinicModel", found));
        assertFalse(screen.findViewById(R.id.clinic_name).isEnabled());
        ((EditText) screen.findViewById(R.id.clinic_consultation_fee)).setText("500");
        ((EditText) screen.findViewById(R.id.ixvarexConsultation_fee)).setText("400");
        screen.onTimingsSelected(mondayAndTuesday());

        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        // The found clinic's id 101 is sent with the save, so the request names the existing
        // clinic.
        assertEquals("101", backend.last("v3/clinics/add_clinic").p("id"));
        assertEquals("City Care Clinic", shadowOf(screen).getResultIntent().getStringExtra("NewClinicName"));
    }
}
