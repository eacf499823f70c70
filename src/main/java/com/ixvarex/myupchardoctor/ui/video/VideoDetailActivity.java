/*
 * Shows the details of one video and plays it inline. onCreate finds the views, reads the "status"
 * and "video_id" extras and starts an RxJava request. On success, onVideoDetailLoaded stores the
 * response, fills the text, thumbnail and share buttons, then builds an ExoPlayer for the video
 * URL. The player exists only between resume and pause: onPause releases it and onResume rebuilds
 * it once videoDetail is set. Fullscreen moves the same PlayerView between the main_media_frame
 * layout and a full-screen Dialog. Inline images in the HTML description are downloaded by an
 * AsyncTask and swapped into placeholder drawables.
 */
package com.ixvarex.myupchardoctor.ui.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoDetailResponseModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageLoader;
import com.ixvarex.myupchardoctor.utils.IntentUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoDetailActivity extends BaseActivity implements Html.ImageGetter {
    /**
     * Set to this in onCreate; bindVideoDetail uses it for image loading and resource colors.
     */
    Context context;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Built once in onCreate by createFullscreenDialog, so enterFullscreen and exitFullscreen can
     * assume it exists.
     */
    private Dialog fullscreenDialog;

    private ImageView fullscreenIcon;
    private FrameLayout fullscreenButton;
    /**
     * True while playerView sits inside fullscreenDialog; the dialog's back handler reads it to
     * know whether the view must be moved back first.
     */
    private boolean fullscreen = false;


    private ProgressBar progressBar;
    /**
     * Stays 0 when the launching intent has no "video_id" extra, and that 0 is still sent in the
     * request.
     */
    private int videoId = 0;
    /**
     * Null until the detail request succeeds; initPlayer reads the video URL from it, so onResume
     * checks it before rebuilding the player.
     */
    private VideoDetailResponseModel videoDetail;
    /**
     * Holds the detail-request subscription so onDestroy can cancel it if the activity goes away
     * first.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String TAG = "VideoDetailActivity";

    private ImageView videoImage;
    private ImageView whatsappIcon;
    private ImageView facebookIcon;
    private TextView titleView;
    private TextView dateView;
    private TextView descriptionView;
    private TextView viewsView;
    private TextView statusView;
    /**
     * 0 means unapproved: "Unapproved" is shown and the share icons are hidden. Any other value
     * shows "Approved", but only exactly 1 lets the share buttons send.
     */
    int status = 1;


    /**
     * Decides from the current configuration and forces the opposite orientation. In portrait, a
     * tap locks landscape and moves the player into the dialog. In landscape, it locks portrait
     * and moves the player back.
     */
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            exitFullscreen();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterFullscreen();
        }

        // Reads the system auto-rotate setting, with 0 (off) as the default when the setting is
        // absent.
        int rotationValue = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);

        // With auto-rotate on, hand orientation back to the sensor after a short delay
        if (rotationValue == 1) {
            // The Handler is created on the main thread inside the click callback, so the delayed
            // reset after 4000 ms also runs there. Until then the forced orientation holds, so the
            // device's physical rotation can't undo the toggle at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 4000);
        }

    }

    /**
     * Removes the player from its dialog parent before adding it back to the inline frame. A View
     * can have only one parent, so adding it first would throw IllegalStateException.
     */
    private void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        fullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
    }

    /**
     * Detaches the player from the inline frame before adding it to the dialog's content, for the
     * same single-parent reason as in exitFullscreen.
     */
    private void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
        fullscreen = true;
        fullscreenDialog.show();
    }

    private void createFullscreenDialog() {
        // Full-screen theme with no title bar, so the dialog covers the whole window while it
        // holds the player.
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // The player is moved back inline before super closes the dialog, so it isn't left
                // inside a dismissed dialog.
                if (fullscreen)
                    exitFullscreen();
                super.onBackPressed();
            }
        };
    }

    private void setupFullscreenButton() {
        // The fullscreen icon and button are looked up inside the player's control view. The
        // controller layout must contain exo_fullscreen_icon and exo_fullscreen_button, or
        // setOnClickListener fails with a null view.
        PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOrientation();
            }
        });
    }


    /**
     * Builds a new player on every call, so any earlier player must already be released; onPause
     * does that and clears the field. The video is read as a single progressive file from the URL
     * in videoDetail, so videoDetail must be set before this runs.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                "CloudinaryExoplayer"));

        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        Uri videoSource = Uri.parse(videoDetail.getVideo().getObject_video_url());
        ProgressiveMediaSource.Factory sourceFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                dataSourceFactory);
        sourceFactory.setExtractorsFactory(extractorsFactory);
        ProgressiveMediaSource videoSourcex = sourceFactory.createMediaSource(videoSource);

        player.prepare(videoSourcex);
    }


    private void loadVideoDetails() {
        // The request runs on the io scheduler, and both callbacks are delivered on the main
        // thread so they can touch views. The token is read from shared preferences and is null
        // when none is stored.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getVideoDetails("Video", videoId, getSharedPref().getString("token", null)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(model -> onVideoDetailLoaded(model), e -> onVideoDetailError(e));
        // Added to the composite so onDestroy's disposal cancels a request that is still pending.
        disposables.add(disposable);
    }

    private void onVideoDetailLoaded(VideoDetailResponseModel result) throws Exception {
        // The response can arrive after the activity has finished, so nothing is bound unless it
        // is still alive.
        if (GlobalFunctions.isActivityAlive(this)) {
            try {
                progressBar.setVisibility(View.GONE);
                videoDetail = result;
                // videoDetail is assigned before initPlayer because initPlayer reads the field,
                // not the parameter. An exception from building the player is logged here rather
                // than reaching the subscriber.
                bindVideoDetail(result);
                initPlayer();

            } catch (Exception e) {
                e.printStackTrace();
                GlobalFunctions.logException(TAG, e);
            }

        }


    }

    private void onVideoDetailError(Throwable throwable) throws Exception {
        try {
            // Logs the failure and hides the spinner only if the activity is still alive. Any
            // exception raised while doing so is swallowed.
            GlobalFunctions.logThrowableIfAlive(throwable, this);
            if (GlobalFunctions.isActivityAlive(this)) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Fills the views from the response and attaches click listeners. The listeners capture
     * result, so later clicks use this same response. Any exception is logged, and steps after the
     * failing one are skipped.
     */
    private void bindVideoDetail(final VideoDetailResponseModel result) {
        try {
            ImageLoader.loadImageWithDefault(context, result.getVideo().getObject_image_url(), videoImage, R.drawable.ic_video_place_holder);
            // A thumbnail URL containing the missingpng marker disables taps on the image, so the
            // full-screen player can't be opened from a missing image.
            if (result.getVideo().getObject_image_url().contains(getString(R.string.missingpng))) {
                videoImage.setEnabled(false);

            }
            titleView.setText(result.getVideo().getObject_title());
            if (!TextUtils.isEmpty(result.getVideo().getObject_date())) {
                dateView.setText(result.getVideo().getObject_date());
            } else {
                dateView.setVisibility(View.GONE);
            }
            // The view count is shown with a leading space, so 42 becomes " 42".
            viewsView.setText(" " + result.getVideo().getViews() + "");

            if (!TextUtils.isEmpty(result.getVideo().getObject_data())) {
                // Passing this as the ImageGetter makes each img tag in the HTML call getDrawable,
                // which returns a placeholder at once and loads the real image later.
                Spanned spanned = Html.fromHtml(result.getVideo().getObject_data(), this, null);
                descriptionView.setText(spanned);
            } else {
                descriptionView.setVisibility(View.GONE);
            }


            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens VideoViewActivity with the video URL under the "VideoUrl" extra,
                    // unless the image URL equals the video_url string resource; in that case only
                    // a toast is shown.
                    if (!result.getVideo().getObject_image_url().equals(getString(R.string.video_url))) {

                        Intent videoIntent = new Intent(VideoDetailActivity.this, VideoViewActivity.class);
                        videoIntent.putExtra("VideoUrl", result.getVideo().getObject_video_url());
                        startActivity(videoIntent);
                    } else {
                        GlobalFunctions.showToastRes(TAG, VideoDetailActivity.this, 1);
                    }

                }
            });

            // Status is read from the launching intent, not from the response. For example, 0
            // shows red "Unapproved" with no share icons, while 1 or 2 shows "Approved".
            if (status == 0) {

                statusView.setText("Unapproved");
                statusView.setTextColor(context.getResources().getColor(R.color.red_color));
                whatsappIcon.setVisibility(View.GONE);
                facebookIcon.setVisibility(View.GONE);

            } else {

                whatsappIcon.setVisibility(View.VISIBLE);
                facebookIcon.setVisibility(View.VISIBLE);
                statusView.setText("Approved");
                statusView.setTextColor(context.getResources().getColor(R.color.heading_color));
            }

            whatsappIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks status at click time and shares only when it is exactly 1. Status 2
                    // shows "Approved" but still gets the not-live toast here.
                    if (status == 1) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Targets one app package. If no activity handles the intent, a toast is
                        // shown instead of starting it.
                        sendIntent.setPackage("com.whatsapp");
                        // The shared text is the fixed site prefix followed by the video's object
                        // URL.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.healthvideos.example" + result.getVideo().getObject_url());
                        sendIntent.setType("text/plain");
                        if (IntentUtils.isIntentAvailable(VideoDetailActivity.this, sendIntent)) {
                            startActivity(sendIntent);
                        } else {
                            GlobalFunctions.showToastRes(TAG, VideoDetailActivity.this, R.string.whatspClient);
                        }

                    } else {
                        GlobalFunctions.showToastRes(TAG, VideoDetailActivity.this, R.string.videoNotLiveYet);
                    }
                }
            });

            facebookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same status rule as the other share button: only 1 sends, any other value
                    // shows the not-live toast.
                    if (status == 1) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.facebook.katana");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.healthvideos.example" + result.getVideo().getObject_url());
                        sendIntent.setType("text/plain");
                        if (IntentUtils.isIntentAvailable(VideoDetailActivity.this, sendIntent)) {
                            startActivity(sendIntent);
                        } else {
                            GlobalFunctions.showToastRes(TAG, VideoDetailActivity.this, R.string.faceBookClient);
                        }

                    } else {
                        GlobalFunctions.showToastRes(TAG, VideoDetailActivity.this, R.string.videoNotLiveYet);
                    }

                }
            });
        } catch (Exception e) {
            GlobalFunctions.logException(TAG, e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_detail);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, "");
        // Defaults to 1 (approved) when the caller passes no status.
        status = getIntent().getIntExtra("status", 1);
        progressBar = (ProgressBar) findViewById(R.id.video_detail_progressbar);
        // The thumbnail is sized to the full screen width with a 3:2 aspect ratio; a 1080 px wide
        // screen gives 1080 x 720.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.width = GlobalFunctions.getScreenWidth(this);
        params.height = GlobalFunctions.getScreenWidth(this) * 2 / 3;
        int screenWidth = GlobalFunctions.getScreenWidth(VideoDetailActivity.this);
        float diffSize = getResources().getDimension(R.dimen.recycler_view_margin_card);

        videoImage = (ImageView) findViewById(R.id.video_detail_image);
        whatsappIcon = (ImageView) findViewById(R.id.video_detail_whatsapp_icon);
        facebookIcon = (ImageView) findViewById(R.id.video_detail_facebook_icon);
        titleView = (TextView) findViewById(R.id.video_detail_title);
        dateView = (TextView) findViewById(R.id.video_detail_date);
        descriptionView = (TextView) findViewById(R.id.video_detail_description);
        viewsView = (TextView) findViewById(R.id.video_no_of_view);
        playerView = (PlayerView) findViewById(R.id.exoplayer);
        statusView = (TextView) findViewById(R.id.video_status);

        // playerView must already be found, because setupFullscreenButton searches inside it. The
        // dialog is created first so a fullscreen tap always has a dialog to use.
        createFullscreenDialog();
        setupFullscreenButton();
        videoImage.setLayoutParams(params);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Read before loadVideoDetails, which sends this id in the request.
        videoId = getIntent().getIntExtra("video_id", 0);
        progressBar.setVisibility(View.VISIBLE);
        loadVideoDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request so its callbacks don't touch a destroyed activity.
        ApiClient.disposeQuietly(disposables);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    public Drawable getDrawable(String url) {
        LevelListDrawable levelDrawable = new LevelListDrawable();
        Drawable empty = getResources().getDrawable(R.drawable.error);
        Log.d(TAG, "doInBackground " + empty.getIntrinsicWidth() + " " + empty.getIntrinsicHeight());
        levelDrawable.addLevel(0, 0, empty);
        levelDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        new HtmlImageTask().execute(url, levelDrawable);
        return levelDrawable;
    }

    /**
     * Expects params[0] as the image URL string and params[1] as the LevelListDrawable to fill.
     * The download runs off the main thread, and onPostExecute updates the drawable on the main
     * thread.
     */
    class HtmlImageTask extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable levelDrawable;

        @Override
        protected Bitmap doInBackground(Object[] params) {
            String source = (String) params[0];
            levelDrawable = (LevelListDrawable) params[1];
            Log.d(TAG, "doInBackground " + source);
            try {

                // The stream is closed in finally even if decoding throws.
                InputStream is = new URL(source).openStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returned for any I/O or URL failure; onPostExecute then leaves the error placeholder
            // showing.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                Drawable d = new BitmapDrawable(bitmap);
                levelDrawable.addLevel(1, 1, d);
                // Enlarges the displayed size: width is doubled and height is multiplied by 1.5,
                // so a 200 x 100 bitmap is drawn at 400 x 150.
                levelDrawable.setBounds(0, 0, bitmap.getWidth() * 2, (bitmap.getHeight() * 3) / 2);
                // Level 1 selects the downloaded bitmap instead of the level-0 placeholder.
                levelDrawable.setLevel(1);
                Log.d(TAG, "onPostExecute  " + bitmap.getHeight() + " " + bitmap.getWidth());
                // Re-set the text so the view picks up the loaded image
                CharSequence t = descriptionView.getText();
                descriptionView.setText(t);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause, and the field is cleared so onResume knows to
        // rebuild it.
        if (player != null) {
            player.release();
            player = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds only when details are loaded. On the first resume the response isn't back yet,
        // so onVideoDetailLoaded builds the player instead.
        if (player == null && videoDetail != null) {
            try {
                initPlayer();
            } catch (Exception e) {
                GlobalFunctions.logException(TAG, e);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

}
