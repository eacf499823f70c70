package com.ixvarex.myupchardoctor.ui.consult.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;

public abstract class Hilt_ChatWindowFragment extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  /**
   * Runs its body only while componentContext is null, so the wrapper is built and injection
   * happens on the first attach only.
   */
  private void initContextWrapper() {
    if (componentContext == null) {
      componentContext = i.a.b.b.c.e.b(super.D(), this);
      inject();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // On a second attach, the existing wrapper must belong to the same activity, or the check
    // fails with the given message.
    i.a.c.d.c(
        wrappedActivity == null || i.a.b.b.c.e.d(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public Context D() {
    // Null until the first onAttach.
    return componentContext;
  }

  // Inflate through the wrapped component context
  @Override
  public LayoutInflater N0(Bundle savedInstanceState) {
    return LayoutInflater.from(i.a.b.b.c.e.c(super.N0(savedInstanceState), this));
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      i.a.c.e.a(this);
      ChatFragmentInjector injector = (ChatFragmentInjector) ((i.a.c.c) this).l();
      i.a.c.e.a(this);
      injector.inject2((ChatWindowFragment) this);
    }
  }
}
