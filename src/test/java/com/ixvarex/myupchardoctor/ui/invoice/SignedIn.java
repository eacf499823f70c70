package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/** Bills and payments tests: a registered doctor signed in, with the profile the app stores after fetching it. */
public abstract class SignedIn {
    protected Backend backend;
    protected Context app;
    protected String token;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        token = Device.signIn(app, backend, 0);
        Device.cacheProfile(app, token);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The signed-in doctor as the stand-in keeps it. */
    protected JsonObject doctor() {
        return backend.store().get("doctor", backend.store().first("session", "token", token).get("doctor_id").getAsLong());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
