package com.ixvarex.myupchardoctor.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;

/**
 * Only DashboardFragment instances that also implement i.a.c.c can use this base. inject() casts
 * this to both types and throws ClassCastException otherwise.
 */
public abstract class HiltFragmentBase extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public void A0(Activity activity) {
    super.A0(activity);
    // The check passes when no component context exists yet or when it maps back to this same
    // activity.
    i.a.c.d.c(
        this.componentContext == null || i.a.b.b.c.e.d(this.componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContextWrapper();
  }

  @Override
  public void B0(Context context) {
    super.B0(context);
    initContextWrapper();
  }

  // Creates the component context once and injects on the first attach.
  private void initContextWrapper() {
    // Both attach overrides call this. The null check stops the wrapper and the injection from
    // repeating.
    if (componentContext == null) {
      componentContext = i.a.b.b.c.e.b(super.D(), this);
      inject();
    }
  }

  @Override
  public Context D() {
    // This is null until the first attach creates the wrapper.
    return componentContext;
  }

  @Override
  public LayoutInflater N0(Bundle savedInstanceState) {
    return LayoutInflater.from(i.a.b.b.c.e.c(super.N0(savedInstanceState),
        this));
  }

  @Override
  protected void inject() {
    // The flag is set before injecting, so a failing injectFragment is not retried.
    if (!injected) {
      injected = true;
      i.a.c.e.a(this);
      FragmentInjector fragmentInjector = (FragmentInjector) ((i.a.c.c) this).l();
      i.a.c.e.a(this);

      fragmentInjector.injectFragment((DashboardFragment) this);
    }
  }
}
