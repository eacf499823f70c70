/*
 * Injects an activity's members through FeedsListActivityInjector, obtained by casting itself to
 * GeneratedComponentManager, before the base onCreate runs. The runtime instance must be a
 * FeedsListActivity that implements that interface.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseFeedsListActivity extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Injecting before super.onCreate means members are set before any superclass onCreate
        // code runs.
        inject();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void inject() {

        if (!injected) {

            injected = true;

            UnsafeCasts.unsafeCast(this);

            FeedsListActivityInjector injector = ((FeedsListActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent());

            UnsafeCasts.unsafeCast(this);

            injector.inject((FeedsListActivity) this);
        }

    }

}
