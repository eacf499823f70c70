package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the image the uri points at (a file or content uri); null when it is not an image.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }
}
