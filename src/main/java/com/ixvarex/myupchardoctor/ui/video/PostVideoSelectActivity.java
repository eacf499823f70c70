/*
 * Shows the device's videos as a three-column grid, newest first, and lets the user either pick
 * one or record a new one. A video that passes the minimum and maximum length checks is handed to
 * PostVideoActivity with its path and duration. LoadVideosTask fills the parallel videoPaths and
 * videoDurations lists off the UI thread, and the adapter callback checks the length of a picked
 * video. Recording runs through checkPermissions, openCamera and onActivityResult, which reads
 * metadata into the videoPath and videoDuration fields before similar checks. Permission requests
 * use codes 1, 2 and 4, and onRequestPermissionsResult resumes loading or recording according to
 * the code.
 */
package com.ixvarex.myupchardoctor.ui.video;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.video.adapter.SelectVideoAdapter;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen state is kept in fields because results come back in separate callbacks: permission
 * results, the camera result and the background load.
 */
public class PostVideoSelectActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * This list and videoDurations are parallel: loadVideos appends to both from the same
     * MediaStore row, so index i of each describes one video, in DATE_MODIFIED descending order.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    private ArrayList<String> videoDurations = new ArrayList<>();
    private SelectVideoAdapter adapter;
    private RelativeLayout recordLayout;
    /**
     * Recording target, set once in onCreate, and the fallback path in onActivityResult when the
     * camera returns no data intent.
     */
    private File videoFile;
    /**
     * Stays null until openCamera assigns it, and that call writes it into EXTRA_OUTPUT as it
     * stands.
     */
    private Uri videoUri = null;
    private String TAG = "PostVideoSelectActivity";
    /**
     * Filled by readFileMetadata or readVideoMetadata as the raw duration string in milliseconds.
     * It is null when the read fails.
     */
    private String videoDuration;
    private String videoPath;
    /**
     * Text before the last ":" of formattedDuration, parsed as whole minutes in onActivityResult.
     */
    private String durationMinutes;
    private String formattedDuration;
    /**
     * Set when the record area is tapped, so that a camera grant under code 4 opens the camera
     * only if the user asked to record, and not after the prompt checkPermissions raises at
     * launch.
     */
    private boolean cameraRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video_select);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "");


        // The gallery loads now if storage access is already held. Otherwise it loads from
        // onRequestPermissionsResult after the grant.
        if (checkPermissions() || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Because checkPermissions runs first, opening the screen already prompts for any
            // missing permission. The second test lets the gallery load when only the camera is
            // missing.
            new LoadVideosTask().execute();
        }

        // The recorded file goes to the root of external storage when it is mounted and to the
        // app's private files directory otherwise. The name is fixed, so each recording reuses the
        // same file.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            videoFile = new File(Environment.getExternalStorageDirectory(), "doctorVideo.mp4");
        } else {
            videoFile = new File(getFilesDir(), "doctorVideo.mp4");
        }

        recordLayout = findViewById(R.id.post_video_select_record_layout);
        recyclerView = findViewById(R.id.post_video_select_recyler_view);
        // Three columns per row.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the check so that a later camera grant (case 4) can still open the
                // camera.
                cameraRequested = true;
                // checkPermissions returns false while it is asking, so in that case the camera
                // opens from onRequestPermissionsResult and not here.
                if (checkPermissions()) {
                    openCamera();
                }
            }
        });

    }

    /**
     * Returns true below API 23, where permissions are granted at install, or when both CAMERA and
     * READ_EXTERNAL_STORAGE are held. Otherwise exactly one branch asks for what is missing and
     * returns false: both missing uses code 2, only camera missing uses code 4, and only storage
     * missing uses code 1.
     */
    private boolean checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(PostVideoSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


                // An explanation dialog comes first only when the system asks for a rationale. The
                // request is then sent from its positive button; otherwise it is sent at once. The
                // outcome arrives later in onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 2);


                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
                return false;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(PostVideoSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {


                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {



                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);

                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Let ixvaRex access photos, media and files on your device to share video");
                    alertBuilder.setMessage("Camera permission is necessary");

                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);

                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                }
                return false;

            } else if (ContextCompat.checkSelfPermission(PostVideoSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {



                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);



                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Let ixvaRex access photos, media and files on your device to share video");
                    alertBuilder.setMessage("Camera permission is necessary");

                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                return false;

            }
        }
        return true;
    }

    /**
     * Launches the system video recorder with request code 5. The recorded video is processed in
     * onActivityResult.
     */
    private void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.DIRECTORY_DCIM)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri = FileProvider.getUriForFile(PostVideoSelectActivity.this,
                            "com.ixvaRex.doctor.android.provider", videoFile);
                } else {
                    videoUri = Uri.fromFile(videoFile);
                }

            }



            Log.v("Crop Image", "Image URI is.." + videoUri);

            // EXTRA_OUTPUT is set only below API 26. From then on, onActivityResult takes the
            // video from the returned intent's URI when there is one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            }


            startActivityForResult(pictureIntent, 5);

        } catch (ActivityNotFoundException e) {
            //Do nothing
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs on LoadVideosTask's background thread. It reads only the DATA (file path) and DURATION
     * (milliseconds as text) columns of each row and appends them to the two parallel lists.
     */
    public void loadVideos() {


        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION};
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC ";

        Cursor cursor = this.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                sortOrder);
        try {
            // A null cursor or an empty result makes the first read throw. The catch prints it,
            // and the lists keep whatever rows were already added.
            cursor.moveToFirst();
            do {

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                videoPaths.add(path);
                videoDurations.add(duration);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1, 2 and 4 come from checkPermissions. Code 6, used in onActivityResult, has no
        // case and is ignored here.
        switch (requestCode) {
            case 1:
                // grantResults is empty when the prompt was interrupted, and this counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Started Camera");
                    new LoadVideosTask().execute();
                } else {

                    // A denial is requested again at once, unless "don't ask again" was chosen, as
                    // the system would then answer with a denial without showing a prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    System.out.println("Started Camera Rejected");
                }
                break;
            case 2:
                // An empty result means the prompt was interrupted. The dialog below then lets the
                // user ask again for both permissions under the same code.
                if (grantResults.length > 0) {


                    // Results follow the order of the request array. From checkPermissions, index
                    // 0 is CAMERA and index 1 is READ_EXTERNAL_STORAGE, but the "Allow" dialog
                    // asks for them the other way round, so each result is matched by name. The
                    // gallery needs only READ_EXTERNAL_STORAGE.
                    boolean readGranted = false;
                    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            readGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        }
                    }


                    if (readGranted) {
                        new LoadVideosTask().execute();
                    }
                } else {

                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Let ixvaRex access photos, media and files on your device to share video");
                    alertBuilder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, 2);
                        }
                    });
                    alertBuilder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                break;
            case 4:
                // The prompt asked only for CAMERA, so index 0 is the only result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Started Camera");
                    if (cameraRequested) {
                        openCamera();
                    }

                } else {
                    // The same re-request rule as code 1, applied to CAMERA.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                    }
                    System.out.println("Started Camera Rejected");
                }
                break;


        }
    }


    /**
     * doInBackground fills the lists off the UI thread. AsyncTask then runs onPostExecute on the
     * UI thread after it, so the adapter sees the finished lists.
     */
    private class LoadVideosTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {

            loadVideos();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The task can finish after the user has left the screen, so the adapter is attached
            // only while GlobalFunctions.isActivityAlive reports the activity as alive.
            if (GlobalFunctions.isActivityAlive(PostVideoSelectActivity.this)) {
                adapter = new SelectVideoAdapter(videoPaths, videoDurations, new SelectVideoAdapter.OnVideoSelectListener() {
                    @Override
                    public void onVideoSelected(String duration, String path) {
                        try {
                            // The duration is in milliseconds. For
                            // example, "95000" gives 1 minute 35 seconds. A value that is not a
                            // number throws and is only logged.
                            long minutes = Long.parseLong(duration) / 1000 / 60;
                            long seconds = Long.parseLong(duration) / 1000 % 60;
                            // Worked example: 25000 ms gives 0 minutes 25 seconds, which is too
                            // short. 30000 ms passes. 659000 ms gives 10 minutes 59 seconds, which
                            // passes. 660000 ms gives 11 minutes, which is too long.
                            if (seconds < 30 && minutes < 1) {
                                DialogHelper.showMessage(getString(R.string.video_limit_less_than_2), PostVideoSelectActivity.this);
                            } else if (minutes > 10) {
                                DialogHelper.showMessage(getString(R.string.video_limit_more_than_5), PostVideoSelectActivity.this);
                            } else {
                                Intent postVideoIntent = new Intent(PostVideoSelectActivity.this, PostVideoActivity.class);
                                postVideoIntent.putExtra("path", path);
                                postVideoIntent.putExtra("duration", duration);
                                startActivity(postVideoIntent);
                                // Finishing removes this picker from the back stack, so going back
                                // from PostVideoActivity skips it.
                                finish();
                            }

                        } catch (Exception e) {
                            GlobalFunctions.logException(TAG, e);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }


        }
    }


    /**
     * Only a successful result for request code 5 is handled. A cancelled recording or any other
     * code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {

                Log.v("Crop Image", "Inside On Activity Result of Camera");

                boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean writePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


                // Missing storage permissions are requested under code 6, which has no case in
                // onRequestPermissionsResult. A grant given here takes effect only on the next
                // recording.
                if (!writePermissionGranted) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                6);
                    }
                }

                if (!readGranted) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                6);
                    }
                } else {


                    GlobalFunctions.logVerbose(TAG, "Data..." + data);
                    try {
                        String filePath;
                        // Without a data intent, the camera is taken to have written to videoFile,
                        // and the path is read from the file. With one, its URI is queried through
                        // MediaStore.
                        if (data == null) {
                            filePath = videoFile.getPath();
                            GlobalFunctions.logVerbose(TAG, "File path.." + filePath);
                        } else {
                            // A data intent without a URI throws here, and the catch below logs
                            // it.
                            filePath = data.getData().toString();
                            GlobalFunctions.logVerbose(TAG, "File path.." + filePath);
                        }


                        // This sets the videoPath and videoDuration fields. If the read fails
                        // they are null. Long.parseLong(null)
                        // then throws and the catch below only logs it.
                        if (data == null) {
                            // A file path needs MediaMetadataRetriever, while a content URI can be
                            // queried for the DATA and DURATION columns.
                            readFileMetadata(filePath);
                        } else {
                            readVideoMetadata(Uri.parse(filePath));
                        }
                        GlobalFunctions.logVerbose(TAG, "Path.." + videoDuration);
                        formattedDuration = GlobalFunctions.formatDuration(Long.parseLong(videoDuration));
                        GlobalFunctions.logVerbose(TAG, "Path.." + formattedDuration);
                        // If formattedDuration is "0:25", minutes is "0" and seconds is "25", so
                        // the video is rejected as too short. If it is "3:10", minutes is 3 and
                        // the video passes.
                        durationMinutes = formattedDuration.substring(0, formattedDuration.lastIndexOf(":"));
                        // Seconds only matter for the minimum length when the video is under a minute
                        String durationSeconds = null;
                        if (Integer.parseInt(durationMinutes) == 0) {
                            durationSeconds = formattedDuration.substring(formattedDuration.length() - 2, formattedDuration.length());
                        }

                        GlobalFunctions.logVerbose(TAG, "Path.." + durationMinutes);
                        if (durationSeconds != null && Integer.parseInt(durationSeconds) < 30) {
                            DialogHelper.showMessage(getString(R.string.video_limit_less_than_2), PostVideoSelectActivity.this);
                        } else if (Integer.parseInt(durationMinutes) > 10) {
                            DialogHelper.showMessage(getString(R.string.video_limit_more_than_5), PostVideoSelectActivity.this);
                        } else {
                            Intent intent = new Intent(PostVideoSelectActivity.this, PostVideoActivity.class);
                            // The extra is videoPath as set by the metadata reader. For a content
                            // URI, that is the DATA column's file path and not the URI string.
                            intent.putExtra("path", videoPath);
                            intent.putExtra("duration", videoDuration);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        GlobalFunctions.logVerbose(TAG, "Path.." + e.toString());
                        e.printStackTrace();
                    }


                }


            }


        }
    }

    /**
     * Both fields are cleared first, so a failed read cannot leave values from an earlier video.
     * videoPath is set only after the duration was extracted without throwing, although
     * extractMetadata can still return null.
     */
    private void readFileMetadata(String filePath) {
        videoPath = null;
        videoDuration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoPath = filePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release gets its own try because it can throw (it declares IOException on newer API
            // levels). A failure there must not escape the finally block.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first row of the query on the given URI. A null cursor or an empty result throws
     * inside the try, which leaves both fields null for the caller's parse to fail on.
     */
    public void readVideoMetadata(Uri fileUri) {
        videoPath = null;
        videoDuration = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DURATION};
            cursor = getContentResolver().query(fileUri, proj, null, null, null);
            int fileColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
            cursor.moveToFirst();
            videoPath = cursor.getString(fileColumn);
            videoDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
