/*
 * Covers choosing a video in PostVideoSelectActivity, the duration checks that refuse a video, and
 * posting from PostVideoActivity. In setUp, MediaStoreVideos is registered under the media store
 * authority, so the activity's queries return whatever rows each test adds. pickFrom adds one row,
 * opens the grid and taps its first thumbnail. Refusals are read from the front dialog through
 * messageOf. Posting is checked through the upload saved in AppPreferences and the service it
 * starts.
 */
package com.ixvarex.myupchardoctor.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.UploadVideoModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.service.HangingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import start.Device;

/** Picking or recording a video (PostVideoSelectActivity) and saving it for upload (PostVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class PostVideoTest {
    private Backend backend;
    private Application app;

    /** The phone's media store: the videos on the device, as path and duration (ms). */
    public static class MediaStoreVideos extends ContentProvider {
        /**
         * The list is static so tests can add rows before the activity queries it. It is cleared
         * in setUp so rows do not carry over between tests.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow the requested projection, in whatever order the caller
            // asks for.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                Object[] values = new Object[projection.length];
                // Only DATA and DURATION are filled, from the row's path and duration; any other
                // requested column is null. The uri, selection and sort are ignored, so every
                // query sees all rows.
                for (int i = 0; i < projection.length; i++)
                    values[i] = projection[i].equals(MediaStore.Video.Media.DATA) ? r[0]
                            : projection[i].equals(MediaStore.Video.Media.DURATION) ? r[1] : null;
                c.addRow(values);
            }
            return c;
        }

        /**
         * The remaining methods keep the provider read-only: inserts return null, and deletes and
         * updates change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        // Camera and storage permissions are granted up front so the activity's permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreVideos.rows.clear();
        // Registers the provider under MediaStore.AUTHORITY so media store uris resolve to it.
        Robolectric.setupContentProvider(MediaStoreVideos.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PostVideoSelectActivity pickFrom(String path, String durationMs) throws InterruptedException {
        // There is a single row, so the thumbnail at position 0 is this video.
        MediaStoreVideos.rows.add(new String[]{path, durationMs});
        PostVideoSelectActivity a = Robolectric.buildActivity(PostVideoSelectActivity.class).setup().get();
        Device.idle();
        RecyclerView grid = a.findViewById(R.id.post_video_select_recyler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail).performClick();
        return a;
    }

    @Test
    public void aPickedVideoGoesOnToPosting() throws Exception {
        PostVideoSelectActivity a = pickFrom("/sdcard/DCIM/knee-exam.mp4", "95000");

        // Path and duration pass through as strings, 95000 ms being just over a minute and a half,
        // and the select screen finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/knee-exam.mp4", next.getStringExtra("path"));
        assertEquals("95000", next.getStringExtra("duration"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aVideoUnderThirtySecondsIsRefused() throws Exception {
        // 20000 ms is 20 seconds, so no activity starts and a dialog shows the short-video
        // message.
        PostVideoSelectActivity a = pickFrom("/sdcard/DCIM/short.mp4", "20000");

        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.video_limit_less_than_2), messageOf());
    }

    @Test
    public void aVideoOverAnHourIsRefused() throws Exception {
        // 61 minutes is 3,660,000 ms.
        PostVideoSelectActivity a = pickFrom("/sdcard/DCIM/lecture.mp4", String.valueOf(61 * 60_000));

        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.video_limit_more_than_5), messageOf());
    }

    /** The message of the dialog in front. */
    static String messageOf() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aRecordingOverTenMinutesIsRefused() throws Exception {
        // On the recording path, the record layout starts a video capture intent.
        PostVideoSelectActivity a = Robolectric.buildActivity(PostVideoSelectActivity.class).setup().get();
        Device.idle();
        a.findViewById(R.id.post_video_select_record_layout).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        // The row is added before the result comes back. The provider ignores the returned content
        // uri and answers with all rows, so this row is the one the activity reads.
        MediaStoreVideos.rows.add(new String[]{"/sdcard/DCIM/ward-round.mp4", String.valueOf(11 * 60_000)});
        // 11 minutes is 660,000 ms; it is refused with the same message as the over-an-hour pick.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.video_limit_more_than_5), messageOf());
    }

    @Test
    public void postingSavesThePendingUploadAndStartsTheUploader() throws Exception {
        // These extras match what the select screen sends after a successful pick.
        Intent intent = new Intent(app, PostVideoActivity.class).putExtra("path", "/sdcard/DCIM/knee-exam.mp4")
                .putExtra("duration", "95000");
        PostVideoActivity a = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.post_video_title)).setText("Knee examination");
        ((EditText) a.findViewById(R.id.post_video_description)).setText("Checking ligament stability");
        a.findViewById(R.id.post_video_submit).performClick();

        // The pending upload is read from AppPreferences straight after the click, without idling.
        // It keeps the local file path in mFileTemp and the form fields as request parameters.
        UploadVideoModel upload = AppPreferences.getInstance(app).getUploadVideoModel();
        assertEquals("/sdcard/DCIM/knee-exam.mp4", upload.getmFileTemp());
        assertEquals("Knee examination", upload.getParameters().get("name"));
        assertEquals("Checking ligament stability", upload.getParameters().get("body"));
        // file_name must equal the name the upload will be stored under.
        assertEquals(upload.getUploadFileName(), upload.getParameters().get("file_name"));
        // HangingService is started to send the file, and the posting screen finishes.
        assertEquals(HangingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
