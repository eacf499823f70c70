package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class SelectPatientBaseActivity extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inject before the superclass onCreate runs
        inject();
        // Swapping these two lines would run BaseActivity.onCreate before the injected fields are
        // set.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        // We don't want to inject more than once.
        if (injected) {
            return;
        }
        // Set before the injector calls, so if they throw, later calls still return early and
        // never retry.
        injected = true;
        UnsafeCasts.unsafeCast(this);
        // Throws ClassCastException unless this activity is also a GeneratedComponentManager.
        SelectPatientActivityInjector injector = (SelectPatientActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
        UnsafeCasts.unsafeCast(this);
        // Only a SelectPatientActivity passes this cast; any other subclass fails here.
        injector.inject((SelectPatientActivity) this);
    }
}
