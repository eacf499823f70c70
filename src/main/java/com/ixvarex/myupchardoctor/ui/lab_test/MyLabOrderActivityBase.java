/*
 * Injects a MyLabOrderActivity exactly once per instance. onCreate injects before calling the
 * superclass's onCreate, so the superclass's onCreate already sees the injected dependencies.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Only MyLabOrderActivity may extend this class. It must also implement GeneratedComponentManager, or the casts in
 * inject() throw.
 */
public abstract class MyLabOrderActivityBase extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so later inject() calls return without touching
            // the component.
            injected = true;

            UnsafeCasts.unsafeCast(this);
            // The returned component must implement MyLabOrderInjector.
            MyLabOrderInjector injector = (MyLabOrderInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);

            injector.inject((MyLabOrderActivity) (this));
        }
    }
}
