/*
 * Injects this activity's dependencies through a HomeActivityComponent before the base activity's
 * onCreate runs, and a flag keeps injection to once per instance.
 */
package com.ixvarex.myupchardoctor.ui.home;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HomeActivityBase extends BaseActivity {
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so that injected fields are already set when BaseActivity's
        // onCreate runs.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            // Both casts need the runtime object to implement GeneratedComponentManager and to be
            // a HomeActivity; otherwise a ClassCastException is thrown.
            HomeActivityComponent component = (HomeActivityComponent) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            component.injectInto((HomeActivity) this);
        }
    }
}
