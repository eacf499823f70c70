/*
 * The Builder collects the activity, timeout, interval and listener, and start() races a
 * main-thread timer against the first fix. A fix clears the timer, and the timer removes the
 * update request before reporting a timeout. Setters must be called before start(). An unset
 * timeout or interval is 0, and an unset listener fails with NullPointerException when a result
 * arrives.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Asks the fused location provider for one fresh fix: the listener gets its coordinates, or the
 * status of the failure. start() throws SecurityException without the location permission.
 */
public class SingleShotLocationProvider {

    public interface Listener {
        void onLocationFound(double latitude, double longitude);

        void onError(Status status, String message);
    }

    public static class Builder {
        private final Activity activity;
        private long timeout;
        private long interval;
        private Listener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void start() {
            // The request ends on its own after one fix or after timeout milliseconds, whichever
            // comes first. Interval is the requested update period.
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval)
                    .setDurationMillis(timeout)
                    .setMaxUpdates(1)
                    .build();
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
            // The handler and the location callback both run on the main looper, so a timeout and
            // a fix never run at the same moment.
            Handler handler = new Handler(Looper.getMainLooper());
            LocationCallback callback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    Location location = result.getLastLocation();
                    if (location != null) {
                        // Passing null clears every pending message, which here is the timeout, so
                        // onError does not follow a success. A null fix is ignored, and the timer
                        // keeps running.
                        handler.removeCallbacksAndMessages(null);
                        listener.onLocationFound(location.getLatitude(), location.getLongitude());
                    }
                }
            };
            handler.postDelayed(() -> {
                client.removeLocationUpdates(callback);
                listener.onError(new Status(CommonStatusCodes.TIMEOUT), "No location fix within the timeout");
            }, timeout);
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                    .addOnFailureListener(e -> {
                        handler.removeCallbacksAndMessages(null);
                        listener.onError(new Status(e instanceof ApiException
                                ? ((ApiException) e).getStatusCode() : CommonStatusCodes.ERROR), e.getMessage());
                    });
        }
    }
}
