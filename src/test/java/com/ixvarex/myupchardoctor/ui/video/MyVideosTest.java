/*
 * Exercises the doctor's video list against a local Backend whose "videos" store is seeded in
 * setUp: three videos for the signed-in doctor and one for another doctor. Tests host
 * VideoListFragment in a bare FragmentActivity through open, or reach it from HomeActivity. They
 * act through the row options menu, the confirm dialog and local broadcasts, calling Device.idle
 * after each step so requests and list updates finish. Results are checked on screen and in the
 * requests the backend recorded, read with last and await; the static video helper is shared with
 * VideoDetailTest.
 */
package com.ixvarex.myupchardoctor.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoContentModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.service.Download;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.video.fragment.VideoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.HashMap;

import backend.Backend;
import start.Device;

/** My videos (VideoListFragment, from the dashboard's video count): the list and its filter, edit, mark for delete, upload progress. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    private Backend backend;
    private Context app;
    /**
     * The signed-in doctor's id, looked up from the session row that matches the token.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 0);
        me = backend.store().first("session", "token", token).get("doctor_id").getAsLong();
        // Statuses 1, 0 and 1 give three of my videos, two of them approved. The video for me + 1
        // belongs to another doctor and must never be listed.
        video(me, "Knee examination", 1);
        video(me, "Shoulder mobility", 0);
        video(me, "Ankle strapping", 1);
        video(me + 1, "Another doctor's video", 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A video as the server keeps it after the upload was posted (status 1 once approved). */
    static JsonObject video(Backend backend, long doctor, String title, int status) {
        // The fields are the ones the list and detail screens read; views starts at 41.
        JsonObject v = new JsonObject();
        v.addProperty("doctor_id", doctor);
        v.addProperty("object_title", title);
        v.addProperty("status", status);
        v.addProperty("language", "en");
        v.addProperty("object_data", "<p>" + title + "</p>");
        // The urls use the title's hash code, so each title gets its own path.
        v.addProperty("object_url", "/videos/" + title.hashCode());
        v.addProperty("object_video_url", "https://videos.s3.example/videos/" + title.hashCode() + ".mp4");
        v.addProperty("views", 41);
        // Adding v to the store gives it an id, and object_id is set to that same id.
        backend.store().add("videos", v).addProperty("object_id", v.get("id").getAsLong());
        return v;
    }

    /**
     * Instance shortcut that seeds the video into this test's backend.
     */
    private void video(long doctor, String title, int status) {
        video(backend, doctor, title, status);
    }

    private FragmentActivity open() throws InterruptedException {
        // A bare host activity lets the fragment run without the app's own navigation.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its first request is queued before
        // Device.idle runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoListFragment()).commitNow();
        Device.idle();
        return host;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.video_recycler_view);
    }

    private static String title(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list must have been drawn after an idle.
        return ((TextView) list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_title)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyVideosAndFiltersTheApprovedOnes() throws Exception {
        FragmentActivity a = open();
        // Only my three videos are listed, in reverse order of seeding. The count reads 2/3: two
        // approved out of three.
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals("Ankle strapping", title(a, 0));
        assertEquals("2/3", text(a, R.id.video_count));

        a.findViewById(R.id.video_filter).performClick();
        // The filter opens as a popup window, so its approved entry is found in the latest
        // window's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.approved).performClick();
        Device.idle();

        // Changing the filter restarts paging at page 1 and leaves the two videos with status 1.
        assertEquals("approved", backend.last("article/content_by_user").p("filterBy"));
        assertEquals("1", backend.last("article/content_by_user").p("page"));
        assertEquals("Approved", text(a, R.id.filteredText));
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    private PopupMenu menuOf(Activity a, int position) throws InterruptedException {
        // Idling first makes sure the rows are bound before the row's options view is clicked.
        Device.idle();
        list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_edit_options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int item) {
        // Calls the menu's listener directly with the chosen item, just as a tap on that entry
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void anUnapprovedVideoCanBeMarkedForDelete() throws Exception {
        // Dropping object_data from the oldest video sets up a later check of the save request for
        // a video with no description.
        backend.store().first("videos", "object_title", "Knee examination").remove("object_data");
        FragmentActivity a = open();
        // Position 1 is Shoulder mobility, the unapproved video.
        choose(menuOf(a, 1), R.id.mark_for__delete_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        // Marking for delete sends a save_video with status -1 and the video's name. The row then
        // leaves the list, and the count becomes 2/2 because both remaining videos are approved.
        assertEquals("-1", backend.last("article/save_video").p("status"));
        assertEquals("Shoulder mobility", backend.last("article/save_video").p("name"));
        assertEquals(app.getString(R.string.video_marked_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("2/2", text(a, R.id.video_count));

        // After the removal, Knee examination has moved up to position 1.
        choose(menuOf(a, 1), R.id.mark_for__delete_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("Knee examination", backend.last("article/save_video").p("name"));
        // With no object_data there is no body parameter, and the stored video still has none
        // afterwards.
        assertEquals(null, backend.last("article/save_video").p("body"));
        assertEquals(null, backend.store().first("videos", "object_title", "Knee examination").get("object_data"));
    }

    @Test
    public void theDashboardVideoCountOpensMyVideos() throws Exception {
        // Going through the dashboard checks that the same list works when hosted by
        // ProfileSettingsActivity, started with the intent HomeActivity sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        Device.idle();
        home.findViewById(R.id.dashboard_video_count).performClick();
        FragmentActivity a = Robolectric.buildActivity(ProfileSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Device.idle();
        assertEquals(3, list(a).getAdapter().getItemCount());

        list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentLayout).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The video_id extra is the backend id of the top row.
        assertEquals(backend.store().first("videos", "object_title", "Ankle strapping").get("id").getAsInt(), detail.getIntExtra("video_id", 0));
        // Deleting in this host removes the row just as in the bare host, leaving 2 rows.
        choose(menuOf(a, 1), R.id.mark_for__delete_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    @Test
    public void aVideoPostedFromTheAppCanBeMarkedForDelete() throws Exception {
        HashMap<String, String> p = new HashMap<>(); // what PostVideoActivity saves and HangingService posts after the upload
        // The token saved in preferences by signIn authorises the post.
        p.put("token", AppPreferences.getInstance(app).getString("token", null));
        p.put("type", "video");
        p.put("name", "Wrist splinting");
        p.put("body", "Splinting a sprained wrist");
        p.put("file_name", "videos/wrist.mp4");
        p.put("duration", "95000");
        // blockingFirst waits for the post to finish, so the new video is already stored before
        // the list loads and sits at the top.
        ApiClient.getInstance().getAuthService().postvideo(p).blockingFirst();
        FragmentActivity a = open();
        assertEquals("Wrist splinting", title(a, 0));

        choose(menuOf(a, 0), R.id.mark_for__delete_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        // Deleting it leaves the three seeded videos, with Ankle strapping back on top.
        assertEquals("-1", backend.last("article/save_video").p("status"));
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals("Ankle strapping", title(a, 0));
    }

    @Test
    public void aFailedDeleteKeepsTheVideo() throws Exception {
        FragmentActivity a = open();
        // failNext makes only the next save_video request return 500.
        backend.failNext("article/save_video", 500);
        choose(menuOf(a, 1), R.id.mark_for__delete_video);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        // After the failure the row stays and the progress bar is hidden again.
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.video_progress_bar).getVisibility());
    }

    @Test
    public void editingAVideoPostsItAndReloadsTheList() throws Exception {
        FragmentActivity a = open();
        // Edit starts PostVideoActivity with the row's VideoContentModel as the videoModel extra.
        choose(menuOf(a, 1), R.id.edit_video);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Shoulder mobility", ((VideoContentModel) edit.getSerializableExtra("videoModel")).getObject_title());

        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, edit).setup().get();
        ((TextView) post.findViewById(R.id.post_video_title)).setText("Shoulder mobility drills");
        post.findViewById(R.id.post_video_submit).performClick();
        Device.idle();
        // Submitting the edit finishes PostVideoActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // Clearing the recorded requests means the await below can only match a reload caused by
        // the result, not the first load.
        backend.clearRequests();
        // Hands the edit result back to the host, as the system would when the user returns.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        Device.idle();

        assertEquals("1", backend.await("article/content_by_user", 2000).p("page"));
        // The reload starts at page 1 and shows the new title in the same position.
        assertEquals("Shoulder mobility drills", title(a, 1));
    }

    @Test
    public void showsTheUploadProgressAndReloadsWhenItIsDone() throws Exception {
        FragmentActivity a = open();
        // At 45 the progress layout is shown, with the percentage as text.
        upload(a, 45);
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload_video_progress_layout).getVisibility());
        assertEquals("45%", text(a, R.id.upload_video_progress_percentage));

        // The video is added before the 100% broadcast so the reload has a new top video to show.
        video(me, "Elbow injection", 0);
        upload(a, 100);

        // At 100 the layout hides and the list reloads, with the new video at position 0.
        assertEquals(View.GONE, a.findViewById(R.id.upload_video_progress_layout).getVisibility());
        assertEquals("Elbow injection", title(a, 0));
    }

    /** What the background upload (HangingService) broadcasts as the file goes up. */
    private static void upload(Activity a, int progress) throws InterruptedException {
        Download d = new Download();
        d.setProgress(progress);
        // isFailed false marks a normal progress update, and the Download object carries the
        // percentage.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(VideoListFragment.UPLOAD_PROGRESS_ACTION)
                .putExtra("download", d).putExtra("isFailed", false));
        Device.idle();
    }
}
