/*
 * Loads images into ImageViews through GlideHelper, picking a remote URL, a local file path or a
 * fallback drawable. Every Glide request here turns off disk caching and animation. Each method
 * catches and logs any exception rather than passing it on. The static size table is built once
 * when the class loads.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageLoader {


    /**
     * Maps integer keys to one-letter suffix strings.
     */
    static final SparseArray<String> sizeSuffixes = new SparseArray<String>() {{
        put(75, "s");
        put(100, "t");
        put(150, "q");
        put(240, "m");
        put(320, "n");
        put(640, "z");
        put(1024, "b");
    }};


    static final List<Integer> sizes = new ArrayList<Integer>(sizeSuffixes.size());

    static {
        // SparseArray keeps its keys sorted, and the sort keeps sizes ascending: 75, 100, 150,
        // 240, 320, 640, 1024.
        for (int i = 0; i < sizeSuffixes.size(); i++)
            sizes.add(sizeSuffixes.keyAt(i));

        Collections.sort(sizes);
        sizes.get(0);
        sizes.get(3);
    }

    private static String tag ="GlideUtils";

    public static void loadVideoImage(Context context, String url, ImageView imageView) {
        try {
            // An empty URL sets the drawable directly, and Glide is not asked to load anything.
            if (!TextUtils.isEmpty(url)) {
                GlideHelper.getGlideRequestsForContext(context)
                        .load((url))
                        .dontAnimate()
                        .error(R.drawable.blackflatbd)
                        .fitCenter()
                        .placeholder(R.drawable.blackflatbd)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);

            } else {
                imageView.setImageResource(R.drawable.blackflatbd);

            }
        } catch (Exception ex) {
            Log.e(tag, " videoOnlineOffline " + ex.getMessage());
        }
    }

    public static void loadFullImage(Context context, String url, ImageView imageView, int defImh, View progress) {
        try {
            // The progress view is hidden before loading starts, not when the image arrives.
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            // Strings starting with "http" load as a URL, and any other non-empty string is read
            // as a local file path, such as one returned by FileUtils.copyUriToFile.
            if (FileUtils.isUrl(url)) {
                GlideHelper.getGlideRequestsForContext(context)
                        .load((url))
                        .dontAnimate()
                        .error(defImh)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(defImh)
                        .into(imageView);
            } else if (!TextUtils.isEmpty(url)) {
                GlideHelper.getGlideRequestsForContext(context)
                        .load(new File(url))
                        .dontAnimate()
                        .error(defImh)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(defImh)
                        .into(imageView);
            } else {
                imageView.setImageResource(defImh);
            }
        } catch (Exception ex) {
            Log.e(tag, "displayImgFullWithQaulity: " + ex.getMessage());
        }
    }

    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int defImh) {
        try {
            // An empty URL shows the default drawable at once; otherwise the string goes to Glide,
            // with the same drawable used while loading and on error.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defImh);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    GlideHelper.getGlideRequestsForContext(context)
                            .load((url))
                            .dontAnimate()
                            .error(defImh)
                            .fitCenter()
                            .placeholder(defImh)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);
                } else {
                    GlideHelper.getGlideRequestsForContext(context)
                            .load(new File(url))
                            .dontAnimate()
                            .error(defImh)
                            .fitCenter()
                            .placeholder(defImh)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);
                }

            }
        } catch (Exception ex) {
            Log.e(tag, "displayImgWithDefault: " + ex.getMessage());
        }
    }


}
