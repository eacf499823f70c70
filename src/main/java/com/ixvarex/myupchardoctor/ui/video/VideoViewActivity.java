/*
 * Plays the video whose URL arrives in the "VideoUrl" extra, in a full-screen VideoView with a
 * FullScreenMediaController attached. A progress bar stays visible until the media is prepared.
 * When "fullScreenInd" is "y", the action bar is also hidden.
 */
package com.ixvarex.myupchardoctor.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.utils.FullScreenMediaController;

public class VideoViewActivity extends AppCompatActivity {
    VideoView videoView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            setContentView(R.layout.activity_video_view);
            String videoUrl = getIntent().getStringExtra("VideoUrl");
            videoView = (VideoView) findViewById(R.id.video_view);
            progressBar = (ProgressBar) findViewById(R.id.video_view_progress_bar);

            MediaController mediaController = new FullScreenMediaController(this);
            String orientationVal = getIntent().getStringExtra("fullScreenInd");
            // Comparing from the literal side is null-safe when the extra is absent.
            if ("y".equals(orientationVal)) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ActionBar actionBar = getSupportActionBar();
                actionBar.hide();
            }
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.setVideoURI(video);
            // start can be called before the media is ready; VideoView begins playback once
            // preparation finishes.
            videoView.start();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while setting up playback shows a short "Error connecting" toast.
            Toast.makeText(VideoViewActivity.this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Preparation is done, so the loading spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
