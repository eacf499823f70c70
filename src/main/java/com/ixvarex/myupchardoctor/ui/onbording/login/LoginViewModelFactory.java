/*
 * Builds a LoginViewModel for Hilt's assisted view-model factory, taking an ApiFactory from the
 * provider on each create call; the SavedStateHandle passed in is not used.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class LoginViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<LoginViewModel> {
    private final javax.inject.Provider<ApiFactory> apiProvider;

    LoginViewModelFactory(javax.inject.Provider<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public LoginViewModel create(SavedStateHandle handle) {
        return new LoginViewModel(apiProvider.get());
    }
}
