/*
 * Part of the device stand-in (see StartRun): what a phone gives the app beside running it, set up
 * before any activity starts. A phone has a device id (Settings.Secure.ANDROID_ID), which
 * Robolectric leaves unset; and it installs the manifest's content providers at process start,
 * which Robolectric does not: Firebase's init provider (FirebaseInitProvider) is installed here.
 */
package start;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

public final class Device {
    private Device() {
    }

    public static void setUp(Context app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9e7d3b4c60");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixvarex.myupchardoctor.firebaseinitprovider");
    }
}
