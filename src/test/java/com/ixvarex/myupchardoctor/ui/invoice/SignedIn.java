package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        try (Reader in = new InputStreamReader(new URL(backend.baseUrl() + "v3/doctor/get_doctor_profile?token=" + token)
                .openStream(), StandardCharsets.UTF_8)) {
            AppPreferences.getInstance(app).saveSignupResponse(new Gson().fromJson(in, SignupResponse.class));
        }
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
