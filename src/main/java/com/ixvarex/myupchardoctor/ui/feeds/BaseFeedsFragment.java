/*
 * Wraps the host context once at attach and injects through FeedsFragmentInjector, which it gets
 * by casting itself to GeneratedComponentManager. getContext and the layout inflater then expose
 * the wrapped context so lookups resolve against the fragment component. The runtime instance must
 * implement GeneratedComponentManager and be an ArticleDetailFragment, or inject throws
 * ClassCastException.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseFeedsFragment extends BaseFragment {

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private void initContextWrapper() {

        if (contextWrapper == null) {

            // Uses the superclass context because the overridden getContext would return this
            // still-null field.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            inject();
        }

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;

        // Throws IllegalStateException when the fragment is re-attached to a different activity
        // than the one already wrapped.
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

        // Views inflated through this inflater get the component-aware context rather than the
        // plain host context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));

    }

    @Override
    protected void inject() {

        if (!injected) {

            // The flag is set before injecting, so a repeated call from either onAttach overload
            // does nothing.
            injected = true;

            UnsafeCasts.unsafeCast(this);

            FeedsFragmentInjector injector = ((FeedsFragmentInjector) ((GeneratedComponentManager<?>) this).generatedComponent());

            UnsafeCasts.unsafeCast(this);

            injector.inject((ArticleDetailFragment) this);
        }
    }

}
