package com.ixvarex.myupchardoctor.ui.onbording.login;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class LoginViewModelFactory implements g.m.a.b<LoginViewModel> {
    private final k.a.a<ApiFactory> apiProvider;

    LoginViewModelFactory(k.a.a<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    /**
     * Builds a new LoginViewModel on each call and asks the provider for an ApiFactory each time.
     * The handle argument is not used.
     */
    @Override
    public LoginViewModel a(h0 handle) {
        return new LoginViewModel(apiProvider.get());
    }
}
