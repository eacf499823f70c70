/*
 * Builds Retrofit APIService objects per instance from any Context: the constructor reads the
 * Android ID and the preference store once. Each service call then creates a new OkHttp client
 * with 120-second timeouts and a header interceptor. The authenticated and anonymous variants
 * differ only in whether the saved "auth_token" or an empty string goes into the auth header. The
 * base URL comes from the baseUrl field when it holds text, otherwise from the string resource.
 */
package com.ixvarex.myupchardoctor.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
    private static int timeoutSeconds = 60 * 2;
    AppPreferences prefs;

    private String androidId;
    private Context context;

    public ApiFactory(Context context) {
        this.context = context;
        this.prefs = AppPreferences.getInstance(context);
        androidId = Settings.Secure.getString(context
                .getContentResolver(), "android_id");
    }

    private OkHttpClient.Builder newOkHttpBuilder() {
        return new OkHttpClient.Builder();
    }

    /**
     * Reads the token at call time; if the key is absent the result is "", which gives the same
     * headers as getAnonymousService.
     */
    public APIService getAuthService() {
        OkHttpClient.Builder clientBuilder = newOkHttpBuilder();
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);


        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create());


        HeaderInterceptor interceptor = new HeaderInterceptor(androidId, prefs.getString("auth_token", ""));

        // A fresh builder has no interceptors, so this always adds the header interceptor and
        // installs the built client on Retrofit.
        if (!clientBuilder.interceptors().contains(interceptor)) {
            clientBuilder.addInterceptor(interceptor);
            builder.client(clientBuilder.build());
        }


        Retrofit retrofit = builder.build();


        return retrofit.create(APIService.class);
    }


    public APIService getAnonymousService() {
        OkHttpClient.Builder clientBuilder = newOkHttpBuilder();
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);


        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create());


        HeaderInterceptor interceptor = new HeaderInterceptor(androidId, "");

        if (!clientBuilder.interceptors().contains(interceptor)) {
            clientBuilder.addInterceptor(interceptor);
            builder.client(clientBuilder.build());
        }


        Retrofit retrofit = builder.build();


        return retrofit.create(APIService.class);
    }


    /**
     * Package-visible server address that takes precedence over the resource when it is set to
     * non-empty text.
     */
    String baseUrl;

    public String getBaseUrl() {
        // TextUtils.isEmpty is true for both null and "", so baseUrl = "" still resolves to the
        // resource value.
        if (TextUtils.isEmpty(baseUrl))
            return context.getString(R.string.baseUrl);
        else
            return baseUrl;
    }

}
