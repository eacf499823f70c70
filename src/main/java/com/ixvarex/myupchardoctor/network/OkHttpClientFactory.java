/*
 * Gets the OkHttpClient from NetworkModule.provideOkHttpClient, throwing NullPointerException if
 * the module returns null.
 */
package com.ixvarex.myupchardoctor.network;

import com.ixvarex.myupchardoctor.di.NetworkModule;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory {
  public static OkHttpClient create(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
