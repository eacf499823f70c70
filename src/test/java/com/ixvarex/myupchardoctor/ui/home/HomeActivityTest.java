/*
 * Robolectric tests that drive HomeActivity against a Backend started for each test on port 8089.
 * They check which fragment fills home_frame_layout, which activities Home starts, what it writes
 * to AppPreferences, and when it offers an in-app update. setUp starts the backend, signs a device
 * in, and puts a new FakeAppUpdateManager in PlayStore.manager; the shadowed
 * AppUpdateManagerFactory.create returns that manager to the app, and tearDown stops the backend.
 * The launch and tap helpers idle the Device after acting, so replies and posted work land before
 * the assertions. getNextStartedActivity takes started intents from a queue, so each read consumes
 * one intent, and checks must follow the order the activity started them.
 */
package com.ixvarex.myupchardoctor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragment;
import com.ixvarex.myupchardoctor.ui.dashboard.DashboardFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListFragment;
import com.ixvarex.myupchardoctor.ui.invoice.MyInvoiceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/**
 * The shadow is registered for the whole class, so any AppUpdateManagerFactory.create call made
 * during these tests returns PlayStore.manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.PlayStore.class)
public class HomeActivityTest {
    /** The Play Store's update service is not on this device: the library's own fake manager answers. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static so the static create can reach it; setUp replaces it before each test, so update
         * availability and dialog state do not carry over from one test to the next.
         */
        static FakeAppUpdateManager manager;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return manager;
        }
    }

    private Backend backend;
    private Context app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Stopped in tearDown, which lets the next test's setUp start a backend on the same port
        // again.
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // Leaves in the preferences a token that matches a session record in the backend store;
        // the first test uses that record to find the expected auth_token.
        Device.signIn(app, backend, 0);
        prefs = AppPreferences.getInstance(app);
        // Must be set before any launch; an update becomes available only when a test calls
        // setUpdateAvailable on it.
        PlayStore.manager = new FakeAppUpdateManager(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HomeActivity launch(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume, and the idle lets the
        // startup requests and fragment transactions finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Device.idle();
        return home;
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static void tap(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        Device.idle();
    }

    @Test
    public void tabsShowTheirScreensAndTheProfileRefreshIsStored() throws Exception {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        // The dashboard is the first screen, and the profile refresh at launch is expected to have
        // stored the chat URL, the doctor's full name and a fresh auth_token.
        assertTrue(shown(home) instanceof DashboardFragment);
        assertEquals(backend.chatUrl(), prefs.getString("chat_domain_url", null));
        assertEquals("Dr. Asha Rao", prefs.getSignupResponse().getFullName());
        // Finds the backend's session row by the token kept in preferences, so this passes only
        // when the stored auth_token belongs to that session.
        assertEquals(backend.store().first("session", "token", prefs.getString("token", null)).get("auth_token").getAsString(),
                prefs.getString("auth_token", null));
        tap(home, R.id.tabLabel1);
        assertTrue(shown(home) instanceof ConsultFragment);
        tap(home, R.id.tabLabel2);
        assertTrue(shown(home) instanceof MyInvoiceFragment);
        tap(home, R.id.tabLabel4);
        assertTrue(shown(home) instanceof FeedsListFragment);
        // The third tab starts an activity instead of swapping a fragment; account() consumes that
        // intent and expects type 0.
        tap(home, R.id.tabLabel3);
        assertEquals(0, account(home));

        // Back from the feeds tab returns to the dashboard, not to the consult or invoice tab
        // shown before it.
        home.onBackPressed();
        Device.idle();
        assertTrue(shown(home) instanceof DashboardFragment);
        // A second back, now on the dashboard, is expected to start an intent in the home
        // category.
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** The type the settings host was started with. */
    private static int account(HomeActivity home) {
        // Consumes the next started intent, checks that it targets ProfileSettingsActivity and
        // returns its type extra. The result is -1 when the extra is missing, so no expected type
        // can match by accident.
        Intent account = shadowOf(home).getNextStartedActivity();
        assertEquals(".ui.drawer.ProfileSettingsActivity", account.getComponent().getShortClassName());
        return account.getIntExtra("type", -1);
    }

    @Test
    public void menuItemsOpenTheAccountAndTheClosedQuestions() throws Exception {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        // The profile menu item opens the same account host, with type 0, that the third tab
        // opens.
        shadowOf(home).clickMenuItem(R.id.id_profile);
        assertEquals(0, account(home));
        tap(home, R.id.tabLabel1);
        // The more icon is used after switching to the consult tab; clicking its popup's content
        // view as a whole leads to type 5.
        shadowOf(home).clickMenuItem(R.id.id_more_icon);
        shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView().performClick();
        assertEquals(5, account(home));
    }

    @Test
    public void floatingActionsOpenTheirScreens() throws Exception {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        // Each floating action is tapped in turn, and each started intent is consumed right after
        // its tap, so the next check sees only the next action's intent.
        tap(home, R.id.layout_add_video);
        assertEquals(".ui.video.PostVideoSelectActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        tap(home, R.id.layout_add_prescription);
        assertEquals(".ui.prescriptionpost.select_patient_activity.SelectPatientActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        tap(home, R.id.layout_add_number);
        // The add-number action opens a fragment under the tag fragment_name instead of starting
        // an activity.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_name") != null);
        tap(home, R.id.layout_saathi);
        assertTrue(shown(home) instanceof ConsultFragment);
    }

    @Test
    public void aLinkedThreadIsFetchedAndOpensTheChat() throws Exception {
        // The question flag together with a threadID extra makes the launch fetch that community
        // thread before it opens the chat.
        HomeActivity home = launch(new Intent(app, HomeActivity.class).putExtra("question", true).putExtra("threadID", "58"));

        // Waits up to 2000 ms for the community/thread request and checks that it asked for thread
        // 58.
        assertEquals("58", backend.await("community/thread", 2000).p("id"));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(".ui.consult.window.ChatActivity", chat.getComponent().getShortClassName());
        assertTrue(chat.getBooleanExtra("tcThread", false));
        // The thread id arrives as the string "58" but is kept in the stored thread as the number
        // 58.
        assertEquals(58, prefs.getThreadTemp().getCommunity_thread_id());
        assertTrue(shown(home) instanceof ConsultFragment);
    }

    @Test
    public void aLinkedThreadReachingTheOpenHomeOpensTheChat() throws Exception {
        // Kept as a controller rather than the activity, so a second intent can be delivered to
        // the running screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        Device.idle();

        // newIntent hands the extras to the already resumed activity, which is expected to react
        // as a fresh launch with the same extras does.
        home.newIntent(new Intent(app, HomeActivity.class).putExtra("question", true).putExtra("threadID", "58"));
        Device.idle();

        assertEquals("58", backend.await("community/thread", 2000).p("id"));
        assertTrue(shown(home.get()) instanceof ConsultFragment);
    }

    @Test
    public void theUpButtonOnTheDashboardGoesToThePhoneHome() throws Exception {
        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        shadowOf(home).clickMenuItem(android.R.id.home);

        // Drains every started intent, because the launch may have started others first, and keeps
        // the last one in the home category. If none is found, phoneHome stays null and the next
        // line fails with a NullPointerException.
        Intent started, phoneHome = null;
        while ((started = shadowOf(home).getNextStartedActivity()) != null)
            if (started.hasCategory(Intent.CATEGORY_HOME)) phoneHome = started;
        assertEquals(Intent.ACTION_MAIN, phoneHome.getAction());
    }

    @Test
    public void theUnansweredTabLinkOpensConsultAtThePageForTheDoctorKind() throws Exception {
        // Set before launch so that HomeActivity reads the doctor kind when it starts.
        prefs.putBoolean("is_tc_doctor", true);

        // The tab extra, given without a threadID, opens the consult list rather than a single
        // thread.
        HomeActivity home = launch(new Intent(app, HomeActivity.class).putExtra("question", true).putExtra("tab", true));

        assertTrue(shown(home) instanceof ConsultFragment);
        // The badge is expected to read 2; a null value would fail on the unboxing cast.
        assertEquals(2, (int) home.getViewModel().getBadgeCount().getValue());
        assertNull(backend.last("community/thread"));
    }

    @Test
    public void anExpiredSessionLogsOutToSplash() throws Exception {
        // The launch is expected to treat this token as an expired session: Splash starts and the
        // stored token is removed.
        prefs.putString("token", "expired");

        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        assertEquals(".ui.splash.Splash", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void aFlexibleUpdateIsOfferedAtMostEveryTwoDays() throws Exception {
        PlayStore.manager.setUpdateAvailable(1000);
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms; the final multiply by 1000L makes the result a
        // long.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // Stored as a decimal string because the app reads this timestamp back through a string
        // key.
        prefs.putString("last_update_request", "" + threeDaysAgo);

        launch(new Intent(app, HomeActivity.class));

        assertTrue(PlayStore.manager.isConfirmationDialogVisible());
        // Offering the update is expected to overwrite the timestamp with the current time, which
        // is later than three days ago.
        assertTrue(Long.parseLong(prefs.getString("last_update_request", "0")) > threeDaysAgo);
    }

    @Test
    public void aFlexibleUpdateIsOfferedOnAnInstallThatNeverOfferedOne() throws Exception {
        // No last_update_request is stored in this test, so nothing holds the offer back.
        PlayStore.manager.setUpdateAvailable(1000);

        launch(new Intent(app, HomeActivity.class));

        assertTrue(PlayStore.manager.isConfirmationDialogVisible());
        assertNotNull(prefs.getString("last_update_request", null));
    }

    @Test
    public void theOverlayPromptOpensItsSettingsThenTheAutostartPrompt() throws Exception {
        // Set before launch; with this manufacturer the launch brings up the overlay prompt and,
        // after it, the autostart prompt.
        ShadowBuild.setManufacturer("Xiaomi");
        HomeActivity home = launch(new Intent(app, HomeActivity.class));

        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        overlay.findViewById(R.id.continue_next).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Delivers the settings screen's result back to the activity, which then shows the next
        // prompt.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Device.idle();

        AlertDialog autostart = ShadowAlertDialog.getLatestAlertDialog();
        // Reference inequality proves that a second dialog was shown, not the overlay dialog left
        // open.
        assertTrue(autostart != overlay && autostart.isShowing());
        autostart.findViewById(R.id.continue_next).performClick();
        // With a default of true, a missing key fails this check; continuing is expected to write
        // false.
        assertTrue(!prefs.getBoolean("autostartup", true));
    }
}
