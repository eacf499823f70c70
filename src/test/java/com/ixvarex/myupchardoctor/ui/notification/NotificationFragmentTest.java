/*
 * Tests the notification list opened from the home toolbar's bell. Each test starts the backend on
 * port 8089 from the stub data folder, signs a doctor in and opens HomeActivity. It then builds
 * ProfileSettingsActivity from the intent the bell started. Notifications are saved straight into
 * the Room store through NotificationRepository, and the tests check which rows show, their order
 * and tag, the thread a row opens, and the empty state.
 */
package com.ixvarex.myupchardoctor.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.room.NotificationRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    /**
     * Set up fresh for each test in setUp. The backend is stopped in tearDown, so port 8089 is
     * free again for the next test.
     */
    private Backend backend;
    private Context app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        prefs = AppPreferences.getInstance(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Home's bell, as the doctor taps it: the list opens in the settings host. */
    private ProfileSettingsActivity openFromTheBell() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        Device.idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The bell's click only starts an intent. The test checks that the intent asks for type 1,
        // where the -1 default makes a missing extra fail, then builds the list screen from that
        // same intent as the system would.
        toolbar.getMenu().findItem(R.id.id_notification).getActionView().findViewById(R.id.hotlist_bell).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", -1));
        ProfileSettingsActivity list = Robolectric.buildActivity(ProfileSettingsActivity.class, next).setup().get();
        Device.idle();
        return list;
    }

    /**
     * Saves one question notification for the given user and thread with my_patient set to 1. The
     * first test expects a row like this to be tagged with R.string.yourPatientTitle.
     */
    private void save(int user, int thread, String message, String createdAt) {
        NotificationModel m = new NotificationModel();
        m.setUser_id(user);
        m.setThread_id(thread);
        m.setIdentifier("question");
        m.setMy_patient(1);
        m.setMessage(message);
        m.setCreated_at(createdAt);
        new NotificationRepository(app).saveNotification(m);
    }

    @Test
    public void theBellListsTheNewestFifteenAndARowOpensItsThread() throws Exception {
        Device.signIn(app, backend, 0);
        prefs.putBoolean("new_noti", true);
        prefs.putBoolean("isNotification", true);
        // Sixteen notifications are saved for thread 57, timed 10:10 to 10:25, then one for thread
        // 58 at 11:00. That makes seventeen in all; the list must show fifteen, with the thread 58
        // one first.
        for (int i = 10; i < 26; i++) save(1, 57, "Question " + i, "2026-12-01 10:" + i);
        Device.idle();
        save(1, 58, "A patient asked about a rash", "2026-12-01 11:00");

        ProfileSettingsActivity list = openFromTheBell();

        // getBoolean defaults to true here, so the check passes only if opening the list stored
        // false for both flags.
        assertFalse(prefs.getBoolean("new_noti", true) || prefs.getBoolean("isNotification", true));
        RecyclerView rows = list.findViewById(R.id.recycler_view_notification);
        // The seventeen saved rows are cut to fifteen, and since the list is not empty the
        // no-record layout is gone.
        assertEquals(15, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.llNoRecord).getVisibility());
        View first = rows.getChildAt(0);
        assertEquals("A patient asked about a rash", ((TextView) first.findViewById(R.id.notificationHeading)).getText().toString());
        assertEquals(app.getString(R.string.yourPatientTitle), ((TextView) first.findViewById(R.id.notificationTag)).getText().toString());
        assertTrue(first.findViewById(R.id.notificationHeading).isShown() && first.findViewById(R.id.notificationTag).isShown());
        first.performClick();
        Device.idle();

        // Tapping the thread 58 row fetches community/thread with id 58, opens ChatActivity and
        // keeps 58 as the temporary thread in the preferences.
        assertEquals("58", backend.await("community/thread", 2000).p("id"));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(".ui.consult.window.ChatActivity", chat.getComponent().getShortClassName());
        assertEquals(58, prefs.getThreadTemp().getCommunity_thread_id());
    }

    @Test
    public void noNotificationsShowsTheEmptyStateWithItsWayHome() throws Exception {
        backend.signIn(new JsonObject()); // Room's store outlives a test here: this test's doctor (id 2) has no rows
        Device.signIn(app, backend, 0);
        ProfileSettingsActivity list = openFromTheBell();

        // With no rows for the signed-in doctor, the no-record layout replaces the data layout,
        // and its go-home text starts HomeActivity.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoRecord).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.llShowData).getVisibility());
        list.findViewById(R.id.goHomeText).performClick();
        assertEquals(".ui.home.HomeActivity", shadowOf(list).getNextStartedActivity().getComponent().getShortClassName());
    }
}
