package com.ixvarex.myupchardoctor.ui.onbording.login;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class LoginViewModelFactoryProvider implements k.a.a {

    /**
     * Static factory. Each call wraps the given provider in a new LoginViewModelFactory.
     */
    public static LoginViewModelFactory create(k.a.a<ApiFactory> apiProvider) {
        return new LoginViewModelFactory(apiProvider);
    }
}
