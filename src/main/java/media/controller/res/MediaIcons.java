package media.controller.res;

import com.ixvarex.myupchardoctor.R;

/**
 * Drawable resources of the full-screen media controller.
 */
public final class MediaIcons {
    public static final int fullScreenIcon = R.drawable.ic_fullscreen;
}
