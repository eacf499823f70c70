/*
 * Supplies LoginViewModelFactory instances for dependency injection. Both get and the static
 * create wrap the same ApiFactory provider in a new factory, so each call returns a distinct
 * factory object.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class LoginViewModelFactoryProvider implements javax.inject.Provider {
    private final javax.inject.Provider<ApiFactory> apiProvider;

    public LoginViewModelFactoryProvider(javax.inject.Provider<ApiFactory> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public LoginViewModelFactory get() {
        return create(apiProvider);
    }

    public static LoginViewModelFactory create(javax.inject.Provider<ApiFactory> apiProvider) {
        return new LoginViewModelFactory(apiProvider);
    }
}
