/*
 * Robolectric tests for the order overview. Each test first saves to the preferences what the
 * booking step stores (two test ids, one lab, the doctor's clinic, a date, a slot and a patient),
 * then opens the screen, which requests v4/doctor_lab/lab_order_overview for those ids. Tapping
 * pay sends create_order; an accepted order shows a confirmation dialog whose button opens My
 * Orders, and a refused one leaves the screen as it was. Removing a test reloads the overview with
 * the remaining ids.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class LabOrderOverviewActivityTest extends LabScreenTest {

    /** What the booking step stores: CBC and lipid profile at Apex, a patient, the doctor's clinic, a day and a slot. */
    private LabOrderOverviewActivity open(String date) throws Exception {
        // The seeded patient's store id later becomes the saved patient's user_id.
        JsonObject p = seed("patients", "{'name': 'Meera Iyer', 'sex': 'Female', 'age': '31', 'phoneNo': '9812345678'}");
        JsonObject clinic = seed("clinics", "{'name': 'Rao Clinic', 'address': '5 MG Road'}");
        // Test ids 11 and 12 at lab 1; the overview request sends them as the repeated test_ids[]
        // parameter.
        prefs.putIntArray("SELECTED_IDS", new int[]{11, 12});
        prefs.putIntArray("LAB_IDS", new int[]{1});
        // Not a package, so the request is expected to carry type "test".
        prefs.setPackage(false);
        prefs.putString("OptionSelected", "Doctor Clinic");
        prefs.putInt("ClinicId", clinic.get("id").getAsInt());
        prefs.putString("ClinicName", "Rao Clinic");
        prefs.putString("ClinicAddress", "5 MG Road");
        // The date is the only input that varies; the refused-order test passes "".
        prefs.putString("SelectedDate", date);
        prefs.putString("SelectedTime", "8:00 AM - 9:00 AM");
        Patient patient = new Patient();
        patient.setUser_id(p.get("id").getAsLong());
        patient.setName("Meera Iyer");
        prefs.savePatient(patient);
        LabOrderOverviewActivity screen = Robolectric.buildActivity(LabOrderOverviewActivity.class).setup().get();
        idle(0);
        return screen;
    }

    private static String text(LabOrderOverviewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewWithPrintedReportPlacesTheOrderAndOpensMyOrders() throws Exception {
        LabOrderOverviewActivity screen = open("15-1-2030");
        Req asked = backend.last("v4/doctor_lab/lab_order_overview");
        assertEquals(List.of("11", "12"), asked.all("test_ids[]"));
        assertEquals("test", asked.p("type"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.tests_recyclerview)).getAdapter().getItemCount());
        assertEquals("Apex Diagnostics", text(screen, R.id.lab_name));
        // Clinic name and address are expected joined with " , ".
        assertEquals("Rao Clinic , 5 MG Road", text(screen, R.id.patient_address));

        // Ticking the printed report is expected to change the amount on the pay button to ₹725.
        screen.findViewById(R.id.print_report_checkbox).performClick();
        assertEquals("Pay ₹725", ((Button) screen.findViewById(R.id.payNowButton)).getText().toString());
        screen.findViewById(R.id.payNowButton).performClick();
        idle(0);

        Req order = backend.last("v4/doctor_lab/create_order");
        // final_amount is sent as a double formatted by Java, hence "725.0".
        assertEquals("725.0", order.p("final_amount"));
        assertEquals("true", order.p("print_report"));
        // The clinic id stored in the preferences is sent as the pickup address id.
        assertEquals(String.valueOf(prefs.getInt("ClinicId", 0)), order.p("doctor_clinic_address_id"));
        AlertDialog placed = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the message is checked, as the order number is assigned by the
        // backend.
        assertTrue(shadowOf(placed).getMessage().toString().startsWith("Your order no. "));
        placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyLabOrderActivity.class.getName(), next.getComponent().getClassName());
        // The extra fromOrderOverview tells My Orders it was opened after placing an order.
        assertTrue(next.getBooleanExtra("fromOrderOverview", false));
    }

    @Test
    public void removingATestReloadsTheOverviewWithoutIt() throws Exception {
        LabOrderOverviewActivity screen = open("15-1-2030");
        // The report is ticked before the removal so the test can check it stays paid for after
        // the reload.
        screen.findViewById(R.id.print_report_checkbox).performClick();

        // Removing row 0, test 11, triggers a new overview request.
        row(screen.findViewById(R.id.tests_recyclerview), 0).findViewById(R.id.delete_test).performClick();
        idle(0);

        // The reload asks only for test 12.
        assertEquals(List.of("12"), backend.last("v4/doctor_lab/lab_order_overview").all("test_ids[]"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.tests_recyclerview)).getAdapter().getItemCount());
        screen.findViewById(R.id.payNowButton).performClick(); // the printed report, still ticked, is paid for
        idle(0);
        // The amount sent must match the payable amount the backend stored for the order, within
        // 0.001.
        assertEquals(backend.store().all("lab_orders").get(0).get("payable_amount").getAsDouble(),
                Double.parseDouble(backend.last("v4/doctor_lab/create_order").p("final_amount")), 0.001);
    }

    @Test
    public void refusedOrderShowsNoConfirmation() throws Exception {
        // An empty date makes the backend refuse the order.
        LabOrderOverviewActivity screen = open("");

        screen.findViewById(R.id.payNowButton).performClick();
        idle(0);

        // No stored order, no dialog and no started activity show the refusal left the screen in
        // place.
        assertTrue(backend.store().all("lab_orders").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
