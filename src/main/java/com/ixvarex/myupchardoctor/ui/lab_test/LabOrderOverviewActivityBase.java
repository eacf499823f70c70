package com.ixvarex.myupchardoctor.ui.lab_test;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import i.a.c.e;

/**
 * Only LabOrderOverviewActivity may extend this class. It must also implement i.a.c.c, or the
 * casts in inject() throw.
 */
public abstract class LabOrderOverviewActivityBase extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so BaseActivity.onCreate runs with members already
        // set.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        // The flag makes repeat inject() calls no-ops after the first.
        if (!injected) {
            injected = true;

            e.a(this);
            LabOrderOverviewInjector injector = (LabOrderOverviewInjector) ((i.a.c.c) this).l();
            e.a(this);

            injector.inject((LabOrderOverviewActivity) (this));
        }
    }
}
