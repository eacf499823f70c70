/*
 * Drives the background upload of a saved video from end to end. setUp starts a stub backend on
 * port 8089 and a local S3 server, signs a device in and points the app's S3 client at that
 * server. Each test saves a pending UploadVideoModel in AppPreferences, lets HomeActivity start
 * HangingService, builds that service from the started intent, and idles the main looper until the
 * post reaches article/save_video. The checks cover the object in the bucket, the posted fields,
 * the saved model, the notification text and the progress broadcasts.
 */
package com.ixvarex.myupchardoctor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.UploadVideoModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.video.fragment.VideoListFragment;
import com.ixvarex.myupchardoctor.utils.S3ClientProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import backend.Req;
import backend.S3;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class HangingServiceTest {
    private static final byte[] VIDEO = "a short clip".getBytes(StandardCharsets.UTF_8);
    private Backend backend;
    private S3 s3;
    private Application app;
    private AppPreferences prefs;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        s3 = S3.start();
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // The token from this sign-in is the one put into the pending upload's parameters.
        token = Device.signIn(app, backend, 0);
        prefs = AppPreferences.getInstance(app);
        // The setting that points the app's S3 client at the local bucket server.
        AmazonS3Client client = S3ClientProvider.INSTANCE.getClient(app);
        client.setEndpoint(s3.url());
        // Path-style access puts the bucket in the URL path instead of the host name, so requests
        // reach the single local server at its own address.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    @After
    public void tearDown() {
        backend.stop();
        s3.stop();
    }

    /** The pending upload as the video-post screen saves it. */
    private void savePendingUpload() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), VIDEO);
        HashMap<String, String> p = new HashMap<>();
        p.put("token", token);
        p.put("type", "video");
        p.put("name", "Fever care at home");
        p.put("body", "Fluids and rest");
        p.put("file_name", "videos/clip.mp4");
        // The file_name parameter and the model's key are both videos/clip.mp4, the key the first
        // test reads back from the bucket, and the temp file path is the local copy to upload.
        prefs.saveUploadVideoModel(new UploadVideoModel(p, "videos/clip.mp4", file.getPath()));
    }

    /** Home starts the service on resume; it runs as the system would start it. */
    private HangingService startFromHome() throws InterruptedException {
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        Device.idle();
        // HomeActivity's service start is only recorded, not run, so the test takes the recorded
        // intent and creates the service from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HangingService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(HangingService.class, started).create().startCommand(0, 1).get();
    }

    /** The transfer's callbacks come on the main looper: idle it until the post reaches the server. */
    private Req awaitPost() throws InterruptedException {
        // Idles up to ten times until the backend has recorded the post, then once more so work
        // queued after the response, such as clearing the saved model and updating the
        // notification, has run. It returns null if the post never came.
        for (int i = 0; i < 10 && backend.last("article/save_video") == null; i++) Device.idle();
        Device.idle();
        return backend.last("article/save_video");
    }

    private String shownText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(898902);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aPendingVideoIsUploadedThenPosted() throws Exception {
        savePendingUpload();
        List<Integer> progress = new ArrayList<>();
        // The receiver is registered before the service starts so the first progress broadcast,
        // expected to be 1, is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(((Download) intent.getParcelableExtra("download")).getProgress());
            }
        }, new IntentFilter(VideoListFragment.UPLOAD_PROGRESS_ACTION));

        HangingService service = startFromHome();
        Req post = awaitPost();

        assertArrayEquals(VIDEO, s3.object(app.getString(R.string.bucket), "videos/clip.mp4"));
        assertEquals("Fever care at home", post.p("name"));
        assertEquals("videos/clip.mp4", post.p("file_name"));
        assertNull(prefs.getUploadVideoModel());
        assertEquals(app.getString(R.string.fm_posting_done), shownText());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, (int) progress.get(0));
        assertTrue(progress.contains(98));
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aFailedPostShowsTheFailureAndIsNotUploadedAgain() throws Exception {
        savePendingUpload();
        // The stub answers only the next save_video call with status 500.
        backend.failNext("article/save_video", 500);

        startFromHome();
        assertTrue(awaitPost() != null);

        assertEquals(app.getString(R.string.postingFailed), shownText());
        // After a failed post the saved model remains but its temp file is cleared, which is what
        // keeps the video from being uploaded again.
        assertNull(prefs.getUploadVideoModel().getmFileTemp());
    }

    @Test
    public void withNothingPendingHomeStartsNoUpload() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        Device.idle();

        // With no saved model, resuming Home records no service start.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
