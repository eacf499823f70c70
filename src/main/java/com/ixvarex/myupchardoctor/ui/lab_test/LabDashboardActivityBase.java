package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import i.a.c.e;

/**
 * Only LabDashboardActivity may extend this class. It must also implement i.a.c.c, or the casts in
 * inject() throw.
 */
public abstract class LabDashboardActivityBase extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection has to come before super.onCreate so BaseActivity.onCreate sees populated
        // members.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        // Guard against a second injection pass on the same instance.
        if (!injected) {
            injected = true;

            e.a(this);
            LabDashboardInjector injector = (LabDashboardInjector) ((i.a.c.c) this).l();
            e.a(this);

            injector.inject((LabDashboardActivity) (this));
        }
    }
}
