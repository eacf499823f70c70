/*
 * Tests the My clinics list against one seeded clinic. CLINIC is the clinic JSON put into the stub
 * store; the edit-screen test uses it too. The first test checks the row, the edit and add
 * intents, and a delete that succeeds and empties the list. The second makes the delete request
 * fail and checks that the clinic stays.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.ui.lab_test.LabScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyClinicActivityTest extends LabScreenTest {
    /**
     * There are two timing entries, Monday and Tuesday, with the same session; locality_id 1 is
     * what the edit test expects to be sent back.
     */
    static final String CLINIC = "{'name': 'Rao Clinic', 'address': '5 MG Road', 'pincode': '110017', 'locality': 'Saket',"
            + " 'locality_id': 1, 'consultation_fees': '500', 'myupcharconsultation_fees': '400', 'editable': 1, 'image_url': '',"
            + " 'online_payment_status': 'Yes', 'clinic_timings_list': ["
            + "{'id': 1, 'day': 'monday', 'session_1_from': '10:00 AM', 'session_1_to': '01:00 PM'},"
            + "{'id': 2, 'day': 'tuesday', 'session_1_from': '10:00 AM', 'session_1_to': '01:00 PM'}]}";

    @Test
    public void clinicsShowGroupedTimingsAndEditAddAndDeleteWork() throws Exception {
        long id = seed("clinics", CLINIC).get("id").getAsLong();
        MyClinicActivity screen = Robolectric.buildActivity(MyClinicActivity.class).setup().get();
        idle(0);

        RecyclerView rows = screen.findViewById(R.id.recycler_view_clinic);
        assertEquals(1, rows.getAdapter().getItemCount());
        View clinic = row(rows, 0);
        // The locality and the pincode are joined with a hyphen.
        assertEquals("Saket-110017", ((TextView) clinic.findViewById(R.id.list_clinic_pincode)).getText().toString());
        // Two days with the same hours show as a single timing row, so the nested list holds 1
        // item although CLINIC has 2 entries.
        assertEquals(1, ((RecyclerView) clinic.findViewById(R.id.timing_recycler_view)).getAdapter().getItemCount());

        clinic.findViewById(R.id.edit_clinic).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("editOrAdd"));
        // Edit mode carries the clinic, serialized under "editclinic", with its seeded id.
        assertEquals(id, ((GetClinicList) edit.getSerializableExtra("editclinic")).getId());
        screen.findViewById(R.id.add_another_clinic).performClick();
        // The add button starts the same screen with "add" and no clinic.
        assertEquals("add", shadowOf(screen).getNextStartedActivity().getStringExtra("editOrAdd"));

        clinic.findViewById(R.id.delete_clinic).performClick();
        idle(0);
        // The delete sends the id as clinic_id; on success the row is dropped and the empty-state
        // text appears.
        assertEquals(String.valueOf(id), backend.last("v3/clinics/remove_clinic").p("clinic_id"));
        assertEquals("Clinic removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toast_message).getVisibility());
        assertEquals("No clinic added yet", ((TextView) screen.findViewById(R.id.toast_message)).getText().toString());
    }

    @Test
    public void aServerErrorOnDeleteKeepsTheClinic() throws Exception {
        long id = seed("clinics", CLINIC).get("id").getAsLong();
        MyClinicActivity screen = Robolectric.buildActivity(MyClinicActivity.class).setup().get();
        idle(0);
        // The failure is armed after the list has loaded, so only the delete fails.
        backend.failNext("v3/clinics/remove_clinic", 500);

        RecyclerView rows = screen.findViewById(R.id.recycler_view_clinic);
        row(rows, 0).findViewById(R.id.delete_clinic).performClick();
        idle(0);

        assertEquals(String.valueOf(id), backend.last("v3/clinics/remove_clinic").p("clinic_id"));
        // On failure the row stays, the progress bar is hidden again and no toast is shown.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar_my_clinic).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
