/*
 * Opens VideoDetailActivity for one video seeded through MyVideosTest.video and checks what it
 * shows and what its buttons start. setUp adds a date to that video, plus an image url on the
 * local backend. open passes the video's id and a status extra: status 1 is expected to read
 * Approved with sharing shown, and 0 to read Unapproved with the share icons gone. Sharing is
 * checked through the toast or the started intent. Playback is checked through the player's media
 * item and the full-screen VideoViewActivity.
 */
package com.ixvarex.myupchardoctor.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;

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

/** A video's detail (VideoDetailActivity): what the server has, sharing, playing. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private Backend backend;
    private Context app;
    private JsonObject video;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 0);
        // The doctor id comes from the session row for the signed-in token, so the seeded video
        // belongs to this user.
        long me = backend.store().first("session", "token", token).get("doctor_id").getAsLong();
        video = MyVideosTest.video(backend, me, "Knee examination", 1);
        video.addProperty("object_date", "12 May 2024");
        // The image url points at a media path on the local backend.
        video.addProperty("object_image_url", backend.baseUrl() + "media/knee.jpg");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private VideoDetailActivity open(int status) throws InterruptedException {
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("video_id", video.get("id").getAsInt())
                .putExtra("status", status);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        Device.idle();
        return a;
    }

    private static String text(VideoDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVideoAndPlaysItsUrl() throws Exception {
        VideoDetailActivity a = open(1);

        assertEquals("Knee examination", text(a, R.id.video_detail_title));
        assertEquals("12 May 2024", text(a, R.id.video_detail_date));
        // views is seeded at 41, and the screen is expected to show 42 after a leading space.
        assertEquals(" 42", text(a, R.id.video_no_of_view));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_no_of_view).getVisibility());
        assertEquals("Approved", text(a, R.id.video_status));
        // The embedded player is expected to have the video url loaded as its current item.
        Player player = ((PlayerView) a.findViewById(R.id.exoplayer)).getPlayer();
        assertEquals(video.get("object_video_url").getAsString(),
                player.getCurrentMediaItem().playbackProperties.uri.toString());

        // Tapping the image opens VideoViewActivity with the url in the VideoUrl extra, and that
        // screen hands the url to its VideoView.
        a.findViewById(R.id.video_detail_image).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.get("object_video_url").getAsString(), play.getStringExtra("VideoUrl"));
        VideoViewActivity full = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        assertEquals(video.get("object_video_url").getAsString(),
                shadowOf((VideoView) full.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void sharingToWhatsAppWithoutTheAppSaysSo() throws Exception {
        VideoDetailActivity a = open(1);
        // No activity for this share target is registered in the package manager, so a toast with
        // R.string.whatspClient is expected instead of an intent.
        a.findViewById(R.id.video_detail_whatsapp_icon).performClick();

        assertEquals(app.getString(R.string.whatspClient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingToFacebookSendsTheVideoLink() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        // A SEND filter with the default category and text/plain type is registered for this
        // component below. That lets intent resolution find the share activity.
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, share);
        VideoDetailActivity a = open(1);
        a.findViewById(R.id.video_detail_facebook_icon).performClick();

        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        // The shared text is a fixed site address joined with the video's object_url.
        assertEquals("https://www.healthvideos.example" + video.get("object_url").getAsString(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnapprovedVideoCannotBeShared() throws Exception {
        // The stored video keeps status 1, so the expected Unapproved label follows the status
        // extra.
        VideoDetailActivity a = open(0);

        assertEquals("Unapproved", text(a, R.id.video_status));
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_whatsapp_icon).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_detail_facebook_icon).getVisibility());
    }
}
