/*
 * Gets the NetworkService from NetworkModule.provideNetworkService with the given Retrofit;
 * checkNotNullFromProvides throws NullPointerException if the module returns null.
 */
package com.ixvarex.myupchardoctor.network;

import com.ixvarex.myupchardoctor.api.c.NetworkService;
import com.ixvarex.myupchardoctor.di.NetworkModule;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkServiceFactory {
  public static NetworkService create(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkService(retrofit));
  }
}
