/*
 * Feeds data messages straight into MyFirebaseMessagingService and follows them into the UI, using
 * a stub backend on port 8089 and a signed-in device whose saved signup response has user_id 1. A
 * valid question push must post one notification, set the isNotification and new_noti flags and
 * store a row for user 1. Its tap intent, given to HomeActivity, must fetch thread 58 and open the
 * chat screen. A non-numeric target must leave no trace, Splash must forward a tray tap to Home
 * with threadID, and a new FCM token must be saved and then sent by Splash.
 */
package com.ixvarex.myupchardoctor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.room.NotificationRepository;
import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity;
import com.ixvarex.myupchardoctor.ui.splash.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Backend backend;
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        prefs = AppPreferences.getInstance(app);
        // user_id 1 is the user that stored() queries notification rows for.
        prefs.saveSignupResponse(new Gson().fromJson("{\"user_id\":\"1\"}", SignupResponse.class));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Hands the service a data message as the system does. */
    private MyFirebaseMessagingService deliver(Map<String, String> data) throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("doctor@fcm.googleapis.com").setData(data).build());
        // Idling runs any work the handler queued on the main looper before the test checks the
        // results.
        Device.idle();
        return service;
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private List<NotificationEntity> stored() throws InterruptedException {
        List<NotificationEntity> rows = new ArrayList<>();
        // observeForever adds each emitted list to rows, and idling lets the query deliver, so
        // rows may hold one emission or several added together.
        new NotificationRepository(app).getNotifications("1").observeForever(rows::addAll);
        Device.idle();
        return rows;
    }

    @Test
    public void aQuestionIsShownStoredAndItsTapOpensTheThread() throws Exception {
        deliver(Map.of("identifier", "question", "target", "58", "my_patient", "0",
                "title", "New question", "message", "A patient asked about a rash"));

        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("New question", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(prefs.getBoolean("isNotification", false) && prefs.getBoolean("new_noti", false));
        // The string target 58 is stored as the number 58 in targetId.
        assertTrue(stored().stream().anyMatch(r -> r.targetId == 58 && "A patient asked about a rash".equals(r.message)));

        // getSavedIntent gives the intent the notification would launch, so the tap is reproduced
        // by starting Home with it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Device.idle();
        // await waits up to 2000 ms for Home to request the thread whose id came from the push
        // target.
        assertEquals("58", backend.await("community/thread", 2000).p("id"));
        assertEquals(".ui.consult.window.ChatActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aMessageWithABadTargetIsDropped() throws Exception {
        // abc cannot become a numeric target, and the message is dropped before any notification
        // or row is made.
        deliver(Map.of("identifier", "question", "target", "abc", "my_patient", "0", "message", "Broken"));

        assertTrue(shown().isEmpty());
        assertTrue(stored().stream().noneMatch(r -> "Broken".equals(r.message)));
    }

    @Test
    public void aTrayNotificationTapOpensItsThreadThroughSplash() throws Exception {
        // The flag is set as a delivered push leaves it, and Splash is expected to read it,
        // forward the tap and clear it.
        prefs.putBoolean("isNotification", true);

        Splash splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)
                .putExtra("identifier", "question").putExtra("target", "59")).setup().get();
        Device.idle();

        Intent linked = shadowOf(splash).getNextStartedActivity();
        assertEquals(".ui.home.HomeActivity", linked.getComponent().getShortClassName());
        assertEquals("59", linked.getStringExtra("threadID"));
        assertNull(shadowOf(splash).getNextStartedActivity()); // no plain Home on top of the thread
        assertTrue(!prefs.getBoolean("isNotification", true));
    }

    @Test
    public void aNewTokenIsKeptAndSplashSendsIt() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", prefs.getString(AppPreferences.KEY_FTOKEN, null));

        Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup();
        Device.idle();

        // Splash reads the kept token and sends it as fcm_id, and await allows 2000 ms for that
        // request.
        assertEquals("fcm-token-2", backend.await("registration/update_fcm", 2000).p("fcm_id"));
    }
}
