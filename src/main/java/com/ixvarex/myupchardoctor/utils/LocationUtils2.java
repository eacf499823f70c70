/*
 * Delivers the device location to a callback. It first asks the fused provider for the last known
 * location. If none is cached, it starts a single-shot request and, once a fix arrives, repeats
 * the lookup. A failed lookup hands the callback null, and the callback may itself be null.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

public class LocationUtils2 {

    public interface LocationCallback {
        void onLocation(Location location);
    }

    public static void getCurrentLocation(Activity activity, LocationCallback callback) {
        LocationServices.getFusedLocationProviderClient(activity)
                .getLastLocation()
                .addOnSuccessListener(activity, location -> {
                    if (location != null) {
                        if (callback != null) callback.onLocation(location);
                    } else {
                        // A null last location means nothing is cached yet, so a fresh fix is
                        // requested instead of reporting null.
                        requestSingleLocation(activity, callback);
                    }
                })
                .addOnFailureListener(e -> {
                    // Null reaches the callback only from this failure path. If the single-shot
                    // request reports an error or throws, the callback is not called at all.
                    if (callback != null) callback.onLocation(null);
                });
    }

    // Asks for a fresh fix and retries the last-location lookup once it arrives.
    private static void requestSingleLocation(Activity activity, LocationCallback callback) {
        try {
            SingleShotLocationProvider.Builder builder
                    = new SingleShotLocationProvider.Builder(activity);
            builder.setTimeout(5000);
            builder.setInterval(2000);
            builder.setListener(new SingleShotLocationProvider.Listener() {
                @Override
                public void onLocationFound(double latitude, double longitude) {
                    // The coordinates are not used. The lookup runs again so the caller receives a
                    // Location object, and a second null result starts another single request.
                    getCurrentLocation(activity, callback);
                }

                @Override
                public void onError(Status status, String message) {
                }
            });
            builder.start();
        } catch (Exception ignored) {
        }
    }
}
