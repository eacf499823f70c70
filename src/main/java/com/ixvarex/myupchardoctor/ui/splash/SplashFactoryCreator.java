/*
 * Public entry point that wraps a provider in a SplashFactory, whose constructor is
 * package-private.
 */
package com.ixvarex.myupchardoctor.ui.splash;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import javax.inject.Provider;

public final class SplashFactoryCreator {
    public static SplashFactory create(Provider<ApiFactory> apiProvider) {
        return new SplashFactory(apiProvider);
    }
}
