/*
 * A host fragment that owns its component: getComponentManager lazily builds a
 * FragmentComponentManager and generatedComponent delegates to it. inject casts that component to
 * FeedsFragmentHostInjector to inject a FeedsTabsFragment. The first attach wraps the host context
 * and injects at that moment; afterwards getContext and the layout inflater expose the wrapped
 * context. ViewModels made with the default factory go through DefaultViewModelFactories when it
 * supplies a factory.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFeedsFragment extends Fragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;

    /**
     * Together with componentLock, volatile gives double-checked locking, so concurrent callers
     * build at most one manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    InjectableFeedsFragment() {

    }

    private void initContextWrapper() {

        if (contextWrapper == null) {

            // super.getContext() is used because getContext here returns this still-null wrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            inject();
        }

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;

        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be " + "retained.");

        initContextWrapper();
    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        initContextWrapper();
    }

    @Override
    public Context getContext() {
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));

    }

    public final FragmentComponentManager getComponentManager() {

        if (componentManager == null) {
            synchronized (componentLock) {

                if (componentManager == null) {
                    // Reached at most once per instance through this method. Subclasses may
                    // override createComponentManager to supply a different manager.
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {

        FeedsFragmentHostInjector injector = ((FeedsFragmentHostInjector) generatedComponent());

        UnsafeCasts.unsafeCast(this);

        // The runtime instance must be a FeedsTabsFragment, otherwise this cast throws
        // ClassCastException.
        injector.inject((FeedsTabsFragment) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        // Falls back to the plain superclass factory when Hilt returns null.
        if (factory != null) {
            return factory;
        }
        return super.getDefaultViewModelProviderFactory();
    }
}
