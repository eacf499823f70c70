/*
 * Drives the OPD timings screen through Robolectric against the backend set up by LabScreenTest.
 * Each test seeds one saved Tuesday timing and opens the screen. It then acts on the screen's
 * checkboxes, spinners and buttons, and checks the body posted to doctor/add_timings, the stored
 * rows, the latest toast or the view state. Calling idle(0) after each action lets queued work
 * finish before the next step reads its result.
 */
package com.ixvarex.myupchardoctor.ui.liveopd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.lab_test.LabScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveOpdDetailsActivityTest extends LabScreenTest {
    /**
     * Set by open(), which each test calls first, and read by every step after it.
     */
    private LiveOpdDetailsActivity screen;

    /**
     * Seeds one Tuesday row with a single session from 10:00 to 13:00, so the screen opens with
     * that day already saved. The screen is built only after seeding, so the row exists by the
     * time the screen starts.
     */
    private void open() throws Exception {
        seed("opd_timings", "{'day': 'Tuesday', '_day': 1, 'session_1_from': '2000-01-01T10:00:00.000Z', 'session_1_to': '2000-01-01T13:00:00.000Z'}");
        screen = Robolectric.buildActivity(LiveOpdDetailsActivity.class).setup().get();
        idle(0);
    }

    /**
     * Selects a time by its label: the label's position in R.array.timings_array is used as the
     * spinner position. The label must therefore match an array entry exactly, for example
     * "09:00".
     */
    private void choose(int spinner, String time) throws Exception {
        List<String> times = Arrays.asList(app.getResources().getStringArray(R.array.timings_array));
        ((Spinner) screen.findViewById(spinner)).setSelection(times.indexOf(time));
        idle(0);
    }

    @Test
    public void savedDayIsTickedAndANewDayIsSavedBesideIt() throws Exception {
        open();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkTuesday)).isChecked());

        screen.findViewById(R.id.checkMonday).performClick();
        idle(0);
        choose(R.id.SelectStartTiming, "09:00");
        choose(R.id.SelectEndTiming, "11:00");
        screen.findViewById(R.id.save).performClick();
        idle(0);

        // The posted data array holds both days: the kept Tuesday and the added Monday. Monday is
        // stored with the picked 09:00 start, while Tuesday's stored end stays 13:00.
        JsonArray sent = JsonParser.parseString(backend.last("doctor/add_timings").body).getAsJsonObject().getAsJsonArray("data");
        assertEquals(2, sent.size());
        JsonObject monday = backend.store().first("opd_timings", "day", "Monday");
        assertEquals("2000-01-01T09:00:00.000Z", monday.get("session_1_from").getAsString());
        assertEquals("2000-01-01T13:00:00.000Z", backend.store().first("opd_timings", "day", "Tuesday").get("session_1_to").getAsString());
        assertEquals("Your OPD timings are saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUntickedSavedDayIsNotSaved() throws Exception {
        open();
        screen.findViewById(R.id.checkTuesday).performClick();
        idle(0);
        assertFalse(((CheckBox) screen.findViewById(R.id.checkTuesday)).isChecked());

        // With the only saved day unticked, saving still posts to doctor/add_timings, but the data
        // array it sends is empty.
        screen.findViewById(R.id.save).performClick();
        idle(0);

        JsonArray sent = JsonParser.parseString(backend.last("doctor/add_timings").body).getAsJsonObject().getAsJsonArray("data");
        assertEquals(0, sent.size());
    }

    @Test
    public void secondSessionNeedsADayFirst() throws Exception {
        open();
        screen.findViewById(R.id.deleteSession).performClick(); // first the second session,
        screen.findViewById(R.id.deleteSession).performClick(); // then the first, and the days are cleared
        assertEquals(View.GONE, screen.findViewById(R.id.laySession1).getVisibility());

        // With both sessions deleted and no day ticked, tapping the timings radio is refused: a
        // toast asks for a day and the radio stays unchecked.
        screen.findViewById(R.id.radioTimings).performClick();

        assertEquals("Please Select the day for Timing", ShadowToast.getTextOfLatestToast());
        assertFalse(((RadioButton) screen.findViewById(R.id.radioTimings)).isChecked());
    }
}
