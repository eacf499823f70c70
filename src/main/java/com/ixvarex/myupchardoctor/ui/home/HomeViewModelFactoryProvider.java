package com.ixvarex.myupchardoctor.ui.home;

import com.ixvarex.myupchardoctor.api.ApiFactory;

public final class HomeViewModelFactoryProvider implements k.a.a {
    /**
     * Each call returns a new factory wrapping the given provider.
     */
    public static HomeViewModelFactory create(k.a.a<ApiFactory> apiProvider) {
        return new HomeViewModelFactory(apiProvider);
    }
}
