package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base for BookLabTest_ProviderDetails only. The casts in inject() fail with ClassCastException
 * for any other subclass, or if this does not also implement GeneratedComponentManager.
 */
public abstract class BookLabTestActivityBase extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the injected members are set before BaseActivity.onCreate
        // runs.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        // inject() is overridable and can be reached again. The flag keeps injection to one pass
        // per instance.
        if (!injected) {
            injected = true;

            UnsafeCasts.unsafeCast(this);
            ProviderDetailsInjector injector = (ProviderDetailsInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);

            injector.inject((BookLabTest_ProviderDetails) (this));
        }
    }
}
