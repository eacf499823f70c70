/*
 * Base for ChatActivity that runs Hilt member injection once. The activity casts itself to
 * GeneratedComponentManager, takes a ChatActivityInjector from its component and injects
 * ChatActivity. The injected flag makes any later inject() call do nothing.
 */
package com.ixvarex.myupchardoctor.ui.consult.window;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ChatActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so the injected fields are already set when the base
    // class's onCreate runs.
    inject();
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      ChatActivityInjector injector = (ChatActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((ChatActivity) this);
    }
  }
}
