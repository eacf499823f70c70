package com.ixvarex.myupchardoctor.api;

import java.io.IOException;

import l.e0;
import l.g0;
import l.z;

public class HeaderInterceptor implements z {

    private String deviceId, authToken;


    public HeaderInterceptor(String deviceId, String authToken) {
        this.deviceId = deviceId;
        this.authToken = authToken;
    }

    /**
     * Passes on a rebuilt request carrying device-id and auth-token, both fixed when this
     * interceptor was constructed.
     */
    @Override
    public g0 a(z.a chain) throws IOException {
        e0.a ongoing = chain.request().h();
        ongoing.a("device-id", deviceId);
        ongoing.a("auth-token", authToken);
        return chain.a(ongoing.b());
    }
}
