/*
 * Base class for MyInvoiceFragment that connects it to Hilt's fragment component. On the first
 * onAttach it wraps the host context with FragmentComponentManager and calls inject. inject gets
 * the generated component lazily through getComponentManager, casts it to FragmentInjector and
 * injects this fragment as a MyInvoiceFragment. getContext returns the wrapper, and
 * onGetLayoutInflater and getDefaultViewModelProviderFactory also go through Hilt, so inflated
 * views and view models see the component.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Null until the first attach, so getContext returns null before then.
     */
    private ContextWrapper contextWrapper;
    /**
     * volatile so that the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    // Wraps the host context once and injects this fragment on first attach
    private void injectIfNeeded() {
        // The null check makes injection happen once per instance. Both onAttach overrides call
        // here, so a second call during the same attach does nothing.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public Context getContext() {
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // If the fragment was already wrapped, the new activity must be the one the wrapper
        // belongs to; otherwise checkState throws with this message.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated through this inflater get a Hilt-wrapped context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // These casts throw ClassCastException unless the component implements FragmentInjector
        // and this instance is a MyInvoiceFragment.
        FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        MyInvoiceFragment myInvoiceFragment = (MyInvoiceFragment) this;
        fragmentInjector.inject(myInvoiceFragment);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory hiltInternalFactory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        // Falls back to the framework factory when Hilt returns none.
        return hiltInternalFactory != null
                ? hiltInternalFactory
                : super.getDefaultViewModelProviderFactory();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The field is checked again under the lock, so two threads that both pass the first
            // check create only one manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
