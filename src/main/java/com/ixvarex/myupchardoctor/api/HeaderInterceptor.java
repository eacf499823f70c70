/*
 * Adds a device ID header and an auth token header, both fixed at construction, to each request
 * OkHttp sends through it.
 */
package com.ixvarex.myupchardoctor.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String deviceId, authToken;


    public HeaderInterceptor(String deviceId, String authToken) {
        this.deviceId = deviceId;
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder ongoing = chain.request().newBuilder();
        // addHeader appends rather than replaces; OkHttp rejects a null header value, so both
        // strings must be non-null.
        ongoing.addHeader("device-id", deviceId);
        ongoing.addHeader("auth-token", authToken);
        return chain.proceed(ongoing.build());
    }
}
