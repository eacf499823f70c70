package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base for AddNumberFragment that wraps its context and injects it once, on the first of onAttach(Activity) or onAttach(Context)
 * to run.
 */
public abstract class PrescriptionPostFragmentBase extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager<Object> {

  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();

  PrescriptionPostFragmentBase() {}

  /**
   * The wrapper is never cleared, so injection runs only once per fragment instance.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext() because this class's getContext() returns the wrapper, which is still null here.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectIfNeeded();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = contextWrapper;
    // On the first call there is no wrapper yet, so the check passes without comparing contexts.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Both onAttach overloads end here; whichever runs second finds the wrapper set and does nothing.
    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public Context getContext() {
    // Null until onAttach has run.
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Returns the component manager for this fragment, creating it on first use.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field makes the finished instance visible to other
    // threads, and the outer check skips the lock once it is set.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   *
   * <p>Override this method if you need custom creation logic.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this fragment through the generated component.
   */
  protected void injectIfNeeded() {
    PrescriptionFragmentInjector injector = (PrescriptionFragmentInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    // Only AddNumberFragment subclasses pass this cast; any other subclass fails on first attach.
    injector.inject((AddNumberFragment) this);
  }

  // Uses the factory provided for this fragment when there is one, else the default.
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }
}
