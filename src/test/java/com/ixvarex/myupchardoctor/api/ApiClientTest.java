/*
 * Runs the real ApiClient against a MockWebServer on port 8089 and reads back what each request
 * carried. setUp gives the device a secure android_id. Each test stores an auth token in
 * AppPreferences and calls one endpoint through the auth or the anonymous service. It then checks
 * the path, the device-id header taken from android_id, and the auth-token header.
 */
package com.ixvarex.myupchardoctor.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and tearDown
     * shuts it down so the fixed port is free for the next start.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // R.string.baseUrl names this port on this machine.
        server.start(8089);
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), "android_id", "device-7");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void authServiceSendsTheStoredTokenAndDeviceIdToTheBaseUrl() throws Exception {
        AppPreferences.getInstance(context).putString("auth_token", "auth-42");
        server.enqueue(new MockResponse().setBody("{\"status\":200}"));

        // blockingFirst waits for the response, so the request has reached the server before
        // takeRequest reads it.
        new ApiClient(context).getAuthService().getDoctorProfileWithVersionName("tok", "1.0").blockingFirst();

        RecordedRequest request = server.takeRequest();
        assertEquals("/v3/doctor/get_doctor_profile?token=tok&version=1.0", request.getPath());
        assertEquals("device-7", request.getHeader("device-id"));
        assertEquals("auth-42", request.getHeader("auth-token"));
    }

    @Test
    public void anonymousServiceSendsAnEmptyAuthToken() throws Exception {
        AppPreferences.getInstance(context).putString("auth_token", "auth-42");
        server.enqueue(new MockResponse().setBody("{\"status\":200}"));

        new ApiClient(context).getAnonymousService().getDoctorProfileWithVersionName("tok", "1.0").blockingFirst();

        // The anonymous service still sends the header, with an empty value, even though a token
        // is stored.
        assertEquals("", server.takeRequest().getHeader("auth-token"));
    }
}
