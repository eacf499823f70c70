/*
 * Posts notifications through one channel, optionally with a large picture fetched from a URL.
 * showNotificationWithOptionalImage picks the path. With a URL, an AsyncTask downloads the bitmap
 * on a pool thread and then calls showNotification back on the main thread; without one,
 * showNotification runs at once. On Android O and later, createNotificationBuilder registers the
 * channel before each builder is made. The NotificationManager is fetched in the constructor and
 * fetched again in showNotification if it is null.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import res.app.values.AppColors;
import res.app.values.AppDrawables;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Posts notifications on the single channel "ixvarex_notification_channel".
 */
public class NotificationHelper {

    /**
     * Used to create builders and resources. The download task also reads it when it posts the
     * result.
     */
    Context context;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds an id from day, hour, minute and second, so "15093042" becomes 15093042. The largest
     * possible value, 31235959, fits in an int. Ids repeat each month and collide within the same
     * second.
     */
    public static int generateNotificationId() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmss", Locale.US);
        String notId = dateFormat.format(date);
        int notificationId = Integer.parseInt(notId);
        return notificationId;
    }

    public static void setNotificationDefaults(Context context, NotificationCompat.Builder builder) {
        builder.setSmallIcon(AppDrawables.ICON);
        builder.setColor(context.getResources().getColor(AppColors.PRIMARY));
    }

    public void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /**
     * On O and later the same channel id is registered on every call. Android keeps the importance
     * and vibration settings from the first registration, so a later silent flag does not change a
     * channel that already exists.
     */
    public NotificationCompat.Builder createNotificationBuilder(String content, boolean silent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("ixvarex_notification_channel", "IxvaRex Channel", importance);
            // The content passed in becomes the channel description; showNotification passes the
            // title here.
            notificationChannel.setDescription(content);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLightColor(Color.RED);

            // Vibration is enabled on the channel only for non-silent calls.
            if (!silent) {
                notificationChannel.setVibrationPattern(new long[]{1, 1, 1});
                notificationChannel.enableVibration(true);
            }
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this.context, "ixvarex_notification_channel");
        } else {
            // Before O the builder ignores the channel id.
            builder = new NotificationCompat.Builder(this.context, "ixvarex_notification_channel");
        }
        return builder;
    }

    /**
     * An id of 0 means "generate one". The title feeds the ticker, content text and expanded text,
     * while the body is shown as the content title.
     */
    public void showNotification(Context context, int profilelId, PendingIntent pendingIntent, String title, String body, Bitmap imageBitmap, boolean silent) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (profilelId == 0) {
            profilelId = generateNotificationId();
        }
        NotificationCompat.Builder builder = createNotificationBuilder(title, silent);
        builder.setTicker(title);
        // Title and body are swapped here: the body is the bold first line and the title is the
        // text under it.
        builder.setContentTitle(body);
        builder.setContentText(title);
        builder.setAutoCancel(true);
        builder.setTicker(title);
        NotificationCompat.BigTextStyle bigText
                = new NotificationCompat.BigTextStyle();
        bigText.bigText(title);
        builder.setStyle(bigText);
        // Maximum priority affects only pre-O devices; on O and later the channel importance
        // decides.
        builder.setPriority(Notification.PRIORITY_MAX);

        // Set the intent that will fire when the user taps the notification
        builder.setContentIntent(pendingIntent);
        builder.setColor(context.getResources().getColor(AppColors.PRIMARY));

        // A builder holds one style, so the picture style replaces the big-text style set above.
        if (imageBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(imageBitmap);
            bigPictureStyle.setBigContentTitle(body);
            bigPictureStyle.setSummaryText(title);
            builder.setStyle(bigPictureStyle);
        }
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setVibrate(new long[]{1, 1, 1});


        // The second setDefaults call replaces the first, leaving DEFAULT_ALL, which covers the
        // default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Sets the app icon and colour last, just before the notification is built.
        setNotificationDefaults(context, builder);

        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(profilelId, builder.build());


    }

    /**
     * Posts a builder the caller prepared, for example one from createNotificationBuilder. It
     * relies on notificationManager having been set by the constructor.
     */
    public void showNotificationBuilder(int notificationId, NotificationCompat.Builder builder) {
        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * The image is fetched on AsyncTask's thread pool with a 50 s connect timeout and a 30 s read
     * timeout. Any failure yields a null bitmap, so a plain notification is still posted.
     */
    public void showNotificationWithImage(String title, String body, PendingIntent pendingIntent, int notificationId, Boolean silent, String imageUrl) {
        // Use an AsyncTask to download the image in the background and create the notification
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setConnectTimeout(50000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(true);
                    InputStream inputStream = connection.getInputStream();
                    Bitmap myBitmap;
                    try {
                        // decodeStream returns null for data it cannot decode, which also falls
                        // back to a notification without a picture.
                        myBitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    return myBitmap;
                } catch (Exception ex) {
                    Log.e("Notificationbuilder", " ex " + ex.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread. If posting with the bitmap throws, the same
                // notification is posted again without the image.
                try {
                    showNotification(context, notificationId, pendingIntent,
                            title, body, result, silent);
                } catch (Exception e) {
                    Log.e("Notificationbuilder", "" + e.getMessage());
                    showNotification(context, notificationId, pendingIntent,
                            title, body, null, silent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void showNotificationWithOptionalImage(String title, String body,
                                                  PendingIntent pendingIntent, int notificationId,
                                                  Boolean silent, String imageUrl) {
        // A null or empty URL skips the download entirely.
        if (!TextUtils.isEmpty(imageUrl)) {
            showNotificationWithImage(title, body, pendingIntent, notificationId, silent,
                    imageUrl);
        } else {
            showNotification(context, notificationId, pendingIntent,
                    title, body, null, silent);
        }
    }


}
