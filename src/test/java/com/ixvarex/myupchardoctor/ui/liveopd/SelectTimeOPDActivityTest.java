/*
 * Tests the list of saved OPD timings. Rows seeded into opd_timings are shown one per day, with
 * each session formatted as a 12-hour range followed by the day. A row is removed through a
 * confirm dialog that posts doctor/remove_timing with the row's id, and the add button leads to
 * LiveOpdDetailsActivity. The tests also cover view recycling after a scroll and a delete the
 * server rejects.
 */
package com.ixvarex.myupchardoctor.ui.liveopd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.lab_test.LabScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectTimeOPDActivityTest extends LabScreenTest {

    @Test
    public void timingsShowPerSessionAndOneIsDeletedAfterConfirming() throws Exception {
        // The seeded row's id is kept so the test can check that it is the id named in the delete
        // request.
        long id = seed("opd_timings", "{'day': 'Monday', '_day': 0, 'session_1_from': '2000-01-01T09:30:00.000Z',"
                + " 'session_1_to': '2000-01-01T13:00:00.000Z', 'session_2_from': '2000-01-01T17:00:00.000Z',"
                + " 'session_2_to': '2000-01-01T19:30:00.000Z'}").get("id").getAsLong();
        SelectTimeOPDActivity screen = Robolectric.buildActivity(SelectTimeOPDActivity.class).setup().get();
        idle(0);

        RecyclerView rows = screen.findViewById(R.id.rvTimingslist);
        // 13:00 is shown as 01:00 PM and 19:30 as 07:30 PM, so the stored 24-hour times are turned
        // into 12-hour times with AM or PM.
        assertEquals("09:30 AM - 01:00 PM / Monday", ((TextView) row(rows, 0).findViewById(R.id.sessionOne)).getText().toString());
        assertEquals("05:00 PM - 07:30 PM / Monday", ((TextView) row(rows, 0).findViewById(R.id.sessiontwo)).getText().toString());

        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals(String.valueOf(id), backend.last("doctor/remove_timing").p("id"));
        // After a confirmed delete that succeeds, the adapter holds zero items, since the only row
        // is gone.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvTimingslist)).getAdapter().getItemCount());
        screen.findViewById(R.id.addTiming).performClick();
        assertEquals(LiveOpdDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowScrolledInForADayWithOneSessionShowsNoSecondSession() throws Exception {
        // Ten days are seeded: days 0 to 4 have two sessions and days 5 to 9 only the first. Rows
        // near the end can therefore be bound to views recycled from two-session rows.
        for (int day = 0; day < 10; day++) {
            seed("opd_timings", "{'day': 'Day" + day + "', '_day': " + day + ", 'session_1_from': '2000-01-01T09:30:00.000Z',"
                    + " 'session_1_to': '2000-01-01T13:00:00.000Z'" + (day < 5 ? ", 'session_2_from': '2000-01-01T17:00:00.000Z',"
                    + " 'session_2_to': '2000-01-01T19:30:00.000Z'" : "") + "}");
        }
        SelectTimeOPDActivity screen = Robolectric.buildActivity(SelectTimeOPDActivity.class).setup().get();
        idle(0);

        RecyclerView rows = screen.findViewById(R.id.rvTimingslist);
        // The list is measured and laid out at 1080 by 300 pixels, so only a few rows are attached
        // at once. Scrolling by a large amount then reaches position 9 through recycled views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
        rows.scrollBy(0, 100000);
        View last = rows.getLayoutManager().findViewByPosition(9);
        assertEquals("09:30 AM - 01:00 PM / Day9", ((TextView) last.findViewById(R.id.sessionOne)).getText().toString());
        // For a one-session day the second session must read as an empty string, not keep the text
        // of the row the view showed before.
        assertEquals("", ((TextView) last.findViewById(R.id.sessiontwo)).getText().toString());
    }

    @Test
    public void aServerErrorOnDeleteKeepsTheTiming() throws Exception {
        long id = seed("opd_timings", "{'day': 'Friday', '_day': 4, 'session_1_from': '2000-01-01T10:00:00.000Z',"
                + " 'session_1_to': '2000-01-01T12:00:00.000Z'}").get("id").getAsLong();
        SelectTimeOPDActivity screen = Robolectric.buildActivity(SelectTimeOPDActivity.class).setup().get();
        idle(0);
        // The next remove request answers with status 500. It is registered after the screen has
        // loaded, so the first fetch of timings is unaffected.
        backend.failNext("doctor/remove_timing", 500);

        RecyclerView rows = screen.findViewById(R.id.rvTimingslist);
        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals(String.valueOf(id), backend.last("doctor/remove_timing").p("id"));
        // Only the first doctor/get_online_timings request is ever made, so a failed delete does
        // not reload the list, and the row keeps its text.
        assertEquals(1, backend.requests("doctor/get_online_timings").size());
        assertEquals("10:00 AM - 12:00 PM / Friday", ((TextView) row(rows, 0).findViewById(R.id.sessionOne)).getText().toString());
    }
}
