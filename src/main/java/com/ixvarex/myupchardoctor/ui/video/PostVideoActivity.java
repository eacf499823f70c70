package com.ixvarex.myupchardoctor.ui.video;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

/**
 * The video-post screen. PostVideoSelectActivity opens it with the "path" and "duration" extras of
 * the chosen video, and VideoListFragment with "editVideo" and "videoModel" for request code 2.
 * No caller reads anything back from it.
 */
public class PostVideoActivity extends BaseActivity {
}
