package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

public abstract class AddPackageActivityBase extends BaseActivity {

  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection precedes super.onCreate so members are set before the superclass code runs.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a failed injection is not retried on a later call.
      injected = true;
      i.a.c.e.a(this);
      AddPackageActivityInjector injector = (AddPackageActivityInjector) ((i.a.c.c) this).l();
      i.a.c.e.a(this);
      injector.inject((AddPackageActivity) this);
    }
  }
}
