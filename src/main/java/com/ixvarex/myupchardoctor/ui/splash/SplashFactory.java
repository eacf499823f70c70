/*
 * Creates SplashViewModel for Hilt's view-model factory, asking the provider for an ApiFactory on
 * every create call. The SavedStateHandle goes unused.
 */
package com.ixvarex.myupchardoctor.ui.splash;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import javax.inject.Provider;

public final class SplashFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<SplashViewModel> {
    private final Provider<ApiFactory> apiProvider;

    SplashFactory(Provider<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SplashViewModel create(SavedStateHandle handle) {
        return new SplashViewModel(apiProvider.get());
    }
}
