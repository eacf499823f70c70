/*
 * Injects a LabOrderOverviewActivity at most once. It injects first in onCreate and only then lets
 * the superclass's onCreate run, so injected fields already hold values during that call.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Only LabOrderOverviewActivity may extend this class. It must also implement GeneratedComponentManager, or the
 * casts in inject() throw.
 */
public abstract class LabOrderOverviewActivityBase extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag flips before injection starts, so any later inject() call, whether or not
            // the first one finished, is a no-op.
            injected = true;

            UnsafeCasts.unsafeCast(this);
            // The component returned here must be a LabOrderOverviewInjector.
            LabOrderOverviewInjector injector = (LabOrderOverviewInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);

            injector.inject((LabOrderOverviewActivity) (this));
        }
    }
}
