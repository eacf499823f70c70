/*
 * Injects Splash's dependencies before BaseActivity.onCreate runs, so they are ready during
 * creation. The injected flag turns any later inject() call into a no-op. The instance must be
 * both a Splash and a GeneratedComponentManager, or the casts throw ClassCastException.
 */
package com.ixvarex.myupchardoctor.ui.splash;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SplashBaseActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      SplashActivityInjector injector = (SplashActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((Splash) this);
    }
  }
}
