/*
 * Gives a fragment a Hilt component context and injects it once, on its first attach. Both
 * onAttach overloads funnel into initContextWrapper, which builds the wrapped context and then
 * calls inject. getContext and onGetLayoutInflater hand out wrapped contexts so that views and
 * lookups see the component. The shared componentContext and injected fields make attach
 * idempotent, so later attaches neither rebuild the wrapper nor inject again.
 */
package com.ixvarex.myupchardoctor.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Only DashboardFragment instances that also implement GeneratedComponentManager can use this base. inject() casts
 * this to both types and throws ClassCastException otherwise.
 */
public abstract class HiltFragmentBase extends BaseFragment {
  /**
   * Stays null until the first attach; after that it is both the flag for "already wrapped" and
   * the value getContext returns.
   */
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment attached again to a different activity than its wrapper was built for fails here
    // with IllegalStateException, because the component is tied to the first activity.
    Preconditions.checkState(
        this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  // Creates the component context once and injects on the first attach.
  private void initContextWrapper() {
    if (componentContext == null) {
      // Wraps the plain context from the superclass, not the overridden getContext, which would
      // still return null at this point.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public Context getContext() {
    // Returns null until the fragment is first attached.
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps each inflater so that inflated views also resolve through the fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState),
        this));
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a repeated call does nothing, even if that
      // injection threw.
      injected = true;
      UnsafeCasts.unsafeCast(this);
      // The generated component is taken from this fragment and used as the injector.
      FragmentInjector fragmentInjector = (FragmentInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);

      fragmentInjector.injectFragment((DashboardFragment) this);
    }
  }
}
