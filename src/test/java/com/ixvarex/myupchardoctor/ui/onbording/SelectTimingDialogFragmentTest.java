/*
 * Opens the clinic timings dialog from onboarding step 5 and works its rows of day toggles and
 * time spinners. setUp signs in, builds step 5, taps the timings field and finds the dialog by its
 * fragment tag. The helpers times() and tap() each advance the main looper after acting, so the
 * dialog's listeners run before anything is checked. The tests cover a saved row being passed back
 * to step 5's timing list, refusals for a row with no day or with an end time before its start
 * time, and a day taken in one row being locked in the next.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;
import start.Device;

/** The timings dialog as the clinic form of onboarding step 5 opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelectTimingDialogFragmentTest {
    private Backend backend;
    private Context app;
    private DocDir_RegistrationStep5 step5;
    private DialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 5);
        step5 = Robolectric.buildActivity(DocDir_RegistrationStep5.class).setup().get();
        Device.idle();
        step5.findViewById(R.id.select_clinic_timings).performClick();
        Device.idle();
        // The dialog is shown under the tag "fragment_name", and every test reads its views
        // through this reference.
        dialog = (DialogFragment) step5.getSupportFragmentManager().findFragmentByTag("fragment_name");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View row(int position) {
        // Only rows that have a bound view holder can be reached, which is why the last test
        // scrolls before reading row 1.
        return ((RecyclerView) dialog.getView().findViewById(R.id.timimg_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Moves the main looper's clock on by 100 ms so that work posted by clicks and spinner
     * selections runs.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Time slots are 07:00 AM at position 1, then every half hour. */
    private void times(int row, int start, int end) {
        ((Spinner) row(row).findViewById(R.id.start_time_spinner)).setSelection(start);
        ((Spinner) row(row).findViewById(R.id.end_time_session1)).setSelection(end);
        frame();
    }

    private void tap(View view) {
        view.performClick();
        frame();
    }

    @Test
    public void dayAndSessionAreHandedBackToTheClinicForm() {
        tap(row(0).findViewById(R.id.mon));
        // Position 5 is four half-hour steps after 07:00 AM, so 09:00 AM; position 13 is twelve
        // steps after it, so 01:00 PM.
        times(0, 5, 13);

        tap(dialog.getView().findViewById(R.id.save_timings));

        // Passes both when the dialog has been dismissed and when it no longer has a Dialog at
        // all.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // Saving writes the Monday session into step 5's own timing list, whose first child shows
        // the day and session 1.
        View shown = ((RecyclerView) step5.findViewById(R.id.timing_recycler_view)).getChildAt(0);
        assertEquals("Mon", ((TextView) shown.findViewById(R.id.days_label)).getText().toString());
        assertEquals("09:00 AM - 01:00 PM", ((TextView) shown.findViewById(R.id.time_label_session1)).getText().toString());
    }

    @Test
    public void rowWithoutADayIsRefused() {
        // Valid times are set, but no day is chosen in the row.
        times(0, 5, 13);

        tap(dialog.getView().findViewById(R.id.save_timings));

        assertEquals(app.getString(R.string.inputMandatory), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void endBeforeStartIsFlaggedAndRefused() {
        tap(row(0).findViewById(R.id.tue));
        // Start 01:00 PM and end 09:00 AM; choosing the spinners alone is enough for the timing
        // warning toast.
        times(0, 13, 5);
        assertEquals(app.getString(R.string.timing_message), ShadowToast.getTextOfLatestToast());

        tap(dialog.getView().findViewById(R.id.add_another_timing));

        assertEquals(app.getString(R.string.inputMandatory), ShadowToast.getTextOfLatestToast());
        // Adding another row is refused while the current row is invalid, so the list keeps its
        // single row.
        assertEquals(1, ((RecyclerView) dialog.getView().findViewById(R.id.timimg_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDayTakenByOneRowIsLockedInTheNext() {
        tap(row(0).findViewById(R.id.wed));
        times(0, 5, 13);

        tap(dialog.getView().findViewById(R.id.add_another_timing));
        RecyclerView rows = dialog.getView().findViewById(R.id.timimg_recycler_view);
        // The new row must be scrolled into view and laid out before row(1) can find its view
        // holder.
        rows.scrollToPosition(1);
        frame();

        assertEquals(2, rows.getAdapter().getItemCount());
        // Wednesday, taken by row 0, is disabled in row 1, while Thursday stays selectable.
        assertFalse(row(1).findViewById(R.id.wed).isEnabled());
        assertTrue(row(1).findViewById(R.id.thrus).isEnabled());
    }
}
