/*
 * Builds Retrofit through NetworkModule.provideRetrofit from an already built OkHttpClient and a
 * Context; a null result throws NullPointerException.
 */
package com.ixvarex.myupchardoctor.network;

import android.content.Context;

import com.ixvarex.myupchardoctor.di.NetworkModule;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory {
  public static Retrofit create(NetworkModule instance, OkHttpClient okHttpClient, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(okHttpClient, context));
  }
}
