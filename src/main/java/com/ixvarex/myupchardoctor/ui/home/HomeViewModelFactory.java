/*
 * Builds a HomeViewModel on each create call, taking a fresh ApiFactory from the stored provider;
 * the SavedStateHandle passed in is not used.
 */
package com.ixvarex.myupchardoctor.ui.home;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class HomeViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<HomeViewModel> {
    private final javax.inject.Provider<ApiFactory> apiProvider;

    HomeViewModelFactory(javax.inject.Provider<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public HomeViewModel create(SavedStateHandle handle) {
        return new HomeViewModel(this.apiProvider.get());
    }
}
