/*
 * Static helpers for media files and URIs. They create uniquely named files in the app's external
 * DCIM folder, copy a content URI into such a file, resolve a name for a URI, guess a MIME type,
 * and launch view intents for links and videos. copyUriToFile depends on createMediaFile for its
 * target, and shareLink reads a stored token from AppPreferences. Most failures are logged and
 * come back as null or an empty string rather than being thrown.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUtils {

    private static String TAG = "FileUtils";

    public static boolean isAudio(String url) {
        // This is a substring test, not an extension check, so any URL containing "mp3" or "audio"
        // anywhere counts.
        return !TextUtils.isEmpty(url) && (url.contains("wav") || url.contains("aiff") || url.contains("mp3") || url.contains("audio"));
    }

    /**
     * True for a value the server actually sent: neither empty nor the text "null".
     */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static File createImageFile(String fileName, Context context) {

        return createMediaFile(context, 3,"");
    }

    // type: 1 = pdf, 2 = video, 3 = image
    public static File createMediaFile(Context context, int type, String fileName) {

        try {
            // getExternalFilesDir gives the app-specific folder on external storage, under its
            // DCIM subfolder.
            File mediaStorageDir = context.getExternalFilesDir(
                    Environment.DIRECTORY_DCIM);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // The generated name is "MI_", then a timestamp to the second, then a four-digit
            // random number, so two files made in the same second still usually differ.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            // nextInt((9999 - 1000) + 1) is nextInt(9000), giving 0..8999, and adding min shifts
            // that to 1000..9999.
            int min = 1000;
            int max = 9999;
            // nextInt is normally exclusive of the top value,
            // so add 1 to make it inclusive
            int randomNum = new Random().nextInt((max - min) + 1) + min;

            // A caller-supplied name is used as is, with its own extension; only an empty name
            // gets a generated one.
            if (TextUtils.isEmpty(fileName)) {

                if (type == 1) {
                    fileName = "MI_" + timeStamp + randomNum + ".pdf";
                } else if (type == 2) {

                    fileName = "MI_" + timeStamp + randomNum + ".mp4";
                } else if (type == 3) {
                    fileName = "MI_" + timeStamp + randomNum + ".jpg";
                } else {
                    fileName = "";
                }
            }

            File mediaFile = new File(mediaStorageDir, fileName);

            // createNewFile returns false without error when the file already exists, and the File
            // is returned either way.
            mediaFile.createNewFile();
            return mediaFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMimeType(File file) {

        String mimeType = null;
        if (file != null) {
            // The extension is read from the path text and lower-cased before lookup, so an
            // upper-case extension still resolves. An unknown extension falls back to
            // "image/jpeg", and a null file yields null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
            if (extension != null)
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (mimeType == null)
                mimeType = "image/jpeg";
        }

        return mimeType;
    }

    public static void shareLink(Context context, String link,String title,Boolean isToken) {


        if(isToken){

            // The token from preferences is added as a single "?token=" query parameter on the
            // link.
            String token = AppPreferences.getInstance(context).getString("token",null);
            link=link+"?token="+token;

        }

        // The chooser, titled with the search string resource, lets the user pick which app opens
        // the link.
        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Intent intent = Intent.createChooser(httpIntent, ResourceUtils.getString2(context,R.string.search));
        context.startActivity(intent);
    }


    public static void playVideo(Context context, String url) {

        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setDataAndType replaces the data set by the constructor and fixes the type to video/mp4,
        // so only apps that accept that type match. Without one, a toast is shown instead of
        // calling startActivity.
        httpIntent.setDataAndType(Uri.parse(url), "video/mp4");
        if (IntentUtils.isIntentAvailable(context, httpIntent))
            context.startActivity(httpIntent);
        else {
            GlobalFunctions.showToastRes(TAG, context, R.string.mediaClientNoAvaible);
        }
    }

    /**
     * Returns the absolute path of the copy, or null on any failure. This includes a null target
     * from createMediaFile, which makes the FileOutputStream constructor throw into the catch
     * below.
     */
    public static String copyUriToFile(Context context, Uri uri,int type,String fileName) {

        File copyFile = createMediaFile(context, type,fileName);

        InputStream is = null;
        OutputStream os = null;
        try {

            is = context.getContentResolver().openInputStream(uri);

            os = new FileOutputStream(copyFile);

            byte[] buffer = new byte[1024];

            int length;

            // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read,
            // so the last partial chunk is not padded.
            while ((length = is.read(buffer)) != -1) {

                os.write(buffer, 0, length);

            }

            return copyFile.getAbsolutePath();

        } catch (Exception e) {

            Log.e(TAG, "writePDFToSdCard: error in main try" + e.getMessage());

        } finally {

            // Both streams are closed here on success and on failure; the return value has already
            // been chosen above.
            try {

                if (is != null) {

                    is.close();

                }

                if (os != null) {

                    os.close();

                }

            } catch (IOException e) {

                e.printStackTrace();

                Log.e(TAG, "writePDFToSdCard: error while close " + e.getMessage());

            }

        }

        return null;

    }

    /**
     * Resolves a name for a URI in two stages and returns "" when neither produces one.
     */
    public static String getFileName(Context context, Uri uri) {

        String fileName = "";

        try {

            // For content URIs, the MediaStore DATA column gives a path whose last segment is
            // used. getColumnIndexOrThrow throws when a provider lacks that column, which sends
            // control to the fallback in the catch.
            if (uri.getScheme().toString().compareTo("content") == 0) {

                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

                try {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
                        fileName = Uri.parse(cursor.getString(column_index)).getLastPathSegment().toString();

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else if (uri.getScheme().compareTo("file") == 0) {

                fileName = uri.getLastPathSegment().toString();

            } else {

                // Any scheme other than content or file gets the last segment with a "_" prefix.
                fileName ="_"+ uri.getLastPathSegment();

            }

        } catch (Exception ex) {

            Log.e(TAG, " ex " + ex.getMessage());

            // The fallback asks the provider for OpenableColumns.DISPLAY_NAME, a name that can
            // exist even when no file path is exposed.
            try {

                if (uri.getScheme().equals("content")) {

                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

                    try {

                        if (cursor != null && cursor.moveToFirst()) {

                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                        }

                    } finally {

                        cursor.close();
                    }
                }

                // When the display name comes back null, the part of the URI path after the last
                // '/' is used, so "/docs/a.pdf" gives "a.pdf".
                if (fileName == null) {

                    fileName = uri.getPath();
                    int cut = fileName.lastIndexOf('/');
                    if (cut != -1) {
                        fileName = fileName.substring(cut + 1);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getFilename: "+e.getMessage() );
            }

        }

        return fileName;


    }




}
