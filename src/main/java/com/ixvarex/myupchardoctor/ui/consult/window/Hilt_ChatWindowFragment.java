/*
 * Base for ChatWindowFragment that wraps the fragment's context in a Hilt component context and
 * injects the fragment once. Both onAttach overloads call initContextWrapper, which builds the
 * wrapper only when none exists and then calls inject(), whose flag keeps injection to a single
 * run. getContext() returns the wrapper, so before the first attach it returns null. The Activity
 * overload also checks that an existing wrapper belongs to the same activity it is being attached
 * to.
 */
package com.ixvarex.myupchardoctor.ui.consult.window;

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

public abstract class Hilt_ChatWindowFragment extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  private void initContextWrapper() {
    // The null check makes re-attaching reuse the first wrapper instead of building a new one and
    // injecting again.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A fragment that already has a wrapper may only be attached to that wrapper's activity again;
    // attaching it to another activity throws here.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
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
  public Context getContext() {
    // Callers get the component wrapper, not the raw host context, and get null before onAttach.
    return componentContext;
  }

  // Inflate through the wrapped component context
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a call made again while injection runs does not
      // inject twice.
      injected = true;
      UnsafeCasts.unsafeCast(this);
      ChatFragmentInjector injector = (ChatFragmentInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject2((ChatWindowFragment) this);
    }
  }
}
