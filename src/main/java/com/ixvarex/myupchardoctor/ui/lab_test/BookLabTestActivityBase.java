package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import i.a.c.e;

/**
 * Base for BookLabTest_ProviderDetails only. The casts in inject() fail with ClassCastException
 * for any other subclass, or if this does not also implement i.a.c.c.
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

            e.a(this);
            ProviderDetailsInjector injector = (ProviderDetailsInjector) ((i.a.c.c) this).l();
            e.a(this);

            injector.inject((BookLabTest_ProviderDetails) (this));
        }
    }
}
