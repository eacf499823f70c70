/*
 * Builds Retrofit APIService objects that call the base URL from the string resources, decode JSON
 * with Gson and return RxJava 2 types. The constructor reads the Android ID and the app's
 * preference store once. Each service method then builds a fresh OkHttp client with 120-second
 * timeouts and a HeaderInterceptor, which carries that ID and either the saved "auth_token" or an
 * empty token. getInstance keeps one shared client built on the application context, and
 * disposeQuietly tears down RxJava subscription containers.
 */
package com.ixvarex.myupchardoctor.api;

import android.content.Context;
import android.provider.Settings;

import com.ixvarex.myupchardoctor.MvvmApp;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * 60 * 2 = 120 seconds, applied separately to the connect, write and read timeouts of every
     * client built here.
     */
    private static int timeoutSeconds = 60 * 2;
    /**
     * Created lazily by getInstance and null until the first call.
     */
    static ApiClient instance;

    Context context;
    AppPreferences prefs;
    private String androidId;

    public ApiClient(Context context) {
        this.context = context;
        this.prefs = AppPreferences.getInstance(context);
        // Read once here, so every service made by this object sends the same device ID.
        androidId = Settings.Secure.getString(context
                .getContentResolver(), "android_id");
    }

    /**
     * Disposes the container only when it exists and is not already disposed, and swallows any
     * exception, so teardown code can pass a null or already spent container.
     */
    public static void disposeQuietly(io.reactivex.disposables.CompositeDisposable d) {
        try {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        } catch (Exception ignored) {
        }
    }

    private static OkHttpClient.Builder newOkHttpBuilder() {
        return new OkHttpClient.Builder();
    }

    /**
     * The first call builds the client on the application context, and later calls return that
     * same object.
     */
    public static ApiClient getInstance() {

        if (instance == null) {

            instance = new ApiClient(MvvmApp.Companion.getAppContext());
        }
        return instance;
    }


    /**
     * The token is read from preferences on every call, so a token saved later is used by the next
     * service created; a service made earlier keeps the token its interceptor was given.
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

        // The builder is new, so its interceptor list is empty and this branch always runs;
        // without builder.client, Retrofit would use a default client with neither these headers
        // nor these timeouts.
        if (!clientBuilder.interceptors().contains(interceptor)) {
            clientBuilder.addInterceptor(interceptor);
            builder.client(clientBuilder.build());
        }


        Retrofit retrofit = builder.build();


        return retrofit.create(APIService.class);
    }


    /**
     * Same setup as getAuthService, but the auth header carries an empty string instead of the
     * saved token.
     */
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
     * Produces the same configuration as getAuthService, creating the OkHttp builder directly
     * instead of through newOkHttpBuilder.
     */
    public APIService createService() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);


        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create());


        HeaderInterceptor interceptor = new HeaderInterceptor(androidId, prefs.getString("auth_token", ""));

        if (!clientBuilder.interceptors().contains(interceptor)) {
            clientBuilder.addInterceptor(interceptor);
            builder.client(clientBuilder.build());
        }


        Retrofit retrofit = builder.build();


        return retrofit.create(APIService.class);
    }

    /**
     * Resolved from the context on each call rather than cached.
     */
    public String getBaseUrl() {
        return context.getString(R.string.baseUrl);
    }

}
