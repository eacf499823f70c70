package com.ixvarex.myupchardoctor.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** Fragment base that wraps its context and injects its fields on attach. */
public abstract class InjectableFragment extends Fragment
    implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  InjectableFragment() {
  }

  // Wraps the host context and injects only on the first attach.
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A later attach is accepted only if the existing wrapper was built around this same activity.
    // A fragment re-attached to a new activity fails here.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Fragment.onAttach(Context) also reaches onAttach(Activity), so both paths run on one attach.
    // The null check in initContextWrapper keeps injection to a single call.
    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public Context getContext() {
    // Returns null until the first attach has built the wrapper.
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation uses a context built by FragmentComponentManager.createContextWrapper from the parent inflater and this fragment,
    // not the parent's context as is.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field makes the instance visible across threads, and
    // the lock ensures it is created at most once.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the {@link FragmentComponentManager}. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects this fragment's fields through its component. */
  protected void inject() {
    // generatedComponent() must return a FragmentInjector, and this fragment must be a BaseFragment; otherwise
    // these casts throw ClassCastException.
    FragmentInjector injector = (FragmentInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.inject((BaseFragment) this);
  }
}
