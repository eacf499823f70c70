// Stand-in for Android-VimeoPlayer (com.ct7ct7ct7.androidvimeoplayer), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the video of a VimeoPlayerView full screen.
 */
public class VimeoPlayerActivity extends Activity {

    private static final String EXTRA_ORIENTATION = "extra_orientation";
    private static final String EXTRA_VIDEO_ID = "extra_video_id";
    private static final String EXTRA_HASH_KEY = "extra_hash_key";
    private static final String EXTRA_BASE_URL = "extra_base_url";

    /**
     * The intent that opens this activity on the video vimeoPlayerView was given.
     */
    public static Intent createIntent(Context context, String requestOrientation,
                                      VimeoPlayerView vimeoPlayerView) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra(EXTRA_ORIENTATION, requestOrientation);
        intent.putExtra(EXTRA_VIDEO_ID, vimeoPlayerView.getVideoId());
        intent.putExtra(EXTRA_HASH_KEY, vimeoPlayerView.getHashKey());
        intent.putExtra(EXTRA_BASE_URL, vimeoPlayerView.getBaseUrl());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VimeoPlayerView player = new VimeoPlayerView(this);
        Intent intent = getIntent();
        player.initialize(intent.getIntExtra(EXTRA_VIDEO_ID, 0),
                intent.getStringExtra(EXTRA_HASH_KEY), intent.getStringExtra(EXTRA_BASE_URL));
        setContentView(player);
    }
}
