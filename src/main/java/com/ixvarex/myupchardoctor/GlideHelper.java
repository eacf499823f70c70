package com.ixvarex.myupchardoctor;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Helper class to retrieve the app's request managers for loading images.
 */
public final class GlideHelper {
    /**
     * This returns the app's request manager for <code>fragment</code>.
     */
    public static AppGlideRequests getGlideRequestsForFragment(androidx.fragment.app.Fragment fragment) {
        // The cast holds only when Glide hands out AppGlideRequests; otherwise it throws
        // ClassCastException.
        return (AppGlideRequests) Glide.with(fragment);
    }

    /**
     * This returns the app's request manager for <code>context</code>.
     */
    public static AppGlideRequests getGlideRequestsForContext(Context context) {
        // Same cast rule as above, keyed by a Context instead of a fragment.
        return (AppGlideRequests) Glide.with(context);
    }
}
