/*
 * Checks the home dashboard against a test Backend that is started on port 8089 before each test
 * and stopped after it. It covers the counts, totals and chart for each time filter, a custom
 * calendar range, the duty switch, a failed load, the shortcuts to other screens and the promoted
 * popup banner. setUp signs in device user 0 and stores one paid bill for that doctor, so both
 * bill counts read 1. Each step that triggers work is followed by Device.idle, so requests and UI
 * updates settle before the asserts. openHome builds a new HomeActivity and replaces the home
 * field with it.
 */
package com.ixvarex.myupchardoctor.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragment;
import com.ixvarex.myupchardoctor.ui.feeds.ArticleDetailFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailsFragment;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.picker.DatePickerFragment;
import com.ixvarex.myupchardoctor.utils.S3ClientProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;

import backend.Backend;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * The endpoint whose last request carries the named filter or the date range the dashboard
     * sent.
     */
    private static final String DASHBOARD = "v3/invoice/dashboard_v2";
    private Backend backend;
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 0);
        JsonObject bill = new JsonObject(); // a paid bill of today, as the billing screens store it
        // The bill's doctor_id is taken from the session found by the new token, so the bill
        // counts for the signed-in doctor.
        bill.add("doctor_id", backend.store().first("session", "token", token).get("doctor_id"));
        bill.addProperty("paid", true);
        backend.store().add("bills", bill);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void openHome() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        Device.idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void tap(int id) throws InterruptedException {
        home.findViewById(id).performClick();
        Device.idle();
    }

    /**
     * Returns the number of points in the first of the chart's data sets, after asserting that
     * there are exactly three sets.
     */
    private int points() {
        LineChart chart = home.findViewById(R.id.dashboard_graph);
        assertEquals(3, chart.getData().getDataSets().size());
        return chart.getData().getDataSets().get(0).getValues().size();
    }

    /**
     * Opens the filter popup from filter_layout and clicks the given option in the latest popup
     * window Robolectric recorded.
     */
    private void pickFilter(int option) throws InterruptedException {
        tap(R.id.filter_layout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        Device.idle();
    }

    @Test
    public void countsTotalsAndTheChartFollowTheTimeFilter() throws Exception {
        openHome();

        assertEquals("this_month", backend.last(DASHBOARD).p("time_filter"));
        assertEquals("Current Month", text(R.id.filteredText));
        assertEquals("4", text(R.id.meetings_count));
        assertEquals("1", text(R.id.dashboard_bill_count));
        assertEquals("1", text(R.id.dashboard_paid_bill_count));
        assertEquals("1", text(R.id.dashboard_paid_bill_amount));
        // The month view has one point per day so far, counted in UTC. On the 15th of the month it
        // expects 15 points.
        assertEquals(LocalDate.now(ZoneOffset.UTC).getDayOfMonth(), points());

        pickFilter(R.id.lastSevenDays);

        assertEquals("last_seven_days", backend.last(DASHBOARD).p("time_filter"));
        assertEquals("Last Seven Days", text(R.id.filteredText));
        assertEquals(7, points());
    }

    @Test
    public void aCustomRangeFromTheCalendarIsSentAsItsDays() throws Exception {
        openHome();
        pickFilter(R.id.customOption);
        DatePickerFragment picker = (DatePickerFragment) home.getSupportFragmentManager().findFragmentByTag("PaymentFragment");
        // Child 0 of the calendar is its header, and child 1 is the day grid that day() searches.
        ViewGroup calendar = picker.requireView().findViewById(R.id.calendarView);
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick(); // the previous month
        // Tapping day 1 and then day 2 selects a two-day range, which is sent in place of a named
        // filter.
        day(calendar, "1").performClick();
        day(calendar, "2").performClick();
        Device.idle();

        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // Dates are sent as epoch seconds at UTC midnight of day 1 and day 2 of the previous
        // month, so end_date is exactly 86400 more than start_date. The label joins the start as
        // day and month with the end as day, month and year.
        assertEquals("" + first.atStartOfDay(ZoneOffset.UTC).toEpochSecond(), backend.last(DASHBOARD).p("start_date"));
        assertEquals("" + first.plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond(), backend.last(DASHBOARD).p("end_date"));
        assertNull(backend.last(DASHBOARD).p("time_filter"));
        Date start = java.sql.Date.valueOf(first), end = java.sql.Date.valueOf(first.plusDays(1));
        assertEquals(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(start) + " - "
                + new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(end), text(R.id.filteredText));
        assertEquals(2, points());
    }

    /**
     * Returns the first grid cell whose text equals the label, and fails the test when no cell
     * matches.
     */
    private static View day(ViewGroup calendar, String label) {
        ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (label.equals(((TextView) grid.getChildAt(i)).getText().toString())) return grid.getChildAt(i);
        throw new AssertionError("no day " + label);
    }

    @Test
    public void theDutySwitchTellsTheServerAndKeepsItsReply() throws Exception {
        openHome();
        // The signed-in doctor starts off duty, so one tap should flip the switch to on duty.
        assertEquals("OFF DUTY", text(R.id.switchButton));

        tap(R.id.switchButton);

        // On duty is sent as status 1, and the same value is expected under online_status in
        // preferences.
        assertEquals("1", backend.await("doctor/update_online_status", 2000).p("status"));
        assertEquals("ON DUTY", text(R.id.switchButton));
        assertEquals("1", AppPreferences.getInstance(app).getString("online_status", null));
        assertEquals("You are now on duty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadHidesTheLoaderAndLeavesTheCounts() throws Exception {
        // The next dashboard request answers with status 500, so the screen's first load fails.
        backend.failNext(DASHBOARD, 500);

        openHome();

        assertEquals(View.GONE, home.findViewById(R.id.progressLoader).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_graph).getVisibility());
        // After the failed load, the meetings count keeps its empty text instead of showing a
        // number.
        assertEquals("", text(R.id.meetings_count));
    }

    @Test
    public void itsActionsOpenTheirScreens() throws Exception {
        openHome();

        // Each tap queues a started activity. next() takes it out of Robolectric's queue, so each
        // check sees only the launch just made.
        tap(R.id.dashboard_book_lab_test);
        assertEquals(".ui.lab_test.LabDashboardActivity", next());
        tap(R.id.laySelectTiming);
        assertEquals(".ui.liveopd.SelectTimeOPDActivity", next());
        tap(R.id.dashboard_write_prescription);
        // Writing a prescription first opens a chooser. Picking your_patient must open the patient
        // picker and dismiss the chooser.
        Dialog choose = ShadowAlertDialog.getLatestDialog();
        choose.findViewById(R.id.your_patient).performClick();
        assertEquals(".ui.prescriptionpost.select_patient_activity.SelectPatientActivity", next());
        assertFalse(choose.isShowing());

        tap(R.id.dashboard_live_user_layout);
        assertEquals(".ui.consult.window.ChatActivity", next());
        // The live-user shortcut stores thread 57 as the temporary thread before the chat opens.
        assertEquals(57, AppPreferences.getInstance(app).getThreadTemp().getCommunity_thread_id());

        tap(R.id.imgfeedinfo);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.detailsFrag) instanceof FeedDetailsFragment);
        // Pops the feed details right away, so the next tap lands on the dashboard again.
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(R.id.unanswered_view);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout) instanceof ConsultFragment);
        assertEquals(1, consultPage()); // Unanswered
        home.onBackPressed(); // back to the dashboard
        Device.idle();
        tap(R.id.follow_up_count);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout) instanceof ConsultFragment);
        assertEquals(2, consultPage()); // Follow-up
    }

    /** The consult page shown: the pager turns to its page 10 ms after the consult tab opens. */
    private int consultPage() {
        // Advancing the main looper by 100 ms leaves a margin past the 10 ms delay, so
        // getCurrentItem reads the page after the turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ViewPager2) home.findViewById(R.id.questionPager)).getCurrentItem();
    }

    @Test
    public void thePopupBannerShowsOncePerRunAndOpensItsArticle() throws Exception {
        JsonObject popup = new JsonObject(); // a feed the server promotes in the popup
        popup.addProperty("type", "article");
        popup.addProperty("title", "Antibiotic stewardship");
        popup.addProperty("banner", backend.baseUrl() + "media/banner-popup.jpg");
        popup.addProperty("banner_place", "popup");
        backend.store().add("feeds", popup);
        S3ClientProvider.INSTANCE.setShowPopupBanner(true); // a fresh run of the app
        openHome();

        Dialog banner = ShadowAlertDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        banner.findViewById(R.id.imgBanner).performClick();
        Device.idle();
        // Tapping the banner closes its dialog and opens the promoted article in the details
        // frame.
        assertFalse(banner.isShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.detailsFrag) instanceof ArticleDetailFragment);

        // A second launch in the same run must not show the banner again, so across both launches
        // exactly one shown dialog holds imgBanner.
        openHome();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.imgBanner) != null).count());
    }

    /**
     * Returns the short class name, relative to the app package, of the next activity home
     * started. It throws a NullPointerException when no activity was started.
     */
    private String next() {
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }
}
