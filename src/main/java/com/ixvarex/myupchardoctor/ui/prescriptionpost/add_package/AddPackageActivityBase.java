/*
 * Injects an AddPackageActivity's dependencies once, before the rest of onCreate, by casting
 * itself to GeneratedComponentManager and the component to AddPackageActivityInjector.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class AddPackageActivityBase extends BaseActivity {

  /**
   * Set before injection, so repeated calls, or a call after a failed injection, do nothing.
   */
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must precede super.onCreate so fields are injected before BaseActivity's setup runs.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      AddPackageActivityInjector injector = (AddPackageActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((AddPackageActivity) this);
    }
  }
}
