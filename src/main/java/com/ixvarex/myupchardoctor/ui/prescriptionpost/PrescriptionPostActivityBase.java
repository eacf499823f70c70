/*
 * Injects a WritePrescriptionActivity's dependencies from the component it generates, at most once
 * per activity instance, before the rest of the activity's creation runs.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The casts in inject() require the subclass to implement GeneratedComponentManager and be a
 * WritePrescriptionActivity.
 */
public abstract class PrescriptionPostActivityBase extends BaseActivity {

    /**
     * Set to true before the injector is called, so a later inject() returns at once, even when
     * the first injection threw.
     */
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so BaseActivity's onCreate and every later lifecycle step
        // already see the injected fields.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            WritePrescriptionActivityInjector injector =
                    (WritePrescriptionActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.inject((WritePrescriptionActivity) this);
        }
    }
}
