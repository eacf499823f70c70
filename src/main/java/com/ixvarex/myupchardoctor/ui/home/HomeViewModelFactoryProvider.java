/*
 * Supplies HomeViewModelFactory instances: each get call builds a new factory around the same
 * ApiFactory provider, and the static create does the same without a provider instance.
 */
package com.ixvarex.myupchardoctor.ui.home;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class HomeViewModelFactoryProvider implements javax.inject.Provider {
    private final javax.inject.Provider<ApiFactory> apiProvider;

    public HomeViewModelFactoryProvider(javax.inject.Provider<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public HomeViewModelFactory get() {
        return create(apiProvider);
    }

    public static HomeViewModelFactory create(javax.inject.Provider<ApiFactory> apiProvider) {
        return new HomeViewModelFactory(apiProvider);
    }
}
