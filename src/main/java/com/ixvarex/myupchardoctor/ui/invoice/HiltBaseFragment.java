package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.ixvarex.myupchardoctor.parentview.BaseFragment;

import i.a.c.c;

/**
 * Base class that wraps the host context and injects the fragment once. Its inject step works only
 * for MyInvoiceFragment.
 */
abstract class HiltBaseFragment extends BaseFragment implements c {
    private ContextWrapper contextWrapper;
    private volatile i.a.b.b.c.e componentManager;
    private final Object componentLock = new Object();

    // Wraps the host context once and injects this fragment on first attach
    private void injectIfNeeded() {
        // contextWrapper also marks injection as done, so whichever attach override runs first
        // injects and the other does nothing.
        if (contextWrapper == null) {
            contextWrapper = i.a.b.b.c.e.b(super.D(), this);
            inject();
        }
    }

    @Override
    public Context D() {
        // This is null until the first attach sets the wrapper.
        return contextWrapper;
    }

    @Override
    public void A0(Activity activity) {
        super.A0(activity);
        ContextWrapper wrapper = contextWrapper;
        // The condition holds on the first attach, when no wrapper exists yet, or when the wrapper
        // resolves to this same activity.
        i.a.c.d.c(wrapper == null || i.a.b.b.c.e.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
    }

    @Override
    public void B0(Context context) {
        super.B0(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater N0(Bundle savedInstanceState) {
        return LayoutInflater.from(i.a.b.b.c.e.c(super.N0(savedInstanceState), this));
    }

    @Override
    public final Object l() {
        return getComponentManager().l();
    }

    protected i.a.b.b.c.e createComponentManager() {
        return new i.a.b.b.c.e(this);
    }

    protected void inject() {
        FragmentInjector fragmentInjector = (FragmentInjector) l();
        i.a.c.e.a(this);
        // This throws ClassCastException for any subclass other than MyInvoiceFragment.
        MyInvoiceFragment myInvoiceFragment = (MyInvoiceFragment) this;
        fragmentInjector.inject(myInvoiceFragment);
    }

    @Override
    public ViewModelProvider.Factory v() {
        ViewModelProvider.Factory hiltInternalFactory = i.a.b.b.b.a.c(this);
        return hiltInternalFactory != null
                ? hiltInternalFactory
                : super.v();
    }

    /**
     * Double-checked locking: volatile lets other threads see a fully built manager, and the lock
     * stops two threads from each creating one.
     */
    public final i.a.b.b.c.e getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
