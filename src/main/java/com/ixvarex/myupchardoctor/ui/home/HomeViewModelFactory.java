package com.ixvarex.myupchardoctor.ui.home;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class HomeViewModelFactory implements g.m.a.b<HomeViewModel> {
    private final k.a.a<ApiFactory> apiProvider;

    HomeViewModelFactory(k.a.a<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    /**
     * Each call takes a fresh ApiFactory from the provider; the handle argument is not used.
     */
    @Override
    public HomeViewModel a(h0 handle) {
        return new HomeViewModel(this.apiProvider.get());
    }
}
