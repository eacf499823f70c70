package com.ixvarex.myupchardoctor.ui.home;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import i.a.c.e;

public abstract class HomeActivityBase extends BaseActivity {
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        // The flag keeps injection to a single run even if inject() is called again.
        if (!injected) {
            injected = true;
            e.a(this);
            HomeActivityComponent component = (HomeActivityComponent) ((i.a.c.c) this).l();
            e.a(this);
            component.injectInto((HomeActivity) this);
        }
    }
}
