/*
 * Writes a token and a signup response through one AppPreferences and reads them through a second
 * instance on the same context. Both values must therefore live in the preference storage, not in
 * instance fields.
 */
package com.ixvarex.myupchardoctor.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionSurvivesANewInstance() {
        AppPreferences first = new AppPreferences(context);
        first.putString(AppPreferences.KEY_TOKEN, "tok-1");
        SignupResponse signup = new com.google.gson.Gson().fromJson("{\"status\":200}", SignupResponse.class);
        first.saveSignupResponse(signup);

        AppPreferences second = new AppPreferences(context);
        assertEquals("tok-1", second.getToken());
        // The two responses are compared as Gson JSON, which checks every serialized field without
        // relying on SignupResponse's equals.
        assertEquals(new com.google.gson.Gson().toJson(signup), new com.google.gson.Gson().toJson(second.getSignupResponse()));
    }
}
