/*
 * Drives the clinic list of onboarding step 3 against a local stub backend that holds two clinics
 * seeded for the signed-in doctor. Each test opens the screen with open(), which waits for the
 * list to load, and reads rows through row() and text(). The tests check that rows are bound, that
 * Next leads home and marks registration complete, and that deleting a clinic sends its id,
 * reloads on success, and leaves the list alone when the server fails.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/**
 * The seeded clinics stay in the backend's store for one test only, because tearDown stops the
 * backend after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class RegStep3_MyClinicActivityTest {
    private Backend backend;
    private Context app;
    /**
     * Kept so that the delete test can compare the clinic_id the screen sends with the id the
     * store gave this clinic when it was added.
     */
    private JsonObject city;

    @Before
    public void setUp() throws Exception {
        // Listens on port 8089 and takes its seed data from the stubs directory; it must be
        // stopped in tearDown so the next test can bind the same port.
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 5);
        // Finds the session row for the token the sign-in returned, so the seeded clinics belong
        // to the doctor the screen will ask about.
        long doctor = backend.store().first("session", "token", token).get("doctor_id").getAsLong();
        // Monday and Tuesday share these exact four session times, which is what lets the list
        // merge them into the single "Mon, Tue" timing row checked below.
        String same = "\"session_1_from\":\"09:00 AM\",\"session_1_to\":\"01:00 PM\",\"session_2_from\":\"05:00 PM\",\"session_2_to\":\"08:00 PM\"";
        city = backend.store().add("clinics", JsonParser.parseString("{\"doctor_id\":" + doctor + ",\"name\":\"City Clinic\","
                + "\"consultation_fees\":\"500\",\"myupcharconsultation_fees\":\"400\",\"address\":\"12 MG Road\",\"locality\":\"Saket\","
                + "\"pincode\":\"110017\",\"editable\":1,\"clinic_timings_list\":[{\"day\":\"Monday\"," + same + "},{\"day\":\"Tuesday\"," + same + "}]}").getAsJsonObject());
        // A second clinic with one Friday session and no address, used to see which row remains
        // after City Clinic is deleted.
        backend.store().add("clinics", JsonParser.parseString("{\"doctor_id\":" + doctor + ",\"name\":\"Lake Clinic\",\"consultation_fees\":\"300\","
                + "\"clinic_timings_list\":[{\"day\":\"Friday\",\"session_1_from\":\"10:00 AM\",\"session_1_to\":\"12:00 PM\"}]}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The step1 extra is set to true, and Device.idle lets the clinic list request finish before
     * any row is read.
     */
    private RegStep3_MyClinicActivity open() throws InterruptedException {
        RegStep3_MyClinicActivity screen = Robolectric.buildActivity(RegStep3_MyClinicActivity.class,
                new Intent(app, RegStep3_MyClinicActivity.class).putExtra("step1", true)).setup().get();
        Device.idle();
        return screen;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound view, so this
     * only works for rows already laid out on screen.
     */
    private static View row(RegStep3_MyClinicActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view_clinic)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsClinicsWithGroupedDaysAndNextFinishesOnboarding() throws Exception {
        RegStep3_MyClinicActivity screen = open();

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view_clinic)).getAdapter().getItemCount());
        View first = row(screen, 0);
        assertEquals("City Clinic", text(first, R.id.list_clinic_name));
        // The fee "500" is shown with a rupee sign and a space in front.
        assertEquals("₹ 500", text(first, R.id.list_clinic_consultation_fee));
        // Locality and pincode are joined with a hyphen: "Saket" and "110017" give "Saket-110017".
        assertEquals("Saket-110017", text(first, R.id.list_clinic_pincode));
        // Each clinic row holds its own nested list of timings, and its first child is the merged
        // Monday and Tuesday entry.
        View timing = ((RecyclerView) first.findViewById(R.id.timing_recycler_view)).getChildAt(0);
        assertEquals("Mon, Tue", text(timing, R.id.days_label));
        assertEquals("09:00 AM - 01:00 PM", text(timing, R.id.time_label_session1));

        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(".ui.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(AppPreferences.getInstance(app).getBoolean("isRegistrationComplete", false));
    }

    @Test
    public void deleteRemovesTheClinicAndReloads() throws Exception {
        RegStep3_MyClinicActivity screen = open();

        // Row 0 is City Clinic, as the first test shows, so this deletes the clinic stored in the
        // city field.
        row(screen, 0).findViewById(R.id.delete_clinic).performClick();
        Device.idle();

        // Waits up to 2000 ms for the remove call and compares its clinic_id parameter with the id
        // the store assigned.
        assertEquals(city.get("id").getAsString(), backend.await("v3/clinics/remove_clinic", 2000).p("clinic_id"));
        assertEquals("Clinic removed successfully", ShadowToast.getTextOfLatestToast());
        // The list reloads from the server after the delete, so only Lake Clinic is left and it
        // moves to position 0.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view_clinic)).getAdapter().getItemCount());
        assertEquals("Lake Clinic", text(row(screen, 0), R.id.list_clinic_name));
    }

    @Test
    public void failedDeleteKeepsTheList() throws Exception {
        RegStep3_MyClinicActivity screen = open();
        // Only the next remove_clinic call gets a 500 answer.
        backend.failNext("v3/clinics/remove_clinic", 500);

        row(screen, 0).findViewById(R.id.delete_clinic).performClick();
        Device.idle();

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view_clinic)).getAdapter().getItemCount());
        // After the failed call the progress bar is hidden again, no toast is shown, and both rows
        // stay.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar_my_clinic).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
