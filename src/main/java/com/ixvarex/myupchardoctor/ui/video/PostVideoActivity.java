/*
 * One form serves two paths, chosen by whether the "videoModel" extra is present. At creation that
 * check decides between prefilled fields and a duration label, and on submit it decides between
 * saving a pending upload and posting an edit. parameters() builds the fields both paths send, and
 * each path adds its own keys. Only the edit path calls the API from here, and its subscription
 * lives in the CompositeDisposable, which is disposed when the activity is destroyed.
 */
package com.ixvarex.myupchardoctor.ui.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.UploadVideoModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoContentModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ServiceStarter;

import java.io.File;
import java.util.HashMap;

/**
 * The video-post screen. PostVideoSelectActivity opens it with the "path" and "duration" extras of
 * the chosen video: the title and description typed here are saved with the file as the pending
 * upload (AppPreferences.saveUploadVideoModel), which HangingService sends to S3 and then posts
 * (article/save_video). VideoListFragment opens it with "editVideo" and "videoModel" for request
 * code 2: the edit is posted at once and RESULT_OK reloads its list.
 */
public class PostVideoActivity extends BaseActivity {
    private static final String TAG = "PostVideoActivity";
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private EditText titleInput, descriptionInput;
    private VideoContentModel video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "");
        titleInput = findViewById(R.id.post_video_title);
        descriptionInput = findViewById(R.id.post_video_description);
        video = (VideoContentModel) getIntent().getSerializableExtra("videoModel");
        TextView durationText = findViewById(R.id.post_video_duration);
        if (video != null) {
            titleInput.setText(video.getObject_title());
            descriptionInput.setText(video.getObject_data());
            durationText.setVisibility(View.GONE);
        } else {
            // A new upload needs "duration" as a whole-number string. Long.parseLong throws
            // NumberFormatException for anything else, including null.
            durationText.setText(GlobalFunctions.formatDuration(Long.parseLong(getIntent().getStringExtra("duration"))));
        }
        findViewById(R.id.post_video_submit).setOnClickListener(v -> {
            if (video != null) saveEdit();
            else savePendingUpload();
        });
    }

    private HashMap<String, String> parameters() {
        HashMap<String, String> p = new HashMap<>();
        // The token comes from preferences with a null default and is put into the map unchanged.
        p.put("token", getSharedPref().getString("token", null));
        p.put("type", "video");
        p.put("name", titleInput.getText().toString());
        p.put("body", descriptionInput.getText().toString());
        return p;
    }

    private void savePendingUpload() {
        File file = new File(getIntent().getStringExtra("path"));
        // The upload key is prefixed with the current millisecond count, so repeated uploads of
        // the same file name stay apart. For example, clip.mp4 saved at 1000 ms gives
        // "videos/1000_clip.mp4".
        String uploadFileName = "videos/" + System.currentTimeMillis() + "_" + file.getName();
        HashMap<String, String> p = parameters();
        p.put("file_name", uploadFileName);
        p.put("duration", getIntent().getStringExtra("duration"));
        // The model is saved before the service is started, so it is already in preferences when
        // the start call is made.
        getSharedPref().saveUploadVideoModel(new UploadVideoModel(p, uploadFileName, file.getPath()));
        ServiceStarter.startHangingService(this);
        finish();
    }

    private void saveEdit() {
        HashMap<String, String> p = parameters();
        p.put("id", String.valueOf(video.getObject_id()));
        if (video.getLanguage() != null) p.put("lang", video.getLanguage());
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the toast, setResult and finish run. An error is only logged, and the screen stays
        // open.
        disposables.add(ApiClient.getInstance().getAuthService().postvideo(p)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(res -> {
                    GlobalFunctions.showToastText(TAG, this, res.getMessage());
                    setResult(Activity.RESULT_OK);
                    finish();
                }, e -> GlobalFunctions.logThrowableIfAlive(e, this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending edit request, so its callbacks do not run on the destroyed
        // activity.
        ApiClient.disposeQuietly(disposables);
    }
}
