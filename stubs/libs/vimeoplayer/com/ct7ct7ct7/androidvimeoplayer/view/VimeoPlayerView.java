// Stand-in for Android-VimeoPlayer (com.ct7ct7ct7.androidvimeoplayer), which is not served by any
// registry here. Only the members the app calls, written from its callers. No video plays: the
// view shows the player area and keeps the video it was given.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

/**
 * A black 16:9 player area with a play mark, and a fullscreen button in its corner that is shown
 * on request.
 */
public class VimeoPlayerView extends FrameLayout implements LifecycleObserver {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View mFullscreenButton;
    private int mVideoId;
    private String mHashKey;
    private String mBaseUrl;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (32 * density);
        mFullscreenButton = new View(context);
        mFullscreenButton.setBackgroundColor(Color.argb(128, 255, 255, 255));
        mFullscreenButton.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.setMargins(size / 4, size / 4, size / 4, size / 4);
        addView(mFullscreenButton, params);
    }

    /**
     * Takes the video to show: its id, the hash key of a private video and the embedding site.
     */
    public void initialize(int videoId, String hashKey, String baseUrl) {
        mVideoId = videoId;
        mHashKey = hashKey;
        mBaseUrl = baseUrl;
    }

    /**
     * A call the library's docs don't name (the shrunk build renamed it). It has nothing to act on
     * here, since no video plays in this stand-in.
     */
    public void r() {
    }

    public int getVideoId() {
        return mVideoId;
    }

    public String getHashKey() {
        return mHashKey;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setFullscreenVisibility(boolean show) {
        mFullscreenButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFullscreenClickListener(OnClickListener onClickListener) {
        mFullscreenButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 8f;
        Path play = new Path();
        play.moveTo(cx - r / 2f, cy - r);
        play.lineTo(cx + r, cy);
        play.lineTo(cx - r / 2f, cy + r);
        play.close();
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(play, mPaint);
    }
}
